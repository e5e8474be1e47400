/*
 * Fills a details screen for the pack passed in the "sticker_pack" extra: header texts, tray
 * image, a four-column grid of its stickers, an add button and an info menu item. onCreate reads
 * the pack once and keeps it in stickerPack; the add button and the info item both use it later.
 * The tray image URI comes from StickerFileUtil, so it points into StickerContentProvider rather
 * than at a plain file.
 */
package calsatia.sticker.pack.forwhatsapp.sticker.creator.maker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.text.format.Formatter;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import unnamed.ScreenMetrics;
import unnamed.StickerBaseActivity;
import unnamed.StickerFileUtil;
import unnamed.StickerGridAdapter2;

/**
 * Shows one pack, from the "sticker_pack" extra, with its stickers in a grid and a button that
 * adds it to WhatsApp.
 */
public class StickerPackDetailsActivity extends StickerBaseActivity {
    /**
     * Serves as both the grid's span count and the divisor for cell size, so changing it keeps the
     * cells filling the screen width.
     */
    private static final int COLUMNS = 4;
    private StickerPack stickerPack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_pack_details);
        stickerPack = getIntent().getParcelableExtra("sticker_pack");
        // The action bar can be absent, hence the null check. The up arrow shows only when the
        // caller asked for it and is hidden by default.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(getIntent().getBooleanExtra("show_up_button", false));
        }
        setTitle(stickerPack.name);

        ((TextView) findViewById(R.id.pack_name)).setText(stickerPack.name);
        ((TextView) findViewById(R.id.author)).setText(stickerPack.publisher);
        ((TextView) findViewById(R.id.pack_size)).setText(Formatter.formatShortFileSize(this, stickerPack.getTotalSize()));
        ((ImageView) findViewById(R.id.tray_image)).setImageURI(StickerFileUtil.getStickerUri(stickerPack.identifier, stickerPack.trayIconFile));

        int padding = getResources().getDimensionPixelSize(R.dimen.sticker_pack_details_image_padding);
        // Each cell is a quarter of the screen width, so a 1080 px screen gives 270 px images; the
        // padding dimension goes to the adapter separately.
        int imageSize = new ScreenMetrics(this).getScreenWidth() / COLUMNS;
        BottomFadingRecyclerView recyclerView = findViewById(R.id.sticker_list);
        recyclerView.setLayoutManager(new GridLayoutManager(this, COLUMNS));
        recyclerView.setAdapter(new StickerGridAdapter2(getLayoutInflater(), R.drawable.app_icon1, imageSize, padding, stickerPack));

        findViewById(R.id.add_to_whatsapp_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addStickerPackToWhatsApp(stickerPack);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toolbar, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The info screen gets publisher website, email and privacy policy as three separate
        // string extras and hides any that are empty.
        if (item.getItemId() == R.id.action_info) {
            Intent intent = new Intent(this, StickerPackInfoActivity.class);
            intent.putExtra("sticker_pack_website", stickerPack.publisherWebsite);
            intent.putExtra("sticker_pack_email", stickerPack.publisherEmail);
            intent.putExtra("sticker_pack_privacy_policy", stickerPack.privacyPolicyWebsite);
            startActivity(intent);
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
