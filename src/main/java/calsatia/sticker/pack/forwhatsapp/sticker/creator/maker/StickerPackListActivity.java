/*
 * Shows the packs from the "sticker_pack_list" extra in a vertical list and keeps each row's
 * added-to-WhatsApp state current. onCreate builds the adapter around the list and registers a
 * global layout listener. onListGlobalLayout sizes the thumbnail strip from the first row.
 * onResume asks WhatsApp's provider about every pack, stores the answer on each pack object and
 * has the adapter redraw.
 */
package calsatia.sticker.pack.forwhatsapp.sticker.creator.maker;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;

import unnamed.PackListItemListener;
import unnamed.StickerBaseActivity;
import unnamed.StickerPackListAdapter;
import unnamed.StickerPackListLayoutListener;
import unnamed.StickerPackViewHolder;

/**
 * Lists the packs of the "sticker_pack_list" extra, each with as many sticker thumbnails as fit
 * its row and an add button; packs WhatsApp already holds show a check instead.
 */
public class StickerPackListActivity extends StickerBaseActivity {
    /**
     * Unparcelled from the intent in onCreate; onResume then updates the whitelist flag on each
     * element.
     */
    private ArrayList<StickerPack> stickerPacks;
    private RecyclerView packRecyclerView;
    /**
     * Besides the packs, it receives the preview count computed in onListGlobalLayout.
     */
    private StickerPackListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_pack_list);
        stickerPacks = getIntent().getParcelableArrayListExtra("sticker_pack_list");

        packRecyclerView = findViewById(R.id.sticker_pack_list);
        packRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new StickerPackListAdapter(stickerPacks, new PackListItemListener(this));
        packRecyclerView.setAdapter(adapter);
        packRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new StickerPackListLayoutListener(this));
    }

    /**
     * WhatsApp may have added a pack while this screen was away, so the flags are read again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Each pack costs one provider query, made every time the screen resumes.
        for (StickerPack stickerPack : stickerPacks) {
            stickerPack.setWhitelisted(isWhitelisted(stickerPack));
        }
        // Redraws every row, since any number of flags may have changed.
        adapter.notifyDataSetChanged();
    }

    /**
     * Thumbnails are as many as fit the first row's preview strip; every thumbnail but the last
     * takes one pixel of spacing.
     */
    public void onListGlobalLayout() {
        // Null until the first row is laid out, for example while the list is empty; nothing is
        // set then.
        StickerPackViewHolder holder = (StickerPackViewHolder) packRecyclerView.findViewHolderForAdapterPosition(0);
        if (holder != null) {
            int imageSize = getResources().getDimensionPixelSize(R.dimen.sticker_pack_list_item_preview_image_size);
            // With a 300 px strip and 59 px images, (300 + 1) / (59 + 1) = 5, and five images plus
            // four one-pixel gaps take 299 px.
            adapter.setPreviewCount((holder.previewContainer.getWidth() + 1) / (imageSize + 1));
        }
    }

    public void onAddButtonClicked(StickerPack pack) {
        addStickerPackToWhatsApp(pack);
    }

    /**
     * Asks WhatsApp's whitelist provider; false when it does not answer.
     */
    private boolean isWhitelisted(StickerPack pack) {
        // The is_whitelisted path under WhatsApp's whitelist-check authority, carrying this app's
        // provider authority and the pack identifier as query parameters.
        Uri uri = new Uri.Builder().scheme("content").authority("com.whatsapp.provider.sticker_whitelist_check")
                .appendPath("is_whitelisted")
                .appendQueryParameter("authority", StickerContentProvider.authority)
                .appendQueryParameter("identifier", pack.identifier).build();
        try (Cursor cursor = getContentResolver().query(uri, null, null, null, null)) {
            // Only a first row whose result column equals 1 gives true. A null or empty cursor
            // gives false, while a row without the result column makes getColumnIndexOrThrow
            // throw. Try-with-resources closes the cursor on every path and skips a null one.
            return cursor != null && cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndexOrThrow("result")) == 1;
        }
    }
}
