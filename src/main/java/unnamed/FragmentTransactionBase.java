package unnamed;

import android.support.v4.app.Fragment;

/**
 * Transaction used by the pager. add, remove, attach and detach return the transaction, so calls
 * chain before a single commit.
 */
public abstract class FragmentTransactionBase {
    public FragmentTransactionBase() {
    }

    public abstract int commitAllowingStateLoss();

    public abstract int commit();

    public abstract void commitNowAllowingStateLoss();

    public abstract FragmentTransactionBase addFragment(Fragment fragment, String tag);

    public abstract FragmentTransactionBase addToContainer(int containerViewId, Fragment fragment, String tag);

    public abstract FragmentTransactionBase remove(Fragment fragment);

    public abstract FragmentTransactionBase detach(Fragment fragment);

    public abstract FragmentTransactionBase attach(Fragment fragment);
}
