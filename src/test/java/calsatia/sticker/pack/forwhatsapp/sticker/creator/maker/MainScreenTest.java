/*
 * Robolectric tests for MainActivity's sticker grid, pack tab, sticker sheet actions and menus,
 * all on emulated external storage. Before each test, three 64x64 stickers are written to the
 * stickers folder. A folder Cats is marked as a pack by its marker text file, and a folder Other
 * holds only a plain text file. The activity is then started and its sticker grid kept. Most tests
 * select the second grid item, b.png, to open its sheet and act through the ripple buttons or
 * dialogs. They then check both the files on disk and the grid adapter count.
 */
package calsatia.sticker.pack.forwhatsapp.sticker.creator.maker;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import unnamed.DirectoryChooserDialog;
import unnamed.StickerItem;
import unnamed.StickerPackEntry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Stickers b.png, A.png and c.png, listed as A, b, c; a pack folder "Cats" and a plain folder.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private File folder;
    private MainActivity main;
    private GridView grid;

    @Before
    public void open() throws Exception {
        // The files are created before setup because the grid is expected to hold them right after
        // the activity starts.
        TestSupport.grantStorage();
        folder = TestSupport.stickersFolder();
        for (String name : new String[]{"b.png", "A.png", "c.png"}) {
            TestSupport.writePng(new File(folder, name), 64, 64);
        }
        File root = Environment.getExternalStorageDirectory();
        new File(root, "Cats").mkdirs();
        // Only Cats gets the marker file, which is why the pack grid lists one entry and Other is
        // left out.
        new File(root, "Cats/0aaaaa_this_is_a_whatsapp_sticker_directory_pack.txt").createNewFile();
        new File(root, "Other").mkdirs();
        new File(root, "Other/notes.txt").createNewFile();
        main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        grid = main.findViewById(R.id.gridView);
    }

    /**
     * Grid positions follow the adapter's order, so 0 is A.png, 1 is b.png and 2 is c.png.
     */
    private String pathAt(int position) {
        return ((StickerItem) grid.getAdapter().getItem(position)).getPath();
    }

    /**
     * Taps the sticker's image, which opens the sheet for it.
     */
    private void select(int position) {
        grid.getChildAt(position).findViewById(R.id.image).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The sheet counts as open once its translation is above the screen bottom. The one-second
        // idle lets its slide animation run first.
        assertTrue(main.findViewById(R.id.stickersOptionLayoutLinear).getTranslationY() < main.getResources().getDisplayMetrics().heightPixels);
    }

    private View root() {
        return main.getWindow().getDecorView();
    }

    @Test
    public void listsStickersByPathAndTabsSwitchTheButtonsRole() {
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals(new File(folder, "A.png").getPath(), pathAt(0));
        assertEquals(new File(folder, "c.png").getPath(), pathAt(2));
        // With stickers present, the welcome message stays fully transparent.
        assertEquals(0f, main.findViewById(R.id.linearWelcomeMessage).getAlpha(), 0f);
        GridView packs = main.findViewById(R.id.whatsAppgridView);
        assertEquals(1, packs.getAdapter().getCount());
        // A pack entry's name is the full folder path, not just Cats.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Cats").getPath(), ((StickerPackEntry) packs.getAdapter().getItem(0)).getName());

        // The idle lets the activity settle before the floating button is tapped. On the sticker
        // tab the button asks for an image with ACTION_GET_CONTENT.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        main.findViewById(R.id.fabNewSticker).performClick();
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(main).getNextStartedActivityForResult().intent.getAction());
        ((ViewPager) main.findViewById(R.id.mainViewPager)).setCurrentItem(1);
        // On the pack tab the same button opens the new pack dialog instead, and the manage packs
        // button is at full scale.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(main.getString(R.string.welcome_pack_label), ((TextView) main.findViewById(R.id.textViewRow1)).getText().toString());
        assertEquals(1f, main.findViewById(R.id.managePacksFab).getScaleX(), 0f);
        main.findViewById(R.id.fabNewSticker).performClick();
        assertNotNull(TestSupport.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.create_new_pack_title)));
    }

    @Test
    public void welcomeShowsWithoutStickers() {
        // Emptying the folder and removing the marker leaves nothing to list, so a fresh activity
        // shows the welcome message and an empty grid.
        for (File file : folder.listFiles()) {
            file.delete();
        }
        new File(Environment.getExternalStorageDirectory(), "Cats/0aaaaa_this_is_a_whatsapp_sticker_directory_pack.txt").delete();
        MainActivity empty = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        assertEquals(1f, empty.findViewById(R.id.linearWelcomeMessage).getAlpha(), 0f);
        assertEquals(0, ((GridView) empty.findViewById(R.id.gridView)).getAdapter().getCount());
    }

    /**
     * Opens the rename dialog from the path ripple of the second item, b.png, types the name and
     * confirms. The idle lets any message show.
     */
    private void rename(String newName) {
        select(1);
        TestSupport.tapRipple(grid.getChildAt(1).findViewById(R.id.rippleGridItemPath));
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(TestSupport.findText(dialog.getWindow().getDecorView(), main.getString(R.string.rename_sticker)));
        TestSupport.findView(dialog.getWindow().getDecorView(), EditText.class).setText(newName);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void renameAddsPngAndDropsSlashes() {
        // Worked: "dog/gy" loses its slash and gains .png, giving doggy.png. That sorts after
        // A.png and c.png, hence position 2.
        rename("dog/gy");
        assertFalse(new File(folder, "b.png").exists());
        assertTrue(new File(folder, "doggy.png").exists());
        assertEquals(new File(folder, "doggy.png").getPath(), pathAt(2));
    }

    @Test
    public void renameRefusesEmptyAndTakenNames() {
        // An empty name shows the not-valid message. "c" would become c.png, which already exists,
        // so nothing is renamed and the folder still holds three files.
        rename("");
        assertNotNull(TestSupport.findText(root(), main.getString(R.string.notvalid_sticker_rename)));
        rename("c");
        assertTrue(new File(folder, "b.png").exists());
        assertTrue(new File(folder, "c.png").exists());
        assertEquals(3, folder.listFiles().length);
    }

    @Test
    public void renameOrMoveThatCannotWriteKeepsTheSticker() {
        // A name longer than a file name may be cannot be created.
        rename(new String(new char[300]).replace('\0', 'x'));
        // The failed write leaves b.png in place, shows the not-copied message and keeps all three
        // grid items.
        assertTrue(new File(folder, "b.png").exists());
        assertNotNull(TestSupport.findText(root(), main.getString(R.string.sticker_not_copied)));
        assertEquals(3, grid.getAdapter().getCount());

        // The chosen folder is gone by the time the move runs.
        select(1);
        // Calling the chooser callback directly skips the dialog. After the failed move the grid
        // still has three items.
        main.onDirectorySelected(new File(Environment.getExternalStorageDirectory(), "Gone").getPath());
        assertTrue(new File(folder, "b.png").exists());
        assertEquals(3, grid.getAdapter().getCount());
    }

    @Test
    public void shareSendsTheStickerThroughTheFileProvider() throws Exception {
        select(1);
        // Share wraps a send intent in a chooser, and the stream URI must use the app's
        // FileProvider authority.
        TestSupport.tapRipple(main.findViewById(R.id.rippleLinearShare));
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("calsatia.sticker.pack.forwhatsapp.sticker.creator.maker.my.package.name.provider", stream.getAuthority());
        try (InputStream in = main.getContentResolver().openInputStream(stream)) {
            // Reading back through the content resolver checks that the URI points at b.png. Here
            // available() is expected to equal the whole file length.
            assertEquals(new File(folder, "b.png").length(), in.available());
        }
    }

    /**
     * Deleting drops the item from the grid within half a second, while the file itself is still
     * on disk.
     */
    private void delete() {
        select(1);
        TestSupport.tapRipple(main.findViewById(R.id.rippleLinearDelete));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(2, grid.getAdapter().getCount());
    }

    @Test
    public void restoreAfterDeleteKeepsTheSticker() {
        delete();
        assertTrue(TestSupport.clickText(root(), main.getString(R.string.restore_sticker_button)));
        // Five seconds outlasts the message, so b.png still being present then shows the restore
        // held.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(3, grid.getAdapter().getCount());
        assertTrue(new File(folder, "b.png").exists());
    }

    @Test
    public void deleteRemovesTheFileWhenTheMessageGoes() {
        delete();
        assertTrue(new File(folder, "b.png").exists());
        // Only letting the message time out removes the file from disk.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertFalse(new File(folder, "b.png").exists());
        assertEquals(2, grid.getAdapter().getCount());
    }

    /**
     * Walks the folder chooser. It creates the target so it shows in the list, then selects b.png
     * and opens export. It finds the DirectoryChooserDialog fragment and checks it starts at the
     * storage root. Finally it taps the target row, checks that the shown path changed and presses
     * select.
     */
    private View export(File target) {
        target.mkdirs();
        select(1);
        TestSupport.tapRipple(main.findViewById(R.id.rippleLinearExport));
        ShadowLooper.idleMainLooper();
        View view = null;
        for (android.support.v4.app.Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // Keeps the last chooser fragment found; view stays null if there is none.
            view = fragment instanceof DirectoryChooserDialog ? fragment.getView() : view;
        }
        assertNotNull(TestSupport.findText(view, Environment.getExternalStorageDirectory().getAbsolutePath()));
        ListView list = TestSupport.findView(view, ListView.class);
        View row = TestSupport.findText(list, target.getName());
        list.performItemClick(row, list.getPositionForView(row), 0);
        assertNotNull(TestSupport.findText(view, target.getAbsolutePath()));
        assertTrue(TestSupport.clickText(view, main.getString(R.string.select)));
        ShadowLooper.idleMainLooper();
        return view;
    }

    @Test
    public void exportMovesTheStickerToTheChosenFolder() {
        File pictures = new File(Environment.getExternalStorageDirectory(), "Pictures");
        export(pictures);
        // Export moves rather than copies: the file is gone from the stickers folder and from the
        // grid.
        assertTrue(new File(pictures, "b.png").exists());
        assertFalse(new File(folder, "b.png").exists());
        assertEquals(2, grid.getAdapter().getCount());
    }

    @Test
    public void exportRefusesAnExistingTarget() throws Exception {
        File pictures = new File(Environment.getExternalStorageDirectory(), "Pictures");
        pictures.mkdirs();
        // A file with the same name already in the target makes the export refuse and keep the
        // sticker.
        TestSupport.writePng(new File(pictures, "b.png"), 8, 8);
        export(pictures);
        assertTrue(new File(folder, "b.png").exists());
        assertNotNull(TestSupport.findText(root(), main.getString(R.string.choose_a_directory_error)));
    }

    @Test
    public void menuOpensPoliciesStoreMoreAppsAndSettings() {
        shadowOf(main).clickMenuItem(R.id.privacy_policy);
        // Privacy opens the address held in the P1 string, rate uses the http store URL for this
        // package, and more only needs to be a view intent.
        assertEquals(main.getString(R.string.P1), shadowOf(main).getNextStartedActivity().getDataString());
        shadowOf(main).clickMenuItem(R.id.rate);
        assertEquals("http://play.google.com/store/apps/details?id=" + main.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());
        shadowOf(main).clickMenuItem(R.id.more);
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());
        shadowOf(main).clickMenuItem(R.id.settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rateDialogShowsOnceOnALaterStart() {
        // After the first start, dontshowagain in apprater is already true and no dialog has
        // shown. The second start shows the rate dialog. A third start adds none, so the latest
        // dialog is still the same one.
        SharedPreferences prefs = main.getSharedPreferences("apprater", 0);
        assertTrue(prefs.getBoolean("dontshowagain", false));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        Robolectric.buildActivity(MainActivity.class).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(main.getString(R.string.rate_app_title), shadowOf(dialog).getTitle().toString());
        dialog.dismiss();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void backOpensExitPageWhoseResultsCloseOrRate() {
        // Back does not finish the activity; it starts the exit page for a result.
        main.onBackPressed();
        Intent exit = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(com.android.support.exitpage.ExitActivity.class.getName(), exit.getComponent().getClassName());
        // With checkActivities on, a start fails unless some activity resolves it, so the store
        // intent is registered to let the rate result go through.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + main.getPackageName()));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, new android.content.pm.ResolveInfo());
        // Result code 39999 opens the store page and keeps the activity; 29999 finishes it.
        shadowOf(main).receiveResult(exit, 39999, null);
        assertEquals(web.getData(), shadowOf(main).getNextStartedActivity().getData());
        assertFalse(main.isFinishing());
        shadowOf(main).receiveResult(exit, 29999, null);
        assertTrue(main.isFinishing());
    }
}
