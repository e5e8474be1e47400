package unnamed;

import android.view.View;

import calsatia.sticker.pack.forwhatsapp.sticker.creator.maker.StickerPackInfoActivity;

/**
 * Sends a click to the activity's onInfoClick with the website fixed at construction and the
 * clicked view.
 */
public final class StickerPackInfoClickListener implements View.OnClickListener {
    private final StickerPackInfoActivity activity;
    private final String website;

    public StickerPackInfoClickListener(StickerPackInfoActivity activity, String website) {
        this.activity = activity;
        this.website = website;
    }

    @Override
    public void onClick(View v) {
        activity.onInfoClick(website, v);
    }
}
