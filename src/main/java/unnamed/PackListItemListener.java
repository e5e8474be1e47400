/*
 * Passes a pack click from the list adapter's OnPackClickListener on to the activity's
 * onAddButtonClicked, with the same pack object.
 */
package unnamed;

import calsatia.sticker.pack.forwhatsapp.sticker.creator.maker.StickerPack;
import calsatia.sticker.pack.forwhatsapp.sticker.creator.maker.StickerPackListActivity;

public final class PackListItemListener implements StickerPackListAdapter.OnPackClickListener {
    private final StickerPackListActivity activity;

    public PackListItemListener(StickerPackListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPackClick(final StickerPack pack) {
        activity.onAddButtonClicked(pack);
    }
}
