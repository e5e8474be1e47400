/*
 * Fills a ListView row for each StickerPackEntry with its short name, full path and a preview
 * image, and wires the row's buttons. Tapping a row records the chosen position and short name in
 * AppState and opens EntryActivity. When an interstitial ad is ready, that ad is shown first; the
 * activity opens only after the ad is dismissed, and then a new ad starts loading. The option
 * button hands the pack to MainActivity.selectPack, and both ad objects are created and start
 * loading in the constructor.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.StringSignature;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

import calsatia.sticker.pack.forwhatsapp.sticker.creator.maker.EntryActivity;
import calsatia.sticker.pack.forwhatsapp.sticker.creator.maker.MainActivity;
import calsatia.sticker.pack.forwhatsapp.sticker.creator.maker.R;

public class StickerPackListAdapter2 extends ArrayAdapter {
    /**
     * Replaced by loadInterstitial whenever an ad is closed, so a click reads whichever instance
     * is newest at that moment.
     */
    InterstitialAd interstitialAd;
    private Context context;
    private int layoutResource;
    /**
     * Raw list of StickerPackEntry items; the same list is passed to the ArrayAdapter superclass
     * and to selectPack.
     */
    private ArrayList stickerPacks;
    private com.facebook.ads.InterstitialAd fbInterstitialAd;


    public StickerPackListAdapter2(Context context, int layoutResource, ArrayList stickerPacks) {
        super(context, layoutResource, stickerPacks);
        this.layoutResource = layoutResource;
        this.context = context;
        this.stickerPacks = stickerPacks;

        // Both ads start loading here so that one may be ready by the first tap.
        loadFbInterstitial();
        loadInterstitial();

        // Sets the com.facebook.ads test ad type and registers a test device id with that
        // library's settings.
        AdSettings.setTestAdType(AdSettings.TestAdType.valueOf(AdSettings.TestAdType.DEFAULT.getAdTypeString()));
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_ID");

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View row = convertView;

        ViewHolder holder;

        // Child views are looked up once per inflated row; recycled rows reuse the holder stored
        // in the tag. The context must be an Activity for the inflater cast.
        if (row == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResource, parent, false);

            holder = new ViewHolder();

            holder.nameTextView = row.findViewById(R.id.stickerPackNametextView);
            holder.pathTextView = row.findViewById(R.id.fullPathToPackTextView);
            holder.previewImage = row.findViewById(R.id.previewStickerPackimageView);
            holder.rippleLayout = row.findViewById(R.id.ripplePackItem);
            holder.optionButton = row.findViewById(R.id.option_button);
            holder.addIcon = row.findViewById(R.id.icAdd);

            row.setTag(holder);

        } else {
            holder = (ViewHolder) row.getTag();
        }

        final StickerPackEntry stickerPack = (StickerPackEntry) stickerPacks.get(position);

        holder.pathTextView.setText(stickerPack.getName());
        // Keeps only the text after the last '/', so "/packs/cats" shows "cats"; a name without
        // '/' gives index -1 + 1 = 0 and shows the whole name.
        holder.nameTextView.setText(stickerPack.getName().substring(stickerPack.getName().lastIndexOf("/") + 1));

        holder.rippleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When fbInterstitialAd.isAdLoaded() is true that ad is tried first; otherwise the
                // InterstitialAd is used if loaded; otherwise the pack opens at once.
                if (fbInterstitialAd.isAdLoaded()){

                    // Only dismissal is acted on, opening the pack with this row's position and
                    // name captured when the row was bound.
                    fbInterstitialAd.setAdListener(new InterstitialAdListener() {

                        @Override
                        public void onAdLoaded(Ad banner) {
                        }

                        @Override
                        public void onLoggingImpression(Ad banner) {
                        }

                        @Override
                        public void onError(Ad banner, AdError adError) {
                        }

                        @Override
                        public void onAdClicked(Ad ad) {
                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            // Starts loading a new ad for the next tap before the pack opens.
                            loadFbInterstitial();
                            AppState.selectedPackPosition = position;
                            AppState.selectedPackName = stickerPack.getName().substring(stickerPack.getName().lastIndexOf("/") + 1);
                            context.startActivity(new Intent(context, EntryActivity.class));
                        }

                        @Override
                        public void onInterstitialDisplayed(Ad ad) {

                        }
                    });
                    fbInterstitialAd.show();

                } else if (interstitialAd.isLoaded()) {

                    // Reached only when the com.facebook.ads ad is not loaded; it follows the same
                    // pattern of opening the pack after the ad closes.
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            loadInterstitial();
                            AppState.selectedPackPosition = position;
                            AppState.selectedPackName = stickerPack.getName().substring(stickerPack.getName().lastIndexOf("/") + 1);
                            context.startActivity(new Intent(context, EntryActivity.class));
                        }
                    });
                    interstitialAd.show();
                }else {
                    // No ad is ready, so the pack opens at once.
                    AppState.selectedPackPosition = position;
                    AppState.selectedPackName = stickerPack.getName().substring(stickerPack.getName().lastIndexOf("/") + 1);
                    context.startActivity(new Intent(context, EntryActivity.class));
                }
            }
        });

        // Logs the preview URI at warning level on every bind.
        Log.w("msg", "item.getImage()" + stickerPack.getUri());
        // Passes the pack name, the whole list, this position and the view given to getView, which
        // is null for a freshly inflated row.
        holder.optionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) context).selectPack(
                        stickerPack.getName(), stickerPacks, position, convertView);
            }
        });
        holder.addIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Time-based signature makes the preview reload on every bind
        Glide.with(context)
                .load(stickerPack.getUri())
                .signature(new StringSignature(String.valueOf(System.currentTimeMillis())))
                .override(250, 250)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .centerCrop()
                .into((ImageView) row.findViewById(R.id.previewStickerPackimageView));

        return row;
    }

    public ArrayList getStickerPacks() {
        return stickerPacks;
    }

    /**
     * Caches a row's child views so recycled rows skip repeated findViewById calls.
     */
    static class ViewHolder {
        TextView nameTextView;
        TextView pathTextView;
        ImageView previewImage;
        RelativeLayout rippleLayout;
        public Button optionButton;
        ImageView addIcon;
    }

    public void loadFbInterstitial() {
        // Each call replaces the previous ad object with a new one for the placement id in string
        // resources and starts loading it; isAdLoaded stays false until loading completes.
        fbInterstitialAd = new com.facebook.ads.InterstitialAd(context, getContext().getString(R.string.fb_int0));
        fbInterstitialAd.loadAd();
    }

    /**
     * Creates a new InterstitialAd with the unit id from string resources and loads it with a
     * default request.
     */
    public void loadInterstitial() {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getString(R.string.interstitial_ads));

        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

}
