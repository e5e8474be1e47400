/*
 * Walks the screens a pack passes through on its way to WhatsApp, using packs written to external
 * storage as the app writes them. It covers the main grid, EntryActivity, the details and info
 * screens, and the pack list, where WhitelistProvider fakes WhatsApp's answer. setUp grants
 * storage and makes AsyncTask work run at once on the calling thread, so idling the main looper is
 * enough to finish loading. Tests that write packs after the provider last ran call reloadProvider
 * before reading them. makePack decides, from the packs file alone, whether to start that file,
 * add a pack or add a sticker.
 */
package calsatia.sticker.pack.forwhatsapp.sticker.creator.maker;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import unnamed.AppState;
import unnamed.StickerFileUtil;
import unnamed.StickerPackJsonManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The screens WhatsApp's side goes through, on packs made as the app makes them.
 */
@RunWith(RobolectricTestRunner.class)
public class WhatsAppScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.grantStorage();
        // Runnable::run executes each task immediately on the caller, so no background thread is
        // left to wait for.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void tappedPackOpensItsDetailsWhichAddToWhatsApp() throws Exception {
        makePack(101, "Alpha", 3);
        // The returned size counts only the sticker files, not the tray, and is the figure the
        // details screen must show.
        long size = makePack(102, "Cats (2)", 3);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = main.findViewById(R.id.whatsAppgridView);
        // Position 1 is the second pack written; its name, with a space and parentheses, must
        // survive unchanged.
        View row = grid.getAdapter().getView(1, null, grid);
        assertEquals("Cats (2)", text(row, R.id.stickerPackNametextView));
        // Tapping the ripple both records the pack name in AppState and starts EntryActivity.
        assertTrue(row.findViewById(R.id.ripplePackItem).performClick());
        assertEquals("Cats (2)", AppState.selectedPackName);

        Intent entry = shadowOf(main).getNextStartedActivity();
        assertEquals(EntryActivity.class.getName(), entry.getComponent().getClassName());
        Activity entryActivity = Robolectric.buildActivity(EntryActivity.class, entry).setup().get();
        // Idling lets EntryActivity finish loading and start the details screen read below.
        shadowOf(Looper.getMainLooper()).idle();
        Intent detailsIntent = shadowOf(entryActivity).getNextStartedActivity();
        Activity details = Robolectric.buildActivity(StickerPackDetailsActivity.class, detailsIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = details.getWindow().getDecorView();
        assertEquals("Cats (2)", text(root, R.id.pack_name));
        assertEquals("me_1", text(root, R.id.author));
        // Formatted through the same Formatter call, so the expected text follows its rounding and
        // units.
        assertEquals(Formatter.formatShortFileSize(app, size), text(root, R.id.pack_size));
        assertNotNull(((ImageView) details.findViewById(R.id.tray_image)).getDrawable());
        RecyclerView stickers = details.findViewById(R.id.sticker_list);
        // One child per sticker: all three stickers of the pack are shown.
        assertEquals(3, stickers.getChildCount());

        details.findViewById(R.id.add_to_whatsapp_button).performClick();
        // The add button starts the enable intent for a result under request code 200, carrying
        // the pack's id, the provider authority and the name.
        ShadowActivity.IntentForResult add = shadowOf(details).getNextStartedActivityForResult();
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", add.intent.getAction());
        assertEquals("102", add.intent.getStringExtra("sticker_pack_id"));
        assertEquals(StickerContentProvider.authority, add.intent.getStringExtra("sticker_pack_authority"));
        assertEquals("Cats (2)", add.intent.getStringExtra("sticker_pack_name"));
        assertEquals(200, add.requestCode);

        // With activity checking on, Robolectric resolves started intents against installed apps;
        // no app handles the WhatsApp action, so the second tap ends in the not-installed toast.
        shadowOf(app).checkActivities(true);
        details.findViewById(R.id.add_to_whatsapp_button).performClick();
        assertEquals(app.getString(R.string.whatsapp_not_installed), ShadowToast.getTextOfLatestToast());

        assertTrue(shadowOf(details).clickMenuItem(R.id.action_info));
        Activity info = Robolectric.buildActivity(StickerPackInfoActivity.class, shadowOf(details).getNextStartedActivity()).setup().get();
        // makePack records no website, email or privacy policy for pack 102, so all three links
        // are hidden.
        for (int id : new int[]{R.id.view_webpage, R.id.send_email, R.id.privacy_policy}) {
            assertEquals(View.GONE, info.findViewById(id).getVisibility());
        }
    }

    @Test
    public void loadingDotsTickOnlyWhileOnScreen() {
        // A one-element array lets the anonymous subclass change the counter.
        int[] ticks = {0};
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        DotsProgressBar dots = new DotsProgressBar(screen) {
            @Override
            public void invalidate() {
                ticks[0]++;
                super.invalidate();
            }
        };
        screen.setContentView(dots);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(ticks[0] > 0);
        // Replacing the content detaches the dots, and two seconds then pass with no tick.
        screen.setContentView(new View(screen));
        ticks[0] = 0;
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(0, ticks[0]);
        // Reattaching the same view restarts the ticking.
        screen.setContentView(dots);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(ticks[0] > 0);
    }

    @Test
    public void packOfTwoStickersShowsValidatorMessage() throws Exception {
        makePack(201, "Duo", 2);
        // Started with no intent, EntryActivity loads every pack through the provider; the only
        // pack fails validation.
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(entry).getNextStartedActivity());
        TextView error = entry.findViewById(R.id.error_message);
        // Alpha 1 means the error text is fully shown.
        assertEquals(1f, error.getAlpha(), 0f);
        // The message ends with the pack name and its sticker count.
        assertEquals(app.getString(R.string.at_least_three_stickers) + " (Duo: 2)", error.getText().toString());
    }

    @Test
    public void infoLinksOpenWebsiteMailAndPrivacyPolicy() throws Exception {
        makePack(7, "Web", 3);
        // Reloaded so the provider includes pack 7, whose identifier the hand-built pack below
        // reuses.
        reloadProvider();
        // Built directly with email, website and privacy policy set, so the info screen shows all
        // three links; the sticker list is empty but non-null.
        StickerPack pack = new StickerPack("7", "Web", "me_1", "20240101000000.png", "me@example.com", "https://example.com", "https://example.com/privacy", "");
        pack.setStickers(new ArrayList<Sticker>());
        Intent intent = new Intent(app, StickerPackDetailsActivity.class).putExtra("sticker_pack", pack);
        Activity details = Robolectric.buildActivity(StickerPackDetailsActivity.class, intent).setup().get();
        assertTrue(shadowOf(details).clickMenuItem(R.id.action_info));
        Activity info = Robolectric.buildActivity(StickerPackInfoActivity.class, shadowOf(details).getNextStartedActivity()).setup().get();

        assertTrue(info.findViewById(R.id.view_webpage).performClick());
        Intent web = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://example.com", web.getDataString());
        assertTrue(info.findViewById(R.id.send_email).performClick());
        // The email link starts a chooser, whose EXTRA_INTENT holds the SENDTO intent with a
        // mailto address.
        Intent mail = shadowOf(info).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("me@example.com", mail.getData().getSchemeSpecificPart());
        assertTrue(info.findViewById(R.id.privacy_policy).performClick());
        assertEquals("https://example.com/privacy", shadowOf(info).getNextStartedActivity().getDataString());
    }

    @Test
    public void listShowsRowsThumbnailsAndWhitelistedCheck() throws Exception {
        makePack(301, "Alpha", 3);
        makePack(302, "Big", 9);
        reloadProvider();
        // Read through the app's own loader, so stickers and sizes match what the list screen
        // receives.
        ArrayList<StickerPack> packs = StickerFileUtil.fetchStickerPacks(app);
        // Registered under WhatsApp's whitelist authority so the list's per-pack question reaches
        // the fake.
        ShadowContentResolver.registerProviderInternal("com.whatsapp.provider.sticker_whitelist_check", new WhitelistProvider());

        Intent intent = new Intent(app, StickerPackListActivity.class).putParcelableArrayListExtra("sticker_pack_list", packs);
        Activity list = Robolectric.buildActivity(StickerPackListActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = list.findViewById(R.id.sticker_pack_list);
        View first = rows.findViewHolderForAdapterPosition(0).itemView;
        View second = rows.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Alpha", text(first, R.id.sticker_pack_title));
        assertEquals("me_1", text(first, R.id.sticker_pack_publisher));
        assertEquals(Formatter.formatShortFileSize(app, packs.get(0).getTotalSize()), text(first, R.id.sticker_pack_filesize));
        LinearLayout previews = second.findViewById(R.id.sticker_packs_list_item_image_list);
        // How many preview images of the dimension's size s fit in width w with one pixel between
        // them: n images need n*s + (n-1) pixels, so n = (w+1)/(s+1). The next check keeps this
        // between 4 and 8, so the nine-sticker pack is cut short while still showing more than
        // three.
        int fit = (previews.getWidth() + 1) / (list.getResources().getDimensionPixelSize(R.dimen.sticker_pack_list_item_preview_image_size) + 1);
        assertTrue(fit > 3 && fit < 9);
        assertEquals(fit, previews.getChildCount());
        // The three-sticker pack shows all three, fewer than would fit.
        assertEquals(3, ((LinearLayout) first.findViewById(R.id.sticker_packs_list_item_image_list)).getChildCount());
        assertNotNull(((ImageView) previews.getChildAt(0)).getDrawable());

        first.findViewById(R.id.add_button_on_list).performClick();
        // Pack 301 is not whitelisted, so its add button starts the enable intent.
        Intent add = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", add.getAction());
        assertEquals("301", add.getStringExtra("sticker_pack_id"));
        ImageView check = second.findViewById(R.id.add_button_on_list);
        // Pack 302 is reported added, so its button shows the check icon and has no click listener
        // to run.
        assertEquals(R.drawable.ic_check_all_grey600_24dp, shadowOf(check.getDrawable()).getCreatedFromResId());
        assertFalse(check.performClick());
    }

    /** WhatsApp's answer: only pack 302 has been added. */
    public static class WhitelistProvider extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"result"});
            // One row, one column: 1 for identifier 302, and 0 for any other or missing
            // identifier.
            cursor.addRow(new Object[]{"302".equals(uri.getQueryParameter("identifier")) ? 1 : 0});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The provider learns the sticker URIs of the packs JSON when it is created. */
    private void reloadProvider() {
        try (ContentProviderClient client = app.getContentResolver().acquireContentProviderClient(StickerContentProvider.authority)) {
            // onCreate is called again on the live instance rather than building a new provider.
            client.getLocalContentProvider().onCreate();
        }
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * A pack as the app makes it: a marked folder under the storage root, WEBP stickers, a PNG
     * tray and its entry in the packs JSON. Returns the size of its stickers.
     */
    private static long makePack(int id, String name, int count) throws Exception {
        File root = Environment.getExternalStorageDirectory();
        File folder = new File(root, name);
        folder.mkdirs();
        // The empty marker file sits beside the images; createNewFile leaves an existing one
        // untouched.
        new File(folder, "0aaaaa_this_is_a_whatsapp_sticker_directory_pack.txt").createNewFile();
        File tray = TestSupport.writePng(new File(folder, "20240101000000.png"), 96, 96);
        StickerPackJsonManager json = new StickerPackJsonManager();
        ArrayList<String> emojis = new ArrayList<>(Arrays.asList("\uD83D\uDE00", "\uD83D\uDC31"));
        long size = 0;
        for (int i = 0; i < count; i++) {
            // Zero-padded to two digits, so all names have equal length and follow the index when
            // sorted.
            File sticker = new File(folder, String.format("202401010000%02d.webp", i));
            Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
            // Opaque, with a colour that changes with the index, so stickers within one pack
            // differ.
            bitmap.eraseColor(0xFF000000 | (i * 40503));
            try (FileOutputStream out = new FileOutputStream(sticker)) {
                bitmap.compress(Bitmap.CompressFormat.WEBP, 90, out);
            }
            size += sticker.length();
            // Checked for every sticker: the first sticker of the first pack starts the packs
            // file, the first of any later pack adds its entry, and the rest are added to that
            // pack by folder path.
            if (!new File(root, StickerContentProvider.metadataFileName).exists()) {
                json.createPacksFile(id, folder.getPath(), "me_1", sticker.getPath(), emojis, tray.getPath());
            } else if (json.containsPack(folder.getPath())) {
                json.addSticker(sticker.getPath(), emojis, folder.getPath());
            } else {
                json.addPack(id, folder.getPath(), "me_1", sticker.getPath(), emojis, tray.getPath());
            }
        }
        return size;
    }
}
