package unnamed;

import android.view.View;

import calsatia.sticker.pack.forwhatsapp.sticker.creator.maker.StickerPackInfoActivity;

/**
 * Sends a click to the activity's onThirdInfoClick with the privacy policy fixed at construction
 * and the clicked view.
 */
public final class StickerPackInfoThirdClickListener implements View.OnClickListener {
    private final StickerPackInfoActivity activity;
    private final String privacyPolicy;

    public StickerPackInfoThirdClickListener(StickerPackInfoActivity activity, String privacyPolicy) {
        this.activity = activity;
        this.privacyPolicy = privacyPolicy;
    }

    @Override
    public void onClick(View v) {
        activity.onThirdInfoClick(privacyPolicy, v);
    }
}
