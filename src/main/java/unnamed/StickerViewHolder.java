/*
 * Wraps one sticker grid cell and looks up its SimpleDraweeView once, so the grid adapter can
 * size, pad and fill it with the sticker image.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;

import calsatia.sticker.pack.forwhatsapp.sticker.creator.maker.R;

public class StickerViewHolder extends RecyclerView.ViewHolder {

    public SimpleDraweeView preview;

    StickerViewHolder(View itemView) {
        super(itemView);
        preview = itemView.findViewById(R.id.sticker_preview);
    }
}
