/*
 * Turns a UTF-8 JSON stream into a list of StickerPack objects in one pass with a streaming
 * JsonReader. parseStickerPacks wraps the stream and hands the reader to readStickerPacks.
 * readStickerPacks reads the top-level object, readStickerPack reads each pack object and
 * readStickers reads each sticker array. Each method consumes exactly its own value, so the reader
 * is left just before the next name. The two store links sit at top level but are copied onto
 * every pack only after the whole object is read.
 */
package unnamed;

import android.util.JsonReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import calsatia.sticker.pack.forwhatsapp.sticker.creator.maker.Sticker;
import calsatia.sticker.pack.forwhatsapp.sticker.creator.maker.StickerPack;

/**
 * Reads the packs JSON that StickerPackJsonManager writes. Absent optional fields stay null, and
 * unknown fields are skipped. The top-level store links are set on every pack.
 */
public class StickerPackLoader {

    public List<StickerPack> parseStickerPacks(InputStream inputStream) throws IOException {
        // Closing the reader in try-with-resources also closes the wrapped InputStreamReader and
        // with it the caller's stream, so the stream cannot be read again after this call.
        try (JsonReader reader = new JsonReader(new InputStreamReader(inputStream, "UTF-8"))) {
            return readStickerPacks(reader);
        }
    }

    /**
     * Expects the reader to be just before a top-level object; any other first token makes
     * beginObject throw IllegalStateException. Returns an empty list when sticker_packs is absent
     * or an empty array.
     */
    public List<StickerPack> readStickerPacks(JsonReader reader) throws IOException {
        List<StickerPack> stickerPacks = new ArrayList<>();
        // Both links stay null when their keys are absent, and every pack then gets null links.
        String androidPlayStoreLink = null;
        String iosAppStoreLink = null;
        reader.beginObject();
        while (reader.hasNext()) {
            String key = reader.nextName();
            if (key.equals("android_play_store_link")) {
                // nextString also accepts a number token, but a JSON null here throws. If a key is
                // repeated, the last value wins.
                androidPlayStoreLink = reader.nextString();
            } else if (key.equals("ios_app_store_link")) {
                iosAppStoreLink = reader.nextString();
            } else if (key.equals("sticker_packs")) {
                reader.beginArray();
                while (reader.hasNext()) {
                    stickerPacks.add(readStickerPack(reader));
                }
                reader.endArray();
            } else {
                // Skips the whole value of an unknown key, nested objects and arrays included, so
                // the reader stays aligned with the next name.
                reader.skipValue();
            }
        }
        reader.endObject();
        // Runs after endObject because the link keys may come after sticker_packs. For example,
        // {sticker_packs:[p1,p2], android_play_store_link:"x"} still gives both packs link x.
        for (StickerPack stickerPack : stickerPacks) {
            stickerPack.setPlayStoreLink(androidPlayStoreLink);
            stickerPack.setIosAppStoreLink(iosAppStoreLink);
        }
        return stickerPacks;
    }

    /**
     * Reads one pack object with its keys in any order. Any missing string stays null and is
     * passed to the constructor as null. A pack without a stickers key gets an empty list rather
     * than null.
     */
    private StickerPack readStickerPack(JsonReader reader) throws IOException {
        String identifier = null, name = null, publisher = null, trayImageFile = null;
        String publisherEmail = null, publisherWebsite = null, privacyPolicyWebsite = null, licenseAgreementWebsite = null;
        List<Sticker> stickers = new ArrayList<>();
        reader.beginObject();
        while (reader.hasNext()) {
            String key = reader.nextName();
            switch (key) {
                case "identifier":
                    identifier = reader.nextString();
                    break;
                case "name":
                    name = reader.nextString();
                    break;
                case "publisher":
                    publisher = reader.nextString();
                    break;
                case "tray_image_file":
                    trayImageFile = reader.nextString();
                    break;
                case "publisher_email":
                    publisherEmail = reader.nextString();
                    break;
                case "publisher_website":
                    publisherWebsite = reader.nextString();
                    break;
                case "privacy_policy_website":
                    privacyPolicyWebsite = reader.nextString();
                    break;
                case "license_agreement_website":
                    licenseAgreementWebsite = reader.nextString();
                    break;
                case "stickers":
                    // A second stickers key replaces the earlier list instead of adding to it.
                    stickers = readStickers(reader);
                    break;
                default:
                    reader.skipValue();
            }
        }
        reader.endObject();
        StickerPack stickerPack = new StickerPack(identifier, name, publisher, trayImageFile, publisherEmail, publisherWebsite, privacyPolicyWebsite, licenseAgreementWebsite);
        stickerPack.setStickers(stickers);
        return stickerPack;
    }

    /**
     * Each sticker object becomes one Sticker. A missing image_file gives null, and a missing
     * emojis key gives an empty list. emojis must be an array of strings, or nextString throws.
     */
    private List<Sticker> readStickers(JsonReader reader) throws IOException {
        List<Sticker> stickers = new ArrayList<>();
        reader.beginArray();
        while (reader.hasNext()) {
            // Reset for every sticker so values never carry over from the previous entry.
            String imageFile = null;
            List<String> emojis = new ArrayList<>();
            reader.beginObject();
            while (reader.hasNext()) {
                String key = reader.nextName();
                if (key.equals("image_file")) {
                    imageFile = reader.nextString();
                } else if (key.equals("emojis")) {
                    reader.beginArray();
                    while (reader.hasNext()) {
                        emojis.add(reader.nextString());
                    }
                    reader.endArray();
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
            stickers.add(new Sticker(imageFile, emojis));
        }
        reader.endArray();
        return stickers;
    }
}
