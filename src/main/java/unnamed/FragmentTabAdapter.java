/*
 * Serves page fragments and tab titles from two caller-supplied lists indexed by position. The
 * page count comes from the fragment list alone, so the title list must be at least as long.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;

import calsatia.sticker.pack.forwhatsapp.sticker.creator.maker.R;

public class FragmentTabAdapter extends BaseTabAdapter {
    private ArrayList<Fragment> fragments;
    private ArrayList<TabInfo> tabInfos;


    @Override
    public String getPageTitle(int position) {
        TabInfo info = tabInfos.get(position);
        return info.getTitle();
    }

    @Override
    public int getIconResource(int position) {
        // Positions 0, 1 and 2 map to the first three selected-tab drawables; every other
        // position, 3 and beyond, gets the fourth.
        return position == 0 ? R.drawable.lib_exit_tab_1_selected : (position == 1 ? R.drawable.lib_exit_tab_2_selected : (position == 2 ? R.drawable.lib_exit_tab_3_selected : R.drawable.lib_exit_tab_4_selected));
    }

    public FragmentTabAdapter(FragmentManager fm, ArrayList<Fragment> fragments, ArrayList<TabInfo> tabInfos) {
        super(fm);
        this.fragments = fragments;
        this.tabInfos = tabInfos;
    }

    @Override
    public Fragment getItem(int i) {
        return fragments.get(i);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
