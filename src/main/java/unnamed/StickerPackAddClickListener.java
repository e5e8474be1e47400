/*
 * Forwards an add-button click to the adapter's notifyPackClicked, with the pack fixed at
 * construction. The adapter passes that pack on to its OnPackClickListener.
 */
package unnamed;

import android.view.View;

import calsatia.sticker.pack.forwhatsapp.sticker.creator.maker.StickerPack;

final class StickerPackAddClickListener implements View.OnClickListener {
    private final StickerPackListAdapter adapter;
    private final StickerPack pack;

    StickerPackAddClickListener(StickerPackListAdapter adapter, StickerPack pack) {
        this.adapter = adapter;
        this.pack = pack;
    }

    @Override
    public void onClick(View v) {
        adapter.notifyPackClicked(pack, v);
    }
}
