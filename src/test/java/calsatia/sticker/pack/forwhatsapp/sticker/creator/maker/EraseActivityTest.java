/*
 * Robolectric tests for EraseActivity's brush mask on a 200x100 red image. Before each test the
 * activity starts with the image and its shown size, 200x100 on a 320 px screen, and the
 * MaskPaintView is taken from the erase layout. Tests pick a tool with its floating button, set
 * the brush width through the seek bar and swipe across the view. They then read the mask bitmap
 * or draw the view.
 */
package calsatia.sticker.pack.forwhatsapp.sticker.creator.maker;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import unnamed.MaskPaintView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EraseActivityTest {
    private EraseActivity erase;
    private MaskPaintView mask;

    @Before
    public void open() {
        erase = Robolectric.buildActivity(EraseActivity.class, MakeStickerTest.pngExtra(200, 100)
                .putExtra("widthscreen", 200).putExtra("heightscreen", 100).putExtra("Wscreen", 320)).setup().visible().get();
        mask = (MaskPaintView) ((ViewGroup) erase.findViewById(R.id.eraseImageLayout)).getChildAt(0);
    }

    /**
     * The seek bar is zero-based, so brush(20) sets progress 19.
     */
    private void brush(int size) {
        ((SeekBar) erase.findViewById(R.id.seekBarBrushSize)).setProgress(size - 1);
    }

    @Test
    public void erasesAndRestoresWithTheChosenBrushSize() {
        assertEquals(200, mask.getWidth());
        erase.findViewById(R.id.fabErase).performClick();
        brush(20);
        TestSupport.swipe(mask, 20, 50, 180, 50);
        Bitmap out = mask.getBitmap();
        // Worked: a 20 px brush along y=50 clears y=50 but not y=65, which is 15 px away and more
        // than half the brush width.
        assertEquals(Color.TRANSPARENT, out.getPixel(100, 50));
        assertEquals(Color.RED, out.getPixel(100, 65));

        erase.findViewById(R.id.fabRestore).performClick();
        brush(60);
        TestSupport.swipe(mask, 10, 50, 190, 50);
        // Restoring with a 60 px brush over the same line brings the red back.
        assertEquals(Color.RED, mask.getBitmap().getPixel(100, 50));

        erase.findViewById(R.id.fabErase).performClick();
        TestSupport.swipe(mask, 20, 50, 180, 50);
        // The brush keeps its width of 60 after switching back to erase, so y=75, 25 px off the
        // line and under half of 60, is now cleared.
        assertEquals(Color.TRANSPARENT, mask.getBitmap().getPixel(100, 75));

        shadowOf(erase).clickMenuItem(R.id.actionBarForwardButton);
        // The forwarded bitmap carries the erased area on to RotationActivity.
        assertEquals(Color.TRANSPARENT, TestSupport.decodeExtra(TestSupport.next(erase, RotationActivity.class).getIntent()).getPixel(100, 50));
    }

    @Test
    public void maskColourButtonRecoloursTheErasedArea() {
        erase.findViewById(R.id.fabErase).performClick();
        TestSupport.swipe(mask, 20, 50, 180, 50);
        // Erased areas are drawn in a grey mask colour, and fabMaskColor switches them to another
        // colour.
        assertEquals(0xFF888888, TestSupport.draw(mask).getPixel(100, 50));
        erase.findViewById(R.id.fabMaskColor).performClick();
        assertEquals(0xFFE53935, TestSupport.draw(mask).getPixel(100, 50));
    }

    @Test
    public void menuButtonExpandsAndCollapsesTheToolButtons() {
        View menu = erase.findViewById(R.id.fabEraseMenu);
        View restore = erase.findViewById(R.id.fabRestore);
        menu.performClick();
        // Idling a second lets the expand animation finish before alpha and translation are read.
        // Collapsing returns the restore button to hidden at its resting position.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1f, restore.getAlpha(), 0f);
        assertTrue(restore.getTranslationY() < 0);
        menu.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0f, restore.getAlpha(), 0f);
        assertEquals(0f, restore.getTranslationY(), 0f);
    }
}
