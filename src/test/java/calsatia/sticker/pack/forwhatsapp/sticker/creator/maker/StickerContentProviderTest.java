/*
 * Builds real pack folders under the storage root and records them through StickerPackJsonManager.
 * It then reads them back through the ContentResolver, as WhatsApp would, and checks
 * StickerPackLoader parsing and the StickerPackValidator limits directly. Every test starts from
 * makePacks, which grants storage, writes pack 11 (Cats) as the first entry of a new packs file
 * and appends pack 12 (Dogs). It then re-runs the provider's onCreate so the provider sees both
 * packs. Tests that write more packs call reloadProvider again before querying, and every content
 * URI is built by the uri helper from the provider's authority and the segments given.
 */
package calsatia.sticker.pack.forwhatsapp.sticker.creator.maker;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.graphics.Bitmap;
import android.util.JsonReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import unnamed.StickerPackJsonManager;
import unnamed.StickerPackLoader;
import unnamed.StickerPackValidator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/**
 * The provider WhatsApp reads packs through, and the loader and validator rules behind it.
 */
@RunWith(RobolectricTestRunner.class)
public class StickerContentProviderTest {
    private static final String TRAY = "20240101000000.png";
    /**
     * Two emoji joined by a comma, the form the provider returns for a sticker; makePack splits it
     * to get the list it records, so the two can be compared directly.
     */
    private static final String EMOJIS = "\uD83D\uDE00,\uD83D\uDC31";
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
    /**
     * One manager serves every makePack call; which of its methods runs depends on whether the
     * packs file is being started, a pack added, or a sticker added.
     */
    private final StickerPackJsonManager json = new StickerPackJsonManager();
    /**
     * The storage root exactly as grantStorage handed it to the provider; all pack folders are
     * made beneath it.
     */
    private File root;

    @Before
    public void makePacks() throws Exception {
        root = new File(TestSupport.grantStorage());
        makePack(11, new File(root, "Cats"), true);
        makePack(12, new File(root, "Dogs"), false);
        // Runs after both packs are written so the provider's onCreate finds them already in the
        // packs file.
        reloadProvider();
    }

    @Test
    public void metadataListsAllPacksOrOneByIdentifier() {
        try (Cursor all = resolver.query(uri("metadata"), null, null, null, null)) {
            assertEquals(2, all.getCount());
            // Packs come back in the order they were recorded, so the last row is Dogs, which was
            // added after Cats.
            all.moveToLast();
            assertEquals("12", all.getString(all.getColumnIndexOrThrow("sticker_pack_identifier")));
            assertEquals("Dogs", all.getString(all.getColumnIndexOrThrow("sticker_pack_name")));
            assertEquals("me_1", all.getString(all.getColumnIndexOrThrow("sticker_pack_publisher")));
            assertEquals(TRAY, all.getString(all.getColumnIndexOrThrow("sticker_pack_icon")));
        }
        try (Cursor one = resolver.query(uri("metadata", "11"), null, null, null, null)) {
            assertTrue(one.moveToFirst());
            assertEquals(1, one.getCount());
            assertEquals("Cats", one.getString(one.getColumnIndexOrThrow("sticker_pack_name")));
        }
        // An identifier with no pack yields an empty cursor rather than an exception.
        try (Cursor none = resolver.query(uri("metadata", "99"), null, null, null, null)) {
            assertEquals(0, none.getCount());
        }
    }

    @Test
    public void packsWrittenAfterTheProviderStartedWithoutThemAreListed() throws Exception {
        // Deleting the packs file and swapping in an empty static matcher before onCreate gives a
        // provider that started with no packs at all.
        new File(root, StickerContentProvider.metadataFileName).delete();
        StickerContentProvider.MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        reloadProvider();
        // Cats is then written as a brand-new packs file, and the query must find it without
        // another reload.
        makePack(11, new File(root, "Cats"), true);
        try (Cursor all = resolver.query(uri("metadata"), null, null, null, null)) {
            assertEquals(1, all.getCount());
        }
    }

    @Test
    public void stickersComeWithCommaJoinedEmojisAndServeTheirFiles() throws Exception {
        try (Cursor stickers = resolver.query(uri("stickers", "11"), null, null, null, null)) {
            // One row per sticker written by makePack, in the order written, so the first is
            // s0.webp.
            assertEquals(3, stickers.getCount());
            stickers.moveToFirst();
            assertEquals("s0.webp", stickers.getString(stickers.getColumnIndexOrThrow("sticker_file_name")));
            assertEquals(EMOJIS, stickers.getString(stickers.getColumnIndexOrThrow("sticker_emoji")));
        }
        // A sticker and the tray image are both served byte for byte from the pack folder.
        for (String name : new String[]{"s2.webp", TRAY}) {
            try (InputStream in = resolver.openInputStream(uri("stickers_asset", "11", name))) {
                assertArrayEquals(Files.readAllBytes(new File(root, "Cats/" + name).toPath()), in.readAllBytes());
            }
        }
    }

    @Test
    public void refusesUnknownUrisAndNamesLeavingTheRoot() throws Exception {
        // A path the provider does not match throws, while a known path naming a file the pack
        // lacks gives no descriptor.
        assertThrows(IllegalArgumentException.class, () -> resolver.query(uri("packs"), null, null, null, null));
        assertNull(resolver.openAssetFileDescriptor(uri("stickers_asset", "11", "other.webp"), "r"));

        // A pack named ".." whose files sit beside the storage root.
        makePack(13, new File(root, ".."), false);
        reloadProvider();
        // The file does exist beside the root, so the null below comes from the provider refusing
        // the name, not from a missing file.
        assertTrue(new File(root.getParentFile(), "s0.webp").exists());
        assertNull(resolver.openAssetFileDescriptor(uri("stickers_asset", "13", "s0.webp"), "r"));
    }

    @Test
    public void loaderKeepsAbsentFieldsNullAndSetsStoreLinksOnEveryPack() throws Exception {
        // The JSON carries unknown keys x, z and q, one holding a nested object and array, which
        // must be skipped; the store links sit outside the packs array yet must end up on each
        // pack.
        List<StickerPack> packs = new StickerPackLoader().readStickerPacks(new JsonReader(new StringReader(
                "{\"android_play_store_link\":\"p\",\"x\":{\"y\":[1]},\"ios_app_store_link\":\"i\",\"sticker_packs\":["
                        + "{\"identifier\":\"1\",\"name\":\"n\",\"z\":2,\"publisher_website\":\"w\",\"stickers\":[{\"image_file\":\"a.webp\",\"emojis\":[\"e\",\"f\"],\"q\":0}]},"
                        + "{\"identifier\":\"2\"}]}")));
        assertEquals(2, packs.size());
        StickerPack first = packs.get(0);
        assertEquals("w", first.publisherWebsite);
        // publisher is absent from the JSON, so it stays null instead of becoming an empty string.
        assertNull(first.publisher);
        assertEquals("a.webp", first.getStickers().get(0).fileName);
        assertEquals(Arrays.asList("e", "f"), first.getStickers().get(0).emojis);
        // Pack 2 has no stickers key and still gets an empty, non-null list.
        assertEquals(0, packs.get(1).getStickers().size());
        for (StickerPack pack : packs) {
            assertEquals("p", pack.playStoreLink);
            assertEquals("i", pack.iosAppStoreLink);
        }
    }

    @Test
    public void validatorRefusesMissingFieldsAndTwoOr31Stickers() {
        // Each row blanks one of identifier, name, publisher and tray image in turn, matching the
        // message at the same index; publisher is tried as null, the others as empty strings.
        String[][] missing = {{"", "n", "p", "t"}, {"1", "", "p", "t"}, {"1", "n", null, "t"}, {"1", "n", "p", ""}};
        String[] messages = {"identifier is empty", "name is empty", "publisher is empty", "tray image is empty"};
        for (int i = 0; i < missing.length; i++) {
            assertTrue(validate(missing[i], 3).contains(messages[i]));
        }
        // Messages end with the pack name and sticker count in parentheses; 3 and 30 are the
        // inclusive bounds that pass.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.at_least_three_stickers) + " (n: 2)", validate(null, 2));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.pack_max_size_please_remove) + " (n: 31)", validate(null, 31));
        assertNull(validate(null, 3));
        assertNull(validate(null, 30));
    }

    /** The validator's message for such a pack, or null when it passes. */
    private static String validate(String[] fields, int stickers) {
        // Null fields means a pack with every required field filled, so only the sticker count is
        // under test.
        String[] f = fields == null ? new String[]{"1", "n", "p", "t"} : fields;
        StickerPack pack = new StickerPack(f[0], f[1], f[2], f[3], null, null, null, null);
        // The same Sticker is repeated and copied into an ArrayList, because Collections.nCopies
        // gives an unmodifiable list.
        pack.setStickers(new ArrayList<>(Collections.nCopies(stickers, new Sticker("s.webp", Collections.singletonList("e")))));
        try {
            StickerPackValidator.validate(RuntimeEnvironment.getApplication(), pack);
            return null;
        } catch (IllegalStateException e) {
            return e.getMessage();
        }
    }

    /** Three WEBP stickers and a PNG tray in the folder, recorded as the app records them. */
    private void makePack(int id, File folder, boolean first) throws Exception {
        folder.mkdirs();
        File tray = TestSupport.writePng(new File(folder, TRAY), 96, 96);
        ArrayList<String> emojis = new ArrayList<>(Arrays.asList(EMOJIS.split(",")));
        for (int i = 0; i < 3; i++) {
            File sticker = new File(folder, "s" + i + ".webp");
            Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
            // The OR forces full alpha, and the low bits vary with id and index, so each sticker
            // written here holds its own pixels.
            bitmap.eraseColor(0xFF000000 | (id * 4099 + i * 40503));
            try (FileOutputStream out = new FileOutputStream(sticker)) {
                bitmap.compress(Bitmap.CompressFormat.WEBP, 90, out);
            }
            // The first sticker either starts the packs file or appends a new pack entry, as first
            // chooses; the other two are added to that entry by folder path, so the entry must
            // exist before them.
            if (i > 0) {
                json.addSticker(sticker.getPath(), emojis, folder.getPath());
            } else if (first) {
                json.createPacksFile(id, folder.getPath(), "me_1", sticker.getPath(), emojis, tray.getPath());
            } else {
                json.addPack(id, folder.getPath(), "me_1", sticker.getPath(), emojis, tray.getPath());
            }
        }
    }

    private void reloadProvider() {
        // Calls onCreate again on the registered provider instance so it rereads the packs file
        // written since; try-with-resources releases the client.
        try (ContentProviderClient client = resolver.acquireContentProviderClient(StickerContentProvider.authority)) {
            client.getLocalContentProvider().onCreate();
        }
    }

    private static Uri uri(String... segments) {
        Uri.Builder builder = new Uri.Builder().scheme("content").authority(StickerContentProvider.authority);
        for (String segment : segments) {
            builder.appendPath(segment);
        }
        return builder.build();
    }
}
