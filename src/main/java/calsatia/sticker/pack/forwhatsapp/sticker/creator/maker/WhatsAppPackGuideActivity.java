/*
 * Shows a fixed guide layout under its own title.
 */
package calsatia.sticker.pack.forwhatsapp.sticker.creator.maker;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Explains how a pack made here reaches WhatsApp. Back closes it.
 */
public class WhatsAppPackGuideActivity extends AppCompatActivity {

    /**
     * Sets only the layout and title; leaving relies on the default back handling.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whatsapp_pack_guide);
        setTitle(getText(R.string.guide_title));
    }
}
