/*
 * Provides a single shared instance that resizes bitmaps to a bound on the longer side.
 */
package unnamed;

import android.graphics.Bitmap;

/**
 * Scales a bitmap so its longer side is max, keeping the aspect ratio: 1010x600 with max 505
 * becomes 505x300.
 */
public class BitmapResizer {
    /**
     * Created eagerly with the class and holds no state, so every caller can share it.
     */
    private static final BitmapResizer instance = new BitmapResizer();

    public static BitmapResizer getInstance() {
        return instance;
    }

    public Bitmap resize(Bitmap bitmap, int max) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width >= height) {
            // Images smaller than max are enlarged too, and a square becomes max by max. The floor
            // of 1 keeps thin strips valid: 1000x1 with max 100 would otherwise give a height of
            // 0.
            return Bitmap.createScaledBitmap(bitmap, max, Math.max(1, height * max / width), true);
        }
        // Portrait images take the same path with the height fixed at max.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, width * max / height), max, true);
    }
}
