package unnamed;

import android.view.View;

import calsatia.sticker.pack.forwhatsapp.sticker.creator.maker.StickerPackInfoActivity;

/**
 * Sends a click to the activity's onSecondInfoClick with the email address fixed at construction
 * and the clicked view.
 */
public final class StickerPackInfoSecondClickListener implements View.OnClickListener {
    private final StickerPackInfoActivity activity;
    private final String email;

    public StickerPackInfoSecondClickListener(StickerPackInfoActivity activity, String email) {
        this.activity = activity;
        this.email = email;
    }

    @Override
    public void onClick(View v) {
        activity.onSecondInfoClick(email, v);
    }
}
