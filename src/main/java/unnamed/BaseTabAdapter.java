/*
 * Extends the fragment pager adapter with a tab title and an icon resource per position, both
 * supplied by subclasses.
 */
package unnamed;

import android.support.v4.app.FragmentManager;

public abstract class BaseTabAdapter extends BaseFragmentPagerAdapter {

    public BaseTabAdapter(FragmentManager fm) {
        super(fm);
    }

    public abstract String getPageTitle(int position);

    public abstract int getIconResource(int position);
}
