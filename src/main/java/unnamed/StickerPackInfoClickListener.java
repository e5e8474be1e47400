package unnamed;

import android.view.View;

import calsatia.sticker.pack.forwhatsapp.sticker.creator.maker.StickerPackInfoActivity;

/**
 * Sends a click to the activity's onInfoClick with the identifier fixed at construction and the
 * clicked view.
 */
public final class StickerPackInfoClickListener implements View.OnClickListener {
    private final StickerPackInfoActivity activity;
    private final String identifier;

    public StickerPackInfoClickListener(StickerPackInfoActivity activity, String identifier) {
        this.activity = activity;
        this.identifier = identifier;
    }

    @Override
    public void onClick(View v) {
        activity.onInfoClick(identifier, v);
    }
}
