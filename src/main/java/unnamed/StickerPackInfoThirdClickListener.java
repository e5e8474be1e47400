package unnamed;

import android.view.View;

import calsatia.sticker.pack.forwhatsapp.sticker.creator.maker.StickerPackInfoActivity;

/**
 * Sends a click to the activity's onThirdInfoClick with the identifier fixed at construction and
 * the clicked view.
 */
public final class StickerPackInfoThirdClickListener implements View.OnClickListener {
    private final StickerPackInfoActivity activity;
    private final String identifier;

    public StickerPackInfoThirdClickListener(StickerPackInfoActivity activity, String identifier) {
        this.activity = activity;
        this.identifier = identifier;
    }

    @Override
    public void onClick(View v) {
        activity.onThirdInfoClick(identifier, v);
    }
}
