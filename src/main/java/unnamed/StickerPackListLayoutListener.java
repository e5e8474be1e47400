/*
 * Forwards each global layout pass of the view tree it is registered on to the activity's
 * onListGlobalLayout. It fires on every pass until it is removed.
 */
package unnamed;

import android.view.ViewTreeObserver;

import calsatia.sticker.pack.forwhatsapp.sticker.creator.maker.StickerPackListActivity;

public final class StickerPackListLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener{
    private final StickerPackListActivity activity;

    public StickerPackListLayoutListener(StickerPackListActivity activity){
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        activity.onListGlobalLayout();
    }
}
