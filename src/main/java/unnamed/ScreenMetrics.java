/*
 * Reads the display's width and height in pixels from a context's resources.
 */
package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The display's size in pixels. getWidth and getHeight give the same values as getScreenWidth and
 * getScreenHeight.
 */
public class ScreenMetrics {
    /**
     * Fetched once in the constructor; every getter reads its pixel fields.
     */
    private final DisplayMetrics metrics;

    public ScreenMetrics(Context context) {
        metrics = context.getResources().getDisplayMetrics();
    }

    public int getScreenWidth() {
        return metrics.widthPixels;
    }

    public int getScreenHeight() {
        return metrics.heightPixels;
    }

    public int getWidth() {
        return getScreenWidth();
    }

    public int getHeight() {
        return getScreenHeight();
    }
}
