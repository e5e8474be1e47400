/*
 * Helpers shared by the Robolectric tests. grantStorage prepares the external storage root and
 * hands it to StickerContentProvider, and writePng makes image files. The remaining helpers drive
 * views with synthetic touches, find views depth-first by text or class, draw views to bitmaps and
 * follow started activities. Every touch helper stamps its events from SystemClock.uptimeMillis
 * and dispatches them straight to the given view.
 */
package calsatia.sticker.pack.forwhatsapp.sticker.creator.maker;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: storage as the app sees it on a phone, and finding views by their text.
 */
final class TestSupport {

    /**
     * Grants the storage permissions and points the content provider at the storage root.
     */
    static String grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Stored with a trailing slash so names can be appended directly; callers use the returned
        // path as the root for their packs.
        StickerContentProvider.storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
        return StickerContentProvider.storageRoot;
    }

    static File stickersFolder() {
        // The app's own folder on external storage, created on first use; mkdirs returning false
        // for an existing folder is ignored.
        File folder = new File(Environment.getExternalStorageDirectory(), "Android/data/" + RuntimeEnvironment.getApplication().getPackageName() + "/StickersCreator");
        folder.mkdirs();
        return folder;
    }

    /**
     * An opaque image of one colour, with a transparent border when margin is above 0.
     */
    static File writePng(File file, int width, int height, int margin, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Clipping limits drawColor to the inner rectangle, and pixels outside stay fully
        // transparent as createBitmap left them; for 96x96 with margin 8, the colour covers 8 to
        // 88 on each axis.
        canvas.clipRect(margin, margin, width - margin, height - margin);
        canvas.drawColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    static File writePng(File file, int width, int height) throws IOException {
        return writePng(file, width, height, 0, Color.RED);
    }

    static View findText(View view, CharSequence text) {
        // contentEquals compares by characters, so a Spannable or other CharSequence text matches
        // a plain String.
        if (view instanceof TextView && text.toString().contentEquals(((TextView) view).getText())) {
            return view;
        }
        // Depth-first in child order, so when several views carry the same text the earliest in
        // the tree wins.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * A tap on a RippleView reports completion only after its ripple has been drawn to the end,
     * so the view is drawn frame by frame as the screen would.
     */
    static void tapRipple(View ripple) {
        long down = SystemClock.uptimeMillis();
        ripple.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        ripple.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        // At least 1x1 because createBitmap refuses a zero size, which a view not yet laid out
        // would report.
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, ripple.getWidth()), Math.max(1, ripple.getHeight()), Bitmap.Config.ARGB_8888));
        // A hundred frames with 10 ms of main-looper time each give the ripple one second to
        // finish and post its completion.
        for (int i = 0; i < 100; i++) {
            ripple.draw(canvas);
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Pops the screen the activity started last and starts it.
     */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails the test if the last started screen is of another class; the intent is popped
        // either way.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().visible().get();
    }

    /**
     * Traces the outline of a rectangle with the given number of touch points, from touch-down to
     * lift.
     */
    static void trace(View view, int left, int top, int right, int bottom, int points) {
        trace(view, left, top, right, bottom, points, false);
    }

    /**
     * As above; with backToStart the lift lands on the first point.
     */
    static void trace(View view, int left, int top, int right, int bottom, int points, boolean backToStart) {
        long down = SystemClock.uptimeMillis();
        // Points are split evenly over four edges, clockwise from the top-left corner: top edge
        // rightwards, right side downwards, bottom leftwards, left side upwards. With 8 points
        // side is 2, so points 0 and 1 lie on the top edge at fractions 0 and 0.5, and point 2
        // starts the right edge. When points is not a multiple of four, the extra points get edge
        // 4 or more and fall on the left edge.
        int side = Math.max(1, points / 4);
        for (int i = 0; i < points; i++) {
            // With backToStart the last point is forced to edge 0 at fraction 0, the top-left
            // corner where the trace began.
            int edge = backToStart && i == points - 1 ? 0 : i / side;
            float f = backToStart && i == points - 1 ? 0 : (i % side) / (float) side;
            float x = edge == 0 ? left + f * (right - left) : edge == 1 ? right : edge == 2 ? right - f * (right - left) : left;
            float y = edge == 0 ? top : edge == 1 ? top + f * (bottom - top) : edge == 2 ? bottom : bottom - f * (bottom - top);
            // The first event is the down and the last the lift, with 20 ms between points; with a
            // single point only the down is sent.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, action, x, y, 0));
        }
    }

    static void swipe(View view, float x1, float y1, float x2, float y2) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x1, y1, 0));
        // Ten moves at 50 ms steps, each a tenth further along, the tenth landing on the end point
        // before the lift at 600 ms.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 50, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 600, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    static Bitmap draw(View view) {
        // The view must already have a non-zero size, since createBitmap refuses zero.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    static Bitmap decodeExtra(Intent intent) {
        byte[] png = intent.getByteArrayExtra("choosenBitmap");
        // Decodes whatever image bytes the intent carries under the key choosenBitmap.
        return BitmapFactory.decodeByteArray(png, 0, png.length);
    }

    static <T extends View> T findView(View view, Class<T> type) {
        // The view itself is checked before its children, so asking for View.class returns the
        // root.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = findView(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static boolean clickText(View root, CharSequence text) {
        View view = findText(root, text);
        // False both when no view has that text and when the view has no click listener to run.
        return view != null && view.performClick();
    }
}
