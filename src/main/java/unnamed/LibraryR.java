package unnamed;

import calsatia.sticker.pack.forwhatsapp.sticker.creator.maker.R;

/**
 * Resource ids of the tab icons used by FragmentTabAdapter.
 */
public final class LibraryR {

    public static final class drawable {
        public static final int lib_exit_tab_1_selected = R.drawable.lib_exit_tab_1_selected;
        public static final int lib_exit_tab_2_selected = R.drawable.lib_exit_tab_2_selected;
        public static final int lib_exit_tab_3_selected = R.drawable.lib_exit_tab_3_selected;
        public static final int lib_exit_tab_4_selected = R.drawable.lib_exit_tab_4_selected;
    }
}
