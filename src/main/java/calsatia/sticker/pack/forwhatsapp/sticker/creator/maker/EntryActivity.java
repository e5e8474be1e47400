/*
 * Startup screen that creates the app's sticker content provider, then loads and validates every
 * sticker pack on a background task. It then opens the details screen for the pack named in
 * AppState.selectedPackName. LoadPacksTask returns a pair holding either an error message first or
 * the pack list second. onPostExecute either shows the message in the error views, or starts
 * StickerPackDetailsActivity and finishes. The task is cancelled in onDestroy.
 */
package calsatia.sticker.pack.forwhatsapp.sticker.creator.maker;

import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import unnamed.AppAnalytics;
import unnamed.AppState;
import unnamed.StickerBaseActivity;
import unnamed.StickerFileUtil;
import unnamed.StickerPackValidator;

public class EntryActivity extends StickerBaseActivity {

    private View progressView;
    private LoadPacksTask loadTask;

    // Index of the first pack with this name, or 0
    public int findPackIndex(ArrayList<StickerPack> stickerPacks, String name) {
        int index = 0;
        for (int i = 0; i < stickerPacks.size(); i++) {
            // Logs each comparison at warning level, one pair of lines per pack checked.
            Log.w("msg", "identifier==" + stickerPacks.get(i).name);
            Log.w("msg", "name==" + name);
            if (stickerPacks.get(i).name.equals(name)) {
                index = i;
                break;
            }
        }
        return index;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Acquires the provider by its authority and calls its onCreate directly, before packs are
        // read. try-with-resources closes the client. A null client or a failed cast throws into
        // the catch, whose finish() does not stop the rest of onCreate.
        try (ContentProviderClient client = this.getApplicationContext().getContentResolver().acquireContentProviderClient("calsatia.sticker.pack.forwhatsapp.sticker.creator.maker.stickercontentprovider")) {
            StickerContentProvider stickerContentProvider= (StickerContentProvider) client.getLocalContentProvider();
            stickerContentProvider.onCreate();
        }catch (Exception ex){
            finish();
        }

        // Called only for its side effect of creating the analytics instance for this context.
        AppAnalytics.getInstance(this);

        setContentView(R.layout.activity_entry);
        // 0,0 turns off the enter animation for this screen.
        overridePendingTransition(0,0);

        if (getSupportActionBar() != null) {
            this.getSupportActionBar().hide();
        }
        progressView = findViewById(R.id.entry_activity_progress);


        loadTask = new LoadPacksTask(this);
        loadTask.execute();
    }

    private void showError(String message) {
        progressView.setVisibility(View.GONE);
        // The error views are revealed by setting alpha to 1, and the progress view is removed
        // from layout.
        findViewById(R.id.error_message1).setAlpha(1);
        TextView errorMessageTextView = findViewById(R.id.error_message);
        errorMessageTextView.setText(message);
        errorMessageTextView.setAlpha(1);
        findViewById(R.id.error_message2).setAlpha(1);
    }




    class LoadPacksTask extends AsyncTask<Void, Void, Pair<String, ArrayList<StickerPack>>> {

        /**
         * Lets the background work run without this reference holding the activity alive. A null
         * get() means the activity is gone.
         */
        private final WeakReference<EntryActivity> activityRef;

        LoadPacksTask(EntryActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        protected Pair<String, ArrayList<StickerPack>> doInBackground(Void... voids) {
            try {
                Context context = activityRef.get();
                if (context != null) {
                    ArrayList<StickerPack> stickerPackList = StickerFileUtil.fetchStickerPacks(context);
                    Log.w("msg", "stickerPackList-=" + stickerPackList);
                    // An empty list is returned as an error, so the success branch always has at
                    // least one pack to index into.
                    if (stickerPackList.size() == 0) {
                        return new Pair<>("could not find any packs", null);
                    }
                    for (StickerPack stickerPack : stickerPackList) {
                        // validate is called only for its checks. The first exception it throws
                        // ends the loop, and its message becomes the error shown.
                        StickerPackValidator.validate(context, stickerPack);
                    }
                    return new Pair<>(null, stickerPackList);
                } else {
                    return new Pair<>("could not fetch sticker packs", null);
                }
            } catch (Exception e) {
                return new Pair<>(e.getMessage(), null);
            }
        }

        @Override
        protected void onPostExecute(Pair<String, ArrayList<StickerPack>> stringListPair) {
            deliverResult(stringListPair);
        }

        protected void deliverResult(Pair<String, ArrayList<StickerPack>> result) {
            EntryActivity entryActivity = activityRef.get();
            if (entryActivity != null) {
                if (result.first != null) {
                    entryActivity.showError(result.first);
                } else {
                    Intent intent = new Intent(activityRef.get(), StickerPackDetailsActivity.class);
                    intent.putExtra("show_up_button", false);
                    // An unmatched or null-safe mismatch of selectedPackName falls back to index
                    // 0, so the first loaded pack opens.
                    intent.putExtra("sticker_pack", result.second.get(findPackIndex(result.second, AppState.selectedPackName)));

                    entryActivity.startActivity(intent);
                    entryActivity.finish();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel(true) lets the platform interrupt doInBackground. It also stops onPostExecute
        // from running, so no activity is started after destruction.
        if (loadTask != null && !loadTask.isCancelled()) {
            loadTask.cancel(true);
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes with its own exit animation instead of the default back transition.
        finish();
        overridePendingTransition(R.anim.none_animation, R.anim.new_sticker_out);
    }


    @Override
    protected void onPostResume() {
        super.onPostResume();
    }


}
