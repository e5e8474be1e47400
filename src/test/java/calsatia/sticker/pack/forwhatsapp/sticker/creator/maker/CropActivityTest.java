/*
 * Robolectric tests that drive CropActivity with a traced outline and check the bitmap it hands to
 * EraseActivity. open writes a red test photo with a border of the given margin and starts the
 * activity with the photo's file URI in imagePath. It keeps the first child of the crop layout as
 * the touch surface. Each test traces, draws the view once so the outline is rendered, taps
 * forward and answers the warning dialogs, then reads the bitmap from the next intent.
 */
package calsatia.sticker.pack.forwhatsapp.sticker.creator.maker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Traces on a 1000x800 photo shown 280x224 on the 320 px wide screen, so one view pixel is about
 * 3.57 photo pixels.
 */
@RunWith(RobolectricTestRunner.class)
public class CropActivityTest {

    private Activity crop;
    private View cropView;

    /**
     * With margin 0 the tests expect red right up to the photo's edges.
     */
    private void open(int margin) throws Exception {
        TestSupport.grantStorage();
        File photo = TestSupport.writePng(new File(TestSupport.stickersFolder().getParentFile(), "photo.png"), 1000, 800, margin, Color.RED);
        Intent intent = new Intent().putExtra("imagePath", Uri.fromFile(photo).toString());
        crop = Robolectric.buildActivity(CropActivity.class, intent).setup().visible().get();
        cropView = ((ViewGroup) crop.findViewById(R.id.cropImageLayout)).getChildAt(0);
    }

    /**
     * Forward must first show the prompt and start nothing. "Proceed anyway" leads to a second
     * dialog that still starts nothing, and only its OK lets the activity go on. The caller then
     * reads that start with TestSupport.next.
     */
    private void forwardThenConfirm(String prompt) {
        shadowOf(crop).clickMenuItem(R.id.actionBarForwardButton);
        ShadowLooper.idleMainLooper();
        View root = crop.getWindow().getDecorView();
        assertTrue(TestSupport.findText(root, prompt) != null);
        assertNull(shadowOf(crop).getNextStartedActivity());
        assertTrue(TestSupport.clickText(root, crop.getString(R.string.procede_anyway)));
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(crop).getNextStartedActivity());
        assertTrue(TestSupport.clickText(root, "OK"));
    }

    @Test
    public void shortTraceAsksToSurroundThenSendsWholeImageWithoutMargins() throws Exception {
        open(50);
        // An open trace that does not come back to its start, which is what brings up the surround
        // prompt.
        TestSupport.trace(cropView, 20, 20, 250, 190, 12);
        TestSupport.draw(cropView);
        forwardThenConfirm(crop.getString(R.string.surround_please_message));

        EraseActivity erase = TestSupport.next(crop, EraseActivity.class);
        Bitmap sent = TestSupport.decodeExtra(erase.getIntent());
        // 900x700 once the transparent margins are trimmed, then the long side capped at 512.
        assertEquals(512, sent.getWidth());
        // Worked: 900x700 scaled by 512/900 gives 398.2, kept as 398. The heightscreen extra
        // carries the same height.
        assertEquals(398, sent.getHeight());
        // Pixel (0,0) is red only because trimming removed every transparent border row and
        // column.
        assertEquals(Color.RED, sent.getPixel(0, 0));
        assertEquals(398, erase.getIntent().getIntExtra("heightscreen", 0));
    }

    @Test
    public void traceBroughtBackToItsStartIsShownSelectedAndANewTouchStartsAgain() throws Exception {
        open(0);
        // The trailing true makes the trace end where it began, which closes the outline.
        TestSupport.trace(cropView, 20, 20, 250, 190, 41, true);
        // Outside the outline the photo is dimmed; inside it is not.
        assertTrue(TestSupport.draw(cropView).getPixel(5, 5) != Color.RED);
        assertEquals(Color.RED, TestSupport.draw(cropView).getPixel(100, 100));
        long down = SystemClock.uptimeMillis();
        // A fresh ACTION_DOWN drops the selection, so the corner that was dimmed is plain red
        // again.
        cropView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 60, 60, 0));
        assertEquals(Color.RED, TestSupport.draw(cropView).getPixel(5, 5));
    }

    @Test
    public void smallCutOutAsksForBiggerCropThenSendsItPadded() throws Exception {
        open(0);
        // An outline about 80x40 view px, about 286x143 photo px, which the activity counts as too
        // small.
        TestSupport.trace(cropView, 20, 20, 100, 60, 16);
        TestSupport.draw(cropView);
        forwardThenConfirm(crop.getString(R.string.big_crop_please));

        Bitmap sent = TestSupport.decodeExtra(TestSupport.next(crop, EraseActivity.class).getIntent());
        // Wider than high, so 512 wide and 40 px higher than the cut-out, which sits centred.
        assertEquals(512, sent.getWidth());
        assertTrue(sent.getHeight() > 140 && sent.getHeight() < 200);
        // The left and top edge samples fall in transparent padding; the centre sample falls on
        // the red cut-out.
        assertEquals(Color.TRANSPARENT, sent.getPixel(2, sent.getHeight() / 2));
        assertEquals(Color.TRANSPARENT, sent.getPixel(256, 2));
        assertEquals(Color.RED, sent.getPixel(256, sent.getHeight() / 2));
    }
}
