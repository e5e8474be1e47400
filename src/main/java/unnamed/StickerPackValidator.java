/*
 * Checks a parsed pack before it is used and throws IllegalStateException on the first rule it
 * breaks, in a fixed order: identifier, name, publisher, tray icon, then sticker count.
 * TextUtils.isEmpty treats null and an empty string alike, so fields the loader left null fail
 * here. The count messages come from string resources and end with the pack name and the count; a
 * pack "Cats" with 2 stickers gives "... (Cats: 2)". Exactly 3 and exactly 30 stickers pass.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import calsatia.sticker.pack.forwhatsapp.sticker.creator.maker.R;
import calsatia.sticker.pack.forwhatsapp.sticker.creator.maker.StickerPack;

/**
 * Refuses a pack WhatsApp would not take: an empty identifier, name, publisher or tray image, or
 * fewer than 3 or more than 30 stickers.
 */
public class StickerPackValidator {

    public static void validate(Context context, StickerPack stickerPack) throws IllegalStateException {
        if (TextUtils.isEmpty(stickerPack.identifier)) {
            throw new IllegalStateException("sticker pack identifier is empty");
        }
        if (TextUtils.isEmpty(stickerPack.name)) {
            throw new IllegalStateException("sticker pack name is empty, sticker pack identifier: " + stickerPack.identifier);
        }
        if (TextUtils.isEmpty(stickerPack.publisher)) {
            throw new IllegalStateException("sticker pack publisher is empty, sticker pack identifier: " + stickerPack.identifier);
        }
        if (TextUtils.isEmpty(stickerPack.trayIconFile)) {
            throw new IllegalStateException("sticker pack tray image is empty, sticker pack identifier: " + stickerPack.identifier);
        }
        int count = stickerPack.getStickers().size();
        if (count < 3) {
            throw new IllegalStateException(context.getString(R.string.at_least_three_stickers) + " (" + stickerPack.name + ": " + count + ")");
        }
        if (count > 30) {
            throw new IllegalStateException(context.getString(R.string.pack_max_size_please_remove) + " (" + stickerPack.name + ": " + count + ")");
        }
    }
}
