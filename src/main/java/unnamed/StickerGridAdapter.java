/*
 * Feeds a grid of StickerItem cells. The constructor records each sticker's file name. getView
 * reuses cells through a ViewHolder and fills in the full path, the file name and the bitmap. It
 * routes image clicks and the dots ripple to MainActivity.selectSticker, and the path ripple to
 * renameSticker. The context is cast to Activity and to MainActivity, so it must be a
 * MainActivity.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.andexert.library.RippleView;

import java.util.ArrayList;

import calsatia.sticker.pack.forwhatsapp.sticker.creator.maker.MainActivity;
import calsatia.sticker.pack.forwhatsapp.sticker.creator.maker.R;

public class StickerGridAdapter extends ArrayAdapter {

    private Context context;
    private ArrayList stickers = new ArrayList();
    private int itemLayoutId;
    private ArrayList<String> fileNames = new ArrayList<String>();

    public StickerGridAdapter(Context context, int itemLayoutId, ArrayList stickers) {
        super(context, itemLayoutId, stickers);
        this.itemLayoutId = itemLayoutId;
        this.context = context;
        this.stickers = stickers;
        // Every sticker's file name, whether or not its cell has been shown yet.
        for (Object sticker : stickers) {
            String path = ((StickerItem) sticker).getPath();
            // Keeps the text after the last "/". For example, "/a/b/cat.png" gives "cat.png". A
            // path with no slash gives lastIndexOf -1, so the substring starts at 0 and keeps the
            // whole path.
            fileNames.add(path.substring(path.lastIndexOf("/")+1));
        }
    }

    @Override
    public View getView(final int position, final View convertView, ViewGroup parent) {
        View view = convertView;
        final ViewHolder viewHolder;

        if (view == null) {
            LayoutInflater inflater = ( (Activity) context).getLayoutInflater();
            view = inflater.inflate(itemLayoutId, parent, false);

            viewHolder = new ViewHolder();

            viewHolder.titleView = view.findViewById(R.id.text);
            viewHolder.pathView = view.findViewById(R.id.textViewStickerPath);
            viewHolder.imageView = view.findViewById(R.id.image);
            viewHolder.dotsRipple = view.findViewById(R.id.rippleGridItemDots);
            viewHolder.pathRipple = view.findViewById(R.id.rippleGridItemPath);
            view.setTag(viewHolder);
        } else {
            // A recycled cell already carries its holder in its tag, so findViewById runs only
            // once per inflated cell.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final StickerItem item = (StickerItem) stickers.get(position);
        viewHolder.titleView.setText(item.getPath());
        viewHolder.pathView.setText(item.getPath().substring(item.getPath().lastIndexOf("/")+1));
        viewHolder.imageView.setImageBitmap(item.getBitmap());
        // Listeners are replaced on every bind, so a recycled cell acts on its current item and
        // position, not on the one it showed before.
        viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) context).selectSticker(item.getBitmap(), item.getPath(), stickers, position, convertView);
            }
        });
        viewHolder.dotsRipple.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                ((MainActivity) context).selectSticker(item.getBitmap(), item.getPath(), stickers, position, convertView);
            }
        });
        viewHolder.pathRipple.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                ((MainActivity) context).renameSticker(item.getPath());
            }
        });

        return view;
    }

    /**
     * Returns the list itself: every sticker's file name, from when the adapter was made.
     */
    public ArrayList getFileNames(){
        return fileNames;
    }
    /**
     * Returns the same list that was passed to the constructor.
     */
    public ArrayList getStickers(){
        return stickers;
    }

    static class ViewHolder {
        TextView titleView;
        TextView pathView;
        ImageView imageView;
        RippleView dotsRipple;
        RippleView pathRipple;
    }
}
