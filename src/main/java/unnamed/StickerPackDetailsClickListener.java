/*
 * Opens the details screen for the pack fixed at construction, using openPackDetails with the
 * clicked view's context.
 */
package unnamed;

import android.view.View;

import calsatia.sticker.pack.forwhatsapp.sticker.creator.maker.StickerPack;

final class StickerPackDetailsClickListener implements View.OnClickListener {
    private final StickerPack pack;

    StickerPackDetailsClickListener(StickerPack pack) {
        this.pack = pack;
    }

    @Override
    public void onClick(View v) {
        StickerPackListAdapter.openPackDetails(pack, v);
    }
}
