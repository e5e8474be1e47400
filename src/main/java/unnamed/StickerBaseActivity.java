/*
 * Gives subclasses one shared method that opens WhatsApp's add-pack screen for a pack served by
 * this app's StickerContentProvider.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import calsatia.sticker.pack.forwhatsapp.sticker.creator.maker.R;
import calsatia.sticker.pack.forwhatsapp.sticker.creator.maker.StickerContentProvider;
import calsatia.sticker.pack.forwhatsapp.sticker.creator.maker.StickerPack;

/**
 * Base of the screens that hand sticker packs to WhatsApp.
 */
public class StickerBaseActivity extends AppCompatActivity {
    /**
     * Request code passed to startActivityForResult, which comes back with that screen's result.
     */
    public static final int ADD_PACK_REQUEST = 200;

    /**
     * Asks WhatsApp to add the pack served by StickerContentProvider; without WhatsApp a message
     * shows instead.
     */
    protected void addStickerPackToWhatsApp(StickerPack pack) {
        // The identifier and the provider authority together name the pack within this app's
        // provider; the name goes along as a separate extra.
        Intent intent = new Intent("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
        intent.putExtra("sticker_pack_id", pack.identifier);
        intent.putExtra("sticker_pack_authority", StickerContentProvider.authority);
        intent.putExtra("sticker_pack_name", pack.name);
        try {
            startActivityForResult(intent, ADD_PACK_REQUEST);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.whatsapp_not_installed, Toast.LENGTH_LONG).show();
        }
    }
}
