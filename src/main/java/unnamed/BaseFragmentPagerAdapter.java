/*
 * Supplies a ViewPager with Fragment pages and batches one update pass's adds, attaches and
 * detaches into a single FragmentTransaction that is committed at the end of the pass.
 * instantiateItem reuses a fragment already registered under a tag built from the container id and
 * item id, and calls getItem only when none is found. destroyItem detaches instead of removing, so
 * the fragment stays in the manager for later reuse. The pager calls startUpdate, then
 * instantiateItem and destroyItem, then finishUpdate, while setPrimaryItem moves the menu and
 * user-visible flags to the current page.
 */
package unnamed;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragmentPagerAdapter extends PagerAdapter {
    private final FragmentManager fragmentManager;
    /**
     * Transaction shared by instantiateItem and destroyItem during one pass; it is null between
     * passes and is reset after the commit in finishUpdate.
     */
    private FragmentTransaction currentTransaction = null;
    /**
     * Fragment whose menu visibility and user-visible hint are currently true; null until
     * setPrimaryItem first runs with a page.
     */
    private Fragment currentPrimaryItem = null;

    public BaseFragmentPagerAdapter(FragmentManager fm) {
        this.fragmentManager = fm;
    }

    public abstract Fragment getItem(int position);

    @Override
    public void startUpdate(ViewGroup container) {
        // Tags and the add target both come from container.getId(), so a container without an id
        // (View.NO_ID, -1) is rejected before any page is built.
        if(container.getId() == -1) {
            throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if(this.currentTransaction == null) {
            this.currentTransaction = this.fragmentManager.beginTransaction();
        }

        long itemId = this.getItemId(position);
        String name = makeFragmentName(container.getId(), itemId);
        // For example, container id 5 and position 2 give the tag "android:switcher:5:2"; a
        // fragment found under it was detached earlier and only needs reattaching.
        Fragment fragment = this.fragmentManager.findFragmentByTag(name);
        if(fragment != null) {
            this.currentTransaction.attach(fragment);
        } else {
            fragment = this.getItem(position);
            this.currentTransaction.add(container.getId(), fragment, makeFragmentName(container.getId(), itemId));
        }

        // New or reattached pages start hidden, so only the primary item shows its menu and is
        // marked user-visible.
        if(fragment != this.currentPrimaryItem) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }

        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if(this.currentTransaction == null) {
            this.currentTransaction = fragmentManager.beginTransaction();
        }

        // Detaching keeps the fragment in the manager under its tag, so a later instantiateItem
        // for the same item id finds it instead of calling getItem again.
        this.currentTransaction.detach((Fragment)object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment)object;
        if(fragment != this.currentPrimaryItem) {
            if(this.currentPrimaryItem != null) {
                this.currentPrimaryItem.setMenuVisibility(false);
                this.currentPrimaryItem.setUserVisibleHint(false);
            }

            if(fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }

            this.currentPrimaryItem = fragment;
        }

    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if(this.currentTransaction != null) {
            // Runs the batched operations synchronously, so page views exist before the pager
            // calls isViewFromObject; allowing state loss keeps a commit after the state is saved
            // from throwing.
            this.currentTransaction.commitNowAllowingStateLoss();
            this.currentTransaction = null;
        }

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment)object).getView() == view;
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    /**
     * The id defaults to the position and forms part of the fragment tag, so subclasses whose
     * pages change order must return stable ids.
     */
    public long getItemId(int position) {
        return position;
    }

    // Tag under which each page fragment is stored in the fragment manager
    private static String makeFragmentName(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }
}
