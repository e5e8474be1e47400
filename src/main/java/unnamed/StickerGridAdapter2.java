/*
 * Shows the stickers of one StickerPack as square cells in a RecyclerView. Each cell is inflated
 * from the sticker_image layout, sized to imageSize and given equal padding on all sides. Binding
 * first sets a placeholder resource and then loads the sticker file's URI, built from the pack
 * identifier and the sticker's file name. The item count follows the pack's sticker list and is
 * optionally capped by maxCount.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import calsatia.sticker.pack.forwhatsapp.sticker.creator.maker.R;
import calsatia.sticker.pack.forwhatsapp.sticker.creator.maker.Sticker;
import calsatia.sticker.pack.forwhatsapp.sticker.creator.maker.StickerPack;

public class StickerGridAdapter2 extends RecyclerView.Adapter {
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createStickerViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindStickerViewHolder((StickerViewHolder)holder, position);
    }

    private final LayoutInflater inflater;
    private final int imageSize;
    private int padding;
    private final int imageResource;
    private StickerPack stickerPack;
    /**
     * Cap on the number of cells shown; a value of 0 or less means no cap.
     */
    private int maxCount = 0;

    public StickerGridAdapter2(LayoutInflater inflater, int imageResource, int imageSize, int imagePadding, StickerPack stickerPack) {
        this.imageSize = imageSize;
        this.padding = imagePadding;
        this.inflater = inflater;
        this.imageResource = imageResource;
        this.stickerPack = stickerPack;
    }

    public StickerViewHolder createStickerViewHolder(ViewGroup parent, int viewType) {
        StickerViewHolder holder = new StickerViewHolder(inflater.inflate(R.layout.sticker_image, parent, false));
        ViewGroup.LayoutParams layoutParams = holder.preview.getLayoutParams();
        layoutParams.height = imageSize;
        layoutParams.width = imageSize;
        // Writes the LayoutParams back so the view requests a new layout at the square size.
        holder.preview.setLayoutParams(layoutParams);
        holder.preview.setPadding(padding, padding, padding, padding);
        return holder;
    }

    public void bindStickerViewHolder(StickerViewHolder holder, int position) {
        // The placeholder shows first; the setImageURI call that follows replaces it with the
        // sticker file.
        holder.preview.setImageResource(imageResource);
        // The cast is needed because getStickers() is read as a raw list; position stays below the
        // list size because getItemCount bounds it.
        holder.preview.setImageURI(StickerFileUtil.getStickerUri(stickerPack.identifier, ((Sticker) stickerPack.getStickers().get(position)).fileName));
    }


    @Override
    public int getItemCount() {
        int count = stickerPack.getStickers().size();
        // For example, 30 stickers with maxCount 12 give 12 cells, and with maxCount 0 they give
        // 30.
        return maxCount > 0 ? Math.min(count, maxCount) : count;
    }
}
