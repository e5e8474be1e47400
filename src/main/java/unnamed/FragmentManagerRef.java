package unnamed;

import android.support.v4.app.Fragment;

/**
 * The fragment manager a pager adapter works through: it opens transactions and finds fragments
 * by tag.
 */
public abstract class FragmentManagerRef {

    public abstract FragmentTransactionBase beginTransaction();

    public abstract Fragment findFragmentByTag(String tag);
}
