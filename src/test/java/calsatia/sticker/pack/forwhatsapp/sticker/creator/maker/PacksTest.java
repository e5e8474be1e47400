/*
 * These tests work on the main screen's pager page 1 and check three things after each step: pack
 * folders under the external storage root, the files in them, and the packs JSON file there.
 * Helpers turn UI steps into calls. openOptions taps a row's options button, addSticker fakes the
 * image picker around a stop and restart of main, and deletePack starts a delete that stays
 * pending. Rows are addressed by index, so tests create packs first and then use their positions.
 * Time matters: looper idles let snackbars and delayed deletes run out, and nextSecond keeps
 * second-based names apart.
 */
package calsatia.sticker.pack.forwhatsapp.sticker.creator.maker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import static calsatia.sticker.pack.forwhatsapp.sticker.creator.maker.WhatsAppPackGuideActivityTest.createPack;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Packs from the main screen's packs tab: create, add a sticker, delete and restore, manage.
 */
@RunWith(RobolectricTestRunner.class)
public class PacksTest {
    /**
     * Pack folders, the packs JSON and the tests' photo all live directly under this root.
     */
    private final File root = Environment.getExternalStorageDirectory();
    private File photo;
    /**
     * The controller is kept so addSticker can stop and restart main around the picker result.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestSupport.grantStorage();
        photo = TestSupport.writePng(new File(TestSupport.stickersFolder().getParentFile(), "photo.png"), 1000, 600);
        controller = Robolectric.buildActivity(MainActivity.class).setup().visible();
        main = controller.get();
        ((ViewPager) main.findViewById(R.id.mainViewPager)).setCurrentItem(1);
        // One second of looper time lets the pager settle on the packs page before tests read its
        // grid.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void createdPackIsListedAndBadNamesAreRefused() {
        createPack(main, "Cats");
        // A marker text file inside the new folder shows the pack was made on disk, not just
        // listed.
        assertTrue(new File(root, "Cats/0aaaaa_this_is_a_whatsapp_sticker_directory_pack.txt").isFile());
        assertEquals("Cats", rowName(0));
        // Empty, slash, dot and comma names are refused, and so is a repeat of an existing pack
        // name. Each one must raise the invalid-name snackbar and add no row.
        for (String name : new String[]{"", "a/b", "a.b", "a,b", "Cats"}) {
            assertTrue(name, snackbarAfterName(name));
            assertEquals(1, grid().getAdapter().getCount());
        }
        // Only two entries under the root, so no refused name left a folder behind.
        assertEquals(2, root.list().length);
    }

    @Test
    public void pickedImageBecomesWebpStickerTrayAndPacksJsonEntry() throws Exception {
        createPack(main, "Cats");
        addSticker(0);
        File[] stickers = new File(root, "Cats").listFiles((dir, name) -> name.endsWith(".webp"));
        File[] trays = new File(root, "Cats").listFiles((dir, name) -> name.endsWith(".png"));
        assertEquals(1, stickers.length);
        assertEquals(1, trays.length);
        // The 1000x600 photo comes out as a square 512x512 webp sticker plus a 96x96 png tray.
        assertSize(512, 512, stickers[0]);
        assertSize(96, 96, trays[0]);

        JSONObject pack = packs().getJSONObject(0);
        assertEquals("Cats", pack.getString("name"));
        // The identifier is all digits; the publisher is copied from the stored author preference.
        assertTrue(pack.getString("identifier").matches("\\d+"));
        assertEquals(main.getSharedPreferences("whatsapp_pref", 0).getString("author", null), pack.getString("publisher"));
        assertEquals(trays[0].getName(), pack.getString("tray_image_file"));
        JSONObject sticker = pack.getJSONArray("stickers").getJSONObject(0);
        assertEquals(stickers[0].getName(), sticker.getString("image_file"));
        assertEquals(2, sticker.getJSONArray("emojis").length());
    }

    @Test
    public void packsJsonGainsNewPacksAndStickersOfKnownPacks() throws Exception {
        createPack(main, "Cats");
        createPack(main, "Dogs");
        addSticker(0);
        nextSecond();
        addSticker(1);
        nextSecond();
        // A second sticker for Cats must go into the existing JSON entry, not make a new pack, and
        // must not add another tray png.
        addSticker(0);

        JSONArray packs = packs();
        assertEquals(2, packs.length());
        assertEquals("Cats", packs.getJSONObject(0).getString("name"));
        assertEquals("Dogs", packs.getJSONObject(1).getString("name"));
        // Separate packs must get separate identifiers, which is one reason nextSecond runs
        // between additions.
        assertFalse(packs.getJSONObject(0).getString("identifier").equals(packs.getJSONObject(1).getString("identifier")));
        assertEquals(2, packs.getJSONObject(0).getJSONArray("stickers").length());
        assertEquals(1, packs.getJSONObject(1).getJSONArray("stickers").length());
        assertEquals(1, new File(root, "Cats").list((dir, name) -> name.endsWith(".png")).length);
    }

    @Test
    public void fullPackRefusesAnotherSticker() throws Exception {
        createPack(main, "Full");
        // Thirty webp files make the pack full; they are empty because only their count is
        // checked.
        for (int i = 0; i < 30; i++) {
            new File(root, "Full/" + i + ".webp").createNewFile();
        }
        openOptions(0);
        // Earlier intents are cleared so the null check below proves the edit tap started no
        // picker.
        shadowOf(main).clearNextStartedActivities();
        TestSupport.tapRipple(main.findViewById(R.id.ripplePackLinearEdit));
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        assertNotNull(TestSupport.findText(main.getWindow().getDecorView(), main.getText(R.string.pack_max_size_please_remove)));
    }

    @Test
    public void restoredPackKeepsFolderAndJsonEntry() throws Exception {
        createPack(main, "Cats");
        addSticker(0);
        // The delete is still pending here: the row is gone but Restore is offered.
        deletePack(0);
        assertEquals(0, grid().getAdapter().getCount());
        assertTrue(TestSupport.findText(main.getWindow().getDecorView(), "Restore").performClick());
        // Five seconds let the restore and its snackbar finish before the row, folder and JSON
        // entry are checked.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals("Cats", rowName(0));
        assertTrue(new File(root, "Cats").isDirectory());
        assertEquals(1, packs().length());
    }

    @Test
    public void deleteEndedBySelectionOrTimeoutRemovesFolderAndJsonEntry() throws Exception {
        createPack(main, "Cats");
        createPack(main, "Dogs");
        addSticker(0);
        nextSecond();
        addSticker(1);
        deletePack(0);
        // Opening options on another row ends the pending delete of Cats at once, so its folder
        // and JSON entry are gone and Dogs moves up to row 0.
        openOptions(0);
        assertFalse(new File(root, "Cats").exists());
        assertEquals(1, packs().length());
        assertEquals("Dogs", packs().getJSONObject(0).getString("name"));
        assertEquals("Dogs", rowName(0));

        deletePack(0);
        // This time nothing else happens, so the pending delete ends by timing out after the
        // looper runs five seconds.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertFalse(new File(root, "Dogs").exists());
        assertEquals(0, packs().length());
        assertEquals(0, grid().getAdapter().getCount());
    }

    @Test
    public void managePacksNeedsAPackInTheJson() {
        createPack(main, "Cats");
        // Cats is in no JSON entry yet, since it has no sticker, so the fab only shows the
        // at_least_three_stickers text.
        main.findViewById(R.id.managePacksFab).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(TestSupport.findText(main.getWindow().getDecorView(), main.getText(R.string.at_least_three_stickers)));
        // Waits out that message before a sticker is added and the fab is tried again.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        addSticker(0);
        shadowOf(main).clearNextStartedActivities();
        assertTrue(main.findViewById(R.id.managePacksFab).isClickable());
        main.findViewById(R.id.managePacksFab).performClick();
        assertEquals(EntryActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pickedFileThatIsNoImageLeavesPackAsItWas() throws Exception {
        createPack(main, "Cats");
        addSticker(0);
        String[] files = new File(root, "Cats").list();
        // Overwriting the photo with text makes the next pick an undecodable file; the folder
        // listing and the sticker count must stay as they were.
        Files.write(photo.toPath(), "not an image".getBytes("UTF-8"));
        addSticker(0);
        assertEquals(files.length, new File(root, "Cats").list().length);
        assertEquals(1, packs().getJSONObject(0).getJSONArray("stickers").length());
    }

    private GridView grid() {
        GridView grid = main.findViewById(R.id.whatsAppgridView);
        // Idling first lets pending adapter updates reach the grid before callers read its rows or
        // count.
        ShadowLooper.idleMainLooper();
        return grid;
    }

    private String rowName(int row) {
        return ((TextView) grid().getChildAt(row).findViewById(R.id.stickerPackNametextView)).getText().toString();
    }

    private void openOptions(int row) {
        // performClick returns true only when a click listener ran, so a row without a working
        // options button fails here.
        assertTrue(grid().getChildAt(row).findViewById(R.id.option_button).performClick());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private void addSticker(int row) {
        openOptions(row);
        TestSupport.tapRipple(main.findViewById(R.id.ripplePackLinearEdit));
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // The picker for a pack sticker uses request code 51, unlike the main screen's new-sticker
        // picker.
        assertEquals(51, pick.requestCode);
        // Main is stopped while the picker would be on top and restarted after its result, as it
        // would be when leaving for a real picker.
        controller.pause().stop();
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        controller.restart().resume().postResume();
        // Five seconds of looper time let the save and the grid refresh finish before the next
        // check.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
    }

    private void deletePack(int row) {
        openOptions(row);
        // Returns without waiting, leaving the delete pending so callers can restore it, cut it
        // short or let it time out.
        TestSupport.tapRipple(main.findViewById(R.id.ripplePackLinearDelete));
    }

    /** Shows whether the name dialog answered the name with the invalid-name snackbar. */
    private boolean snackbarAfterName(String name) {
        WhatsAppPackGuideActivityTest.enterPackName(main, name);
        ShadowLooper.idleMainLooper();
        boolean shown = TestSupport.findText(main.getWindow().getDecorView(), main.getText(R.string.notvalid_sticker_rename)) != null;
        // The snackbar is waited out so it cannot be found again after the next name.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        return shown;
    }

    private JSONArray packs() throws Exception {
        // The file is read again on every call, so each assertion sees what is on disk at that
        // moment.
        byte[] json = Files.readAllBytes(new File(root, "stickers_creator_packs_info_whatsapp.json").toPath());
        return new JSONObject(new String(json, "UTF-8")).getJSONArray("sticker_packs");
    }

    private static void assertSize(int width, int height, File image) {
        Bitmap bitmap = BitmapFactory.decodeFile(image.getPath());
        assertEquals(width, bitmap.getWidth());
        assertEquals(height, bitmap.getHeight());
    }

    /** Sticker files and pack ids are named by the second, so the next one waits for a new second. */
    private static void nextSecond() throws InterruptedException {
        long second = System.currentTimeMillis() / 1000;
        // Example: at 12345.98 s, second is 12345; the loop sleeps in 20 ms steps until the clock
        // reaches 12346.
        while (System.currentTimeMillis() / 1000 == second) {
            Thread.sleep(20);
        }
    }
}
