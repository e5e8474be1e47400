/*
 * Reads every pack and its stickers from this app's StickerContentProvider through a
 * ContentResolver. fetchStickerPacks walks the metadata rows and calls fetchStickers for each
 * pack. fetchStickers queries that pack's sticker rows and opens each sticker file to learn its
 * size. providerUri builds every URI on the provider's authority. A provider failure or a missing
 * column reaches the caller as an exception.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import calsatia.sticker.pack.forwhatsapp.sticker.creator.maker.Sticker;
import calsatia.sticker.pack.forwhatsapp.sticker.creator.maker.StickerContentProvider;
import calsatia.sticker.pack.forwhatsapp.sticker.creator.maker.StickerPack;

/**
 * Reads the packs back through StickerContentProvider, the way WhatsApp sees them.
 */
public class StickerFileUtil {

    /**
     * Path segments are stickers_asset, the identifier and the file name. This URI is used both to
     * open a sticker file and to show the tray image.
     */
    public static Uri getStickerUri(String identifier, String fileName) {
        return providerUri("stickers_asset", identifier, fileName);
    }

    /**
     * Metadata first, then each pack's stickers; a sticker's size is the length of the file the
     * provider opens for it.
     */
    public static ArrayList<StickerPack> fetchStickerPacks(Context context) throws IOException {
        ContentResolver resolver = context.getContentResolver();
        ArrayList<StickerPack> stickerPacks = new ArrayList<>();
        // Queries the metadata path; try-with-resources closes the cursor whether the loop ends or
        // throws.
        try (Cursor cursor = resolver.query(providerUri("metadata"), null, null, null, null)) {
            // A null cursor means the provider could not be queried; it is reported as an
            // IllegalStateException naming the authority.
            if (cursor == null) {
                throw new IllegalStateException("could not fetch from content provider, " + StickerContentProvider.authority);
            }
            while (cursor.moveToNext()) {
                // Every column is looked up by name with getColumnIndexOrThrow, so a missing
                // column fails the whole fetch with IllegalArgumentException.
                StickerPack stickerPack = new StickerPack(
                        cursor.getString(cursor.getColumnIndexOrThrow("sticker_pack_identifier")),
                        cursor.getString(cursor.getColumnIndexOrThrow("sticker_pack_name")),
                        cursor.getString(cursor.getColumnIndexOrThrow("sticker_pack_publisher")),
                        cursor.getString(cursor.getColumnIndexOrThrow("sticker_pack_icon")),
                        cursor.getString(cursor.getColumnIndexOrThrow("sticker_pack_publisher_email")),
                        cursor.getString(cursor.getColumnIndexOrThrow("sticker_pack_publisher_website")),
                        cursor.getString(cursor.getColumnIndexOrThrow("sticker_pack_privacy_policy_website")),
                        cursor.getString(cursor.getColumnIndexOrThrow("sticker_pack_license_agreement_website")));
                stickerPack.setPlayStoreLink(cursor.getString(cursor.getColumnIndexOrThrow("android_play_store_link")));
                stickerPack.setIosAppStoreLink(cursor.getString(cursor.getColumnIndexOrThrow("ios_app_download_link")));
                // Every pack triggers one stickers query plus one file open per sticker, so the
                // cost grows with the total sticker count.
                stickerPack.setStickers(fetchStickers(resolver, stickerPack.identifier));
                stickerPacks.add(stickerPack);
            }
        }
        return stickerPacks;
    }

    private static List<Sticker> fetchStickers(ContentResolver resolver, String identifier) throws IOException {
        List<Sticker> stickers = new ArrayList<>();
        // Queries the stickers path for this identifier. Unlike the metadata query, a null cursor
        // here just yields an empty list.
        try (Cursor cursor = resolver.query(providerUri("stickers", identifier), null, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                String fileName = cursor.getString(cursor.getColumnIndexOrThrow("sticker_file_name"));
                String emojis = cursor.getString(cursor.getColumnIndexOrThrow("sticker_emoji"));
                // Emojis arrive as one comma-separated string, so "a,b" becomes a two-element
                // list, copied into an ArrayList that can grow.
                Sticker sticker = new Sticker(fileName, new ArrayList<>(Arrays.asList(emojis.split(","))));
                try (AssetFileDescriptor descriptor = resolver.openAssetFileDescriptor(getStickerUri(identifier, fileName), "r")) {
                    // A null descriptor leaves the sticker's size unset; either way the descriptor
                    // is closed before the next row.
                    if (descriptor != null) {
                        sticker.setSize(descriptor.getLength());
                    }
                }
                stickers.add(sticker);
            }
        }
        return stickers;
    }

    /**
     * appendPath encodes each segment, so an identifier or name containing a slash stays a single
     * segment.
     */
    private static Uri providerUri(String... segments) {
        Uri.Builder builder = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(StickerContentProvider.authority);
        for (String segment : segments) {
            builder.appendPath(segment);
        }
        return builder.build();
    }
}
