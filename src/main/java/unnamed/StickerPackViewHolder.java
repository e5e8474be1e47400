/*
 * Finds a pack row's child views once, by id, when the holder is created. bindPackView then fills
 * them without further lookups. rootView is the whole row and takes the details click.
 * previewContainer receives the preview images added at bind time.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import calsatia.sticker.pack.forwhatsapp.sticker.creator.maker.R;

public class StickerPackViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout previewContainer;
    TextView titleView;
    TextView publisherView;
    TextView fileSizeView;
    ImageView addButton;
    View rootView;

    StickerPackViewHolder(View itemView) {
        super(itemView);

        rootView = itemView;
        titleView = itemView.findViewById(R.id.sticker_pack_title);
        publisherView = itemView.findViewById(R.id.sticker_pack_publisher);
        fileSizeView = itemView.findViewById(R.id.sticker_pack_filesize);
        addButton = itemView.findViewById(R.id.add_button_on_list);
        previewContainer = itemView.findViewById(R.id.sticker_packs_list_item_image_list);
    }
}
