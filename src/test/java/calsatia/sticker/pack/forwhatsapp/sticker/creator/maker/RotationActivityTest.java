/*
 * These tests check RotationActivity through its output, not its screen. The two-colour image goes
 * in as PNG bytes, and then the rotate or mirror button is pressed. The test goes forward and
 * decodes the bitmap that arrives at WhiteBorderActivity. Size checks show the scaling to 512, and
 * pixel colours show which way the image was turned or flipped.
 */
package calsatia.sticker.pack.forwhatsapp.sticker.creator.maker;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A 200x100 image, red on its left half and blue on its right.
 */
@RunWith(RobolectricTestRunner.class)
public class RotationActivityTest {

    private RotationActivity open() {
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        Canvas canvas = new Canvas(bitmap);
        // The clip limits the next drawColor to x 100 to 199, so only the right half turns blue.
        canvas.clipRect(100, 0, 200, 100);
        canvas.drawColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        RotationActivity rotation = Robolectric.buildActivity(RotationActivity.class,
                new Intent().putExtra("choosenBitmap", png.toByteArray())).setup().visible().get();
        // Two seconds of looper time let the screen finish loading the image before buttons are
        // pressed.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return rotation;
    }

    private Bitmap forward(RotationActivity rotation) {
        shadowOf(rotation).clickMenuItem(R.id.actionBarForwardButton);
        // The result is read from the extras of the intent that starts the border screen.
        return TestSupport.decodeExtra(TestSupport.next(rotation, WhiteBorderActivity.class).getIntent());
    }

    @Test
    public void rotateButtonSnapsToNinetyAndSmallResultIsEnlargedTo512() {
        RotationActivity rotation = open();
        rotation.findViewById(R.id.rotationfloatingActionButton).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(90f, rotation.findViewById(R.id.imageViewrotation).getRotation(), 0f);
        assertEquals("90°", ((TextView) rotation.findViewById(R.id.textViewStickerAngle)).getText().toString());

        Bitmap out = forward(rotation);
        // The 200x100 image becomes 100x200 after a quarter turn, and its longer side is scaled to
        // 512: 256x512.
        assertEquals(256, out.getWidth());
        assertEquals(512, out.getHeight());
        // A quarter turn clockwise puts the red left half on top.
        assertEquals(Color.RED, out.getPixel(128, 10));
    }

    @Test
    public void mirrorButtonFlipsTheResult() {
        RotationActivity rotation = open();
        rotation.findViewById(R.id.mirrorfloatingActionButton).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Mirroring shows on screen as scaleX -1 on the container, not on the image view.
        assertEquals(-1f, rotation.findViewById(R.id.rotationRelative).getScaleX(), 0f);

        Bitmap out = forward(rotation);
        assertEquals(512, out.getWidth());
        // After the flip the 200x100 image comes out as 512x256, with blue now at the left edge (x
        // 10) and red at the right (x 500).
        assertEquals(Color.BLUE, out.getPixel(10, 128));
        assertEquals(Color.RED, out.getPixel(500, 128));
    }
}
