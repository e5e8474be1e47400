/*
 * Pairs a bitmap with its path and orders items by path, ignoring case. For example, "a.png" sorts
 * before "B.png". compareTo casts its argument, so it accepts only StickerItem.
 */
package unnamed;

import android.graphics.Bitmap;

public class StickerItem implements Comparable{

    private Bitmap bitmap;
    private String path;

    public StickerItem(Bitmap bitmap, String path) {
        this.bitmap = bitmap;
        this.path = path;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getPath() {
        return path;
    }

    public int compareByPath(StickerItem image){
        return path.toLowerCase().compareTo(image.getPath().toLowerCase());
    }
    @Override
    public int compareTo(Object another) {
        return compareByPath((StickerItem) another);
    }
}
