/*
 * Binds sticker packs to RecyclerView rows. Each row shows the publisher, the formatted total
 * size, the name, up to previewCount preview images and an add button whose look depends on
 * getWhitelisted. A row click opens the details screen. An add click goes through
 * StickerPackAddClickListener, then notifyPackClicked, then the listener given at construction.
 * previewCount starts at 0, so rows show no previews until setPreviewCount supplies a count.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import calsatia.sticker.pack.forwhatsapp.sticker.creator.maker.R;
import calsatia.sticker.pack.forwhatsapp.sticker.creator.maker.Sticker;
import calsatia.sticker.pack.forwhatsapp.sticker.creator.maker.StickerPack;
import calsatia.sticker.pack.forwhatsapp.sticker.creator.maker.StickerPackDetailsActivity;

public class StickerPackListAdapter extends RecyclerView.Adapter {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPackViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder comes from createPackViewHolder.
        bindPackView((StickerPackViewHolder) holder, position);
    }

    private List<StickerPack> packs;
    private final OnPackClickListener listener;
    private int previewCount;

    public interface OnPackClickListener {

        void onPackClick(StickerPack pack);
    }

    public StickerPackListAdapter(List<StickerPack> packs, OnPackClickListener listener) {
        this.packs = packs;
        this.listener = listener;
    }

    public StickerPackViewHolder createPackViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new StickerPackViewHolder(inflater.inflate(R.layout.sticker_packs_list_item, parent, false));
    }

    public void bindPackView(StickerPackViewHolder holder, int position) {
        final StickerPack pack = packs.get(position);

        final Context context = holder.publisherView.getContext();
        holder.publisherView.setText(pack.publisher);
        holder.fileSizeView.setText(Formatter.formatShortFileSize(context, pack.getTotalSize()));
        holder.titleView.setText(pack.name);
        holder.rootView.setOnClickListener(new StickerPackDetailsClickListener(pack));

        // A recycled row still holds the previous pack's previews, so they are cleared before new
        // ones are added.
        holder.previewContainer.removeAllViews();

        // With previewCount 4 and a pack of 3 stickers, this shows 3. With previewCount 0, it
        // shows none.
        int preview = Math.min(previewCount, pack.getStickers().size());
        for (int i = 0; i < preview; i++) {
            final SimpleDraweeView image = (SimpleDraweeView) LayoutInflater
                    .from(context)
                    .inflate(R.layout.sticker_pack_list_item_image, holder.previewContainer, false);
            image.setImageURI(StickerFileUtil.getStickerUri(pack.identifier, ((Sticker) pack.getStickers().get(i)).fileName));
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) image.getLayoutParams();
            Log.w("msg", "zero==" + (previewCount - 1));

            // Every image but the last gets one extra pixel of right margin, which spaces them out
            // without a trailing gap.
            if (i != preview - 1) {
                params.setMargins(params.leftMargin, params.topMargin, params.rightMargin + 1, params.bottomMargin);
                image.setLayoutParams(params);
            }
            holder.previewContainer.addView(image);
        }

        updateAddButton(holder.addButton, pack);
    }

    /**
     * Starts the details activity from the view's context, passing the pack under "sticker_pack"
     * and setting the "show_up_button" flag.
     */
    static final void openPackDetails(StickerPack pack, View view) {
        Intent intent = new Intent(view.getContext(), StickerPackDetailsActivity.class);
        intent.putExtra("show_up_button", true);
        intent.putExtra("sticker_pack", pack);
        view.getContext().startActivity(intent);
    }

    /**
     * A whitelisted pack gets a check icon, no click handling and no background. Any other pack
     * gets an upload icon, a fresh listener and the theme's selectableItemBackground. Both
     * branches set the listener, so a recycled row never keeps one for another pack.
     */
    private void updateAddButton(ImageView addButton, StickerPack pack) {
        if (pack.getWhitelisted()) {
            addButton.setImageResource(R.drawable.ic_check_all_grey600_24dp);
            addButton.setClickable(false);
            addButton.setOnClickListener(null);

            addButton.setBackgroundDrawable(null);
        } else {
            addButton.setImageResource(R.drawable.ic_upload_grey600_24dp);
            addButton.setOnClickListener(new StickerPackAddClickListener(this, pack));

            TypedValue outValue = new TypedValue();
            addButton.getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
            addButton.setBackgroundResource(outValue.resourceId);
        }
    }


    final void notifyPackClicked(StickerPack pack, View view) {
        listener.onPackClick(pack);
    }


    @Override
    public int getItemCount() {
        return packs.size();
    }


    /**
     * Rows are rebound only when the count actually changes, so repeated calls with the same value
     * cost nothing.
     */
    public void setPreviewCount(int previewCount) {
        if (this.previewCount != previewCount) {
            this.previewCount = previewCount;
            notifyDataSetChanged();
        }
    }
}
