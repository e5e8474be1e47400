/*
 * These Robolectric tests walk the sticker-making screens and check what lands in the stickers
 * folder. The main flow starts from the main screen's picker and goes through crop, erase,
 * rotation and the border screen. The border screen saves the sticker and sends the user back to
 * main, whose grid must then list it. Other tests edit a saved sticker in place, drive the border
 * screen straight from PNG bytes, and open crop from a shared image through the splash screen.
 * Every test starts with storage granted and a fresh 1000x800 photo.
 */
package calsatia.sticker.pack.forwhatsapp.sticker.creator.maker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.android.support.exitpage.StartActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.concurrent.TimeUnit;

import static calsatia.sticker.pack.forwhatsapp.sticker.creator.maker.TestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MakeStickerTest {
    /**
     * The 1000x800 picked or shared image; its 5:4 shape is what sharedImageOpensCrop expects the
     * crop view to keep.
     */
    private File photo;

    @Before
    public void grant() throws Exception {
        TestSupport.grantStorage();
        // The photo goes beside the stickers folder, not inside it, so the later listFiles counts
        // see only what the screens saved.
        photo = TestSupport.writePng(new File(TestSupport.stickersFolder().getParentFile(), "photo.png"), 1000, 800);
    }

    @Test
    public void pickedImageBecomesStickerListedOnMainScreen() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup().visible();
        main.get().findViewById(R.id.fabNewSticker).performClick();
        // The fab asks for an image with ACTION_GET_CONTENT for result; the picker is never really
        // shown, and its answer is faked below.
        ShadowActivity.IntentForResult pick = shadowOf(main.get()).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // Robolectric also records the picker on the plain started-activity queue; draining it
        // here means the next started activity read is the crop screen.
        shadowOf(main.get()).getNextStartedActivity();
        shadowOf(main.get()).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        Activity crop = next(main.get(), CropActivity.class);
        // The drawable crop surface is the first child of cropImageLayout; it is traced and drawn
        // before forward is pressed.
        View cropView = ((ViewGroup) crop.findViewById(R.id.cropImageLayout)).getChildAt(0);
        TestSupport.trace(cropView, 20, 20, 250, 190, 16);
        TestSupport.draw(cropView);
        shadowOf(crop).clickMenuItem(R.id.actionBarForwardButton);
        Activity erase = next(crop, EraseActivity.class);
        // The solid border is chosen, so the saved file gets a border;
        // editedStickerOverwritesItsFile uses the other border id.
        Activity border = saveFromErase(erase, R.id.imageViewSolidBorder);

        File[] saved = TestSupport.stickersFolder().listFiles();
        assertEquals(1, saved.length);
        // Saved names are sticker_ followed by eight digits, an underscore, six digits and .png,
        // so a second save in another second gets another name.
        assertTrue(saved[0].getName().matches("sticker_\\d{8}_\\d{6}\\.png"));
        Bitmap sticker = BitmapFactory.decodeFile(saved[0].getPath());
        // Only the longer side is pinned to 512; the shorter one follows the crop's shape.
        assertEquals(512, Math.max(sticker.getWidth(), sticker.getHeight()));
        Intent back = shadowOf(border).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // CLEAR_TOP brings back the existing main screen instead of stacking a new one on the
        // border screen.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // The grid is read only after pause and resume, which is when main must pick up the new
        // file.
        main.pause().resume().postResume();
        assertEquals(1, ((GridView) main.get().findViewById(R.id.gridView)).getAdapter().getCount());
    }

    @Test
    public void editedStickerOverwritesItsFile() throws Exception {
        // A 300x300 sticker already in the folder; its length is kept so that an in-place rewrite
        // can be told from an untouched file.
        File sticker = TestSupport.writePng(new File(TestSupport.stickersFolder(), "cat.png"), 300, 300, 0, Color.BLUE);
        long before = sticker.length();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        GridView grid = main.findViewById(R.id.gridView);
        // Tapping a grid cell's image shows the edit option, and the ripple tap on it opens erase.
        grid.getChildAt(0).findViewById(R.id.image).performClick();
        TestSupport.tapRipple(main.findViewById(R.id.rippleLinearEdit));

        EraseActivity erase = next(main, EraseActivity.class);
        // The extras editing=1 and the file's absolute path tell erase to work on that file rather
        // than on a picked image.
        assertEquals(1, erase.getIntent().getIntExtra("editing", 0));
        assertEquals(sticker.getAbsolutePath(), erase.getIntent().getStringExtra("fileName"));
        saveFromErase(erase, R.id.imageViewStickerBorderd);

        // Still one file, so the edit rewrote cat.png instead of adding a sticker; its 300-pixel
        // width was scaled up to 512.
        assertEquals(1, TestSupport.stickersFolder().listFiles().length);
        assertTrue(sticker.length() != before);
        assertEquals(512, BitmapFactory.decodeFile(sticker.getPath()).getWidth());
    }

    /**
     * Goes on from the erase screen through rotation, picks the border and saves.
     */
    private static Activity saveFromErase(Activity erase, int borderId) {
        shadowOf(erase).clickMenuItem(R.id.actionBarForwardButton);
        Activity rotation = next(erase, RotationActivity.class);
        shadowOf(rotation).clickMenuItem(R.id.actionBarForwardButton);
        Activity border = next(rotation, WhiteBorderActivity.class);
        // A border has to be picked before done; doneWithoutChosenBorderSavesNothing shows that
        // done alone writes nothing.
        border.findViewById(borderId).performClick();
        shadowOf(border).clickMenuItem(R.id.actionBarDoneButton);
        return border;
    }

    @Test
    public void doneWithoutChosenBorderSavesNothing() {
        // The border screen gets its image only from the PNG bytes in the intent, so no earlier
        // screen is needed.
        Activity border = Robolectric.buildActivity(WhiteBorderActivity.class, pngExtra(400, 300)).setup().visible().get();
        shadowOf(border).clickMenuItem(R.id.actionBarDoneButton);
        assertEquals(0, TestSupport.stickersFolder().listFiles().length);
        // No activity started means the screen stays open and main is not reopened.
        assertNull(shadowOf(border).getNextStartedActivity());
    }

    @Test
    public void chosenBorderIsShrunkToFiveHundredTwelve() {
        Activity border = Robolectric.buildActivity(WhiteBorderActivity.class, pngExtra(700, 350)).setup().visible().get();
        border.findViewById(R.id.imageViewGalleryChoosen).performClick();
        shadowOf(border).clickMenuItem(R.id.actionBarDoneButton);
        Bitmap saved = BitmapFactory.decodeFile(TestSupport.stickersFolder().listFiles()[0].getPath());
        assertEquals(512, saved.getWidth());
        assertEquals(256, saved.getHeight());
    }

    @Test
    public void sharedImageOpensCrop() {
        // No active network, the same start the splash tests use.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(photo));
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class, share).setup().get();
        // Three seconds of main-looper time pass the splash delay, after which the start page is
        // asked for.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        ShadowActivity.IntentForResult startPage = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(StartActivity.class.getName(), startPage.intent.getComponent().getClassName());
        // Drains the start page from the plain queue so the next started activity is the crop
        // screen.
        shadowOf(splash).getNextStartedActivity();
        // An OK result with no data lets the splash go on with the shared stream instead of the
        // main screen.
        shadowOf(splash).receiveResult(startPage.intent, Activity.RESULT_OK, null);

        CropActivity crop = next(splash, CropActivity.class);
        // Crop gets the shared URI as a string in the imagePath extra.
        assertEquals(Uri.fromFile(photo).toString(), crop.getIntent().getStringExtra("imagePath"));
        View cropView = ((ViewGroup) crop.findViewById(R.id.cropImageLayout)).getChildAt(0);
        // The crop view keeps the photo's 1000:800 shape; for example, a width of 500 must give a
        // height of 400.
        assertEquals(cropView.getWidth() * 800 / 1000, cropView.getHeight());
    }

    /**
     * A solid red bitmap of the given size, PNG-encoded into the choosenBitmap byte-array extra,
     * which is the key the border and rotation screens are handed.
     */
    static Intent pngExtra(int width, int height) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        return new Intent().putExtra("choosenBitmap", png.toByteArray());
    }
}
