/*
 * Edits the single JSON file that lists the app's sticker packs, kept under a fixed name at the
 * external storage root. Every change reads the whole file, edits the parsed tree and writes the
 * whole file back; nothing is held in memory between calls. Every method except createPacksFile
 * needs the file to exist already. Packs are matched by their stored name, so two packs whose
 * folders share a last name segment cannot be told apart.
 */
package unnamed;

import android.os.Environment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Keeps the packs JSON at the external storage root, the file StickerContentProvider serves to
 * WhatsApp. A pack is known by its folder name, the last segment of its path; tray and sticker
 * files are stored as bare file names inside that folder.
 */
public class StickerPackJsonManager {
    /**
     * A fixed location shared by every instance.
     */
    private final File packsFile = new File(Environment.getExternalStorageDirectory(), "stickers_creator_packs_info_whatsapp.json");

    /**
     * Writes a new file holding only this pack with its first sticker.
     */
    public void createPacksFile(int id, String packPath, String author, String stickerPath, ArrayList<String> emojis, String trayPath) throws IOException, JSONException {
        JSONObject root = new JSONObject();
        root.put("android_play_store_link", "");
        root.put("ios_app_store_link", "");
        root.put("sticker_packs", new JSONArray().put(newPack(id, packPath, author, stickerPath, emojis, trayPath)));
        write(root);
    }

    public boolean containsPack(String packPath) throws IOException, JSONException {
        // Reads the file fresh on each call; a missing file throws an IOException rather than
        // returning false.
        return indexOfPack(read(), packPath) >= 0;
    }

    public void addSticker(String stickerPath, ArrayList<String> emojis, String packPath) throws IOException, JSONException {
        JSONObject root = read();
        // The pack must already be listed: an index of -1 makes getJSONObject throw a
        // JSONException before anything is written.
        JSONObject pack = root.getJSONArray("sticker_packs").getJSONObject(indexOfPack(root, packPath));
        pack.getJSONArray("stickers").put(newSticker(stickerPath, emojis));
        write(root);
    }

    public void addPack(int id, String packPath, String author, String stickerPath, ArrayList<String> emojis, String trayPath) throws IOException, JSONException {
        JSONObject root = read();
        // Appends without checking for a pack of the same name; indexOfPack would then find only
        // the first of them.
        root.getJSONArray("sticker_packs").put(newPack(id, packPath, author, stickerPath, emojis, trayPath));
        write(root);
    }

    public void removePack(String packPath) throws IOException, JSONException {
        JSONObject root = read();
        int index = indexOfPack(root, packPath);
        // A name not in the file leaves the file untouched, with no write.
        if (index >= 0) {
            // Removing a pack shifts every later pack down one index.
            root.getJSONArray("sticker_packs").remove(index);
            write(root);
        }
    }

    private JSONObject newPack(int id, String packPath, String author, String stickerPath, ArrayList<String> emojis, String trayPath) throws JSONException {
        JSONObject pack = new JSONObject();
        // The numeric id is stored as a string.
        pack.put("identifier", String.valueOf(id));
        // Keeps only the last path segment: a packPath ending in "Stickers/Cats" is stored as
        // "Cats", the same key indexOfPack compares.
        pack.put("name", new File(packPath).getName());
        pack.put("publisher", author);
        pack.put("tray_image_file", new File(trayPath).getName());
        pack.put("stickers", new JSONArray().put(newSticker(stickerPath, emojis)));
        return pack;
    }

    private JSONObject newSticker(String stickerPath, ArrayList<String> emojis) throws JSONException {
        JSONObject sticker = new JSONObject();
        sticker.put("image_file", new File(stickerPath).getName());
        // The emoji list becomes a JSON array in the same order.
        sticker.put("emojis", new JSONArray(emojis));
        return sticker;
    }

    private int indexOfPack(JSONObject root, String packPath) throws JSONException {
        String name = new File(packPath).getName();
        JSONArray packs = root.getJSONArray("sticker_packs");
        // A linear scan that returns the first match, or -1 when nothing matches.
        for (int i = 0; i < packs.length(); i++) {
            if (name.equals(packs.getJSONObject(i).getString("name"))) {
                return i;
            }
        }
        return -1;
    }

    private JSONObject read() throws IOException, JSONException {
        try (DataInputStream in = new DataInputStream(new FileInputStream(packsFile))) {
            // The buffer is sized from the file's length at this moment; readFully throws
            // EOFException if fewer bytes arrive.
            byte[] bytes = new byte[(int) packsFile.length()];
            in.readFully(bytes);
            return new JSONObject(new String(bytes, "UTF-8"));
        }
    }

    private void write(JSONObject root) throws IOException {
        // FileOutputStream truncates the file first, so the new text fully replaces the old.
        try (OutputStream out = new FileOutputStream(packsFile)) {
            out.write(root.toString().getBytes("UTF-8"));
        }
    }
}
