package calsatia.sticker.pack.forwhatsapp.sticker.creator.maker;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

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
        StickerContentProvider.storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
        return StickerContentProvider.storageRoot;
    }

    static File stickersFolder() {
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
        if (view instanceof TextView && text.toString().contentEquals(((TextView) view).getText())) {
            return view;
        }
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

    static boolean clickText(View root, CharSequence text) {
        View view = findText(root, text);
        return view != null && view.performClick();
    }
}
