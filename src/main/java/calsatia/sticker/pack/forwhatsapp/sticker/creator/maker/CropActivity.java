/*
 * Loads an image from a content URI passed in the "imagePath" extra and places an EraseView over
 * it, sized from the screen width and the image's aspect ratio. The action-bar forward button then
 * asks the EraseView for a masked export. If that export does not succeed, a snackbar action and a
 * second "OK" snackbar lead to a full-image or cropped export instead. An interstitial ad is
 * requested in onCreate and replaced after each close. It may be shown before the full-image
 * export runs.
 */
package calsatia.sticker.pack.forwhatsapp.sticker.creator.maker;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import android.support.v7.app.AppCompatActivity;
import unnamed.EraseView;
import unnamed.ScreenMetrics;

public class CropActivity extends AppCompatActivity {
    private EraseView cropView;
    private ScreenMetrics screenHelper;
    private Bitmap bitmap;
    private RelativeLayout cropLayout;
    private InterstitialAd interstitialAd;
    /**
     * Images whose width and height are both below this many pixels get a warning snackbar, but
     * loading still continues.
     */
    private int minImageSize = 512;
    /**
     * Placeholder values. For any non-null bitmap one of the three branches in onCreate overwrites
     * both, because together they cover every width/height comparison.
     */
    private int cropHeight = 1000, cropWidth = 1000;


    // Parent Callback Listener for Snackbar Push
    class SnackbarCallback extends Snackbar.Callback {
        @Override
        public void onDismissed(Snackbar snackbar, int event) {
            super.onDismissed(snackbar, event);
        }

        @Override
        public void onShown(Snackbar snackbar) {
            super.onShown(snackbar);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        setFullScreen();
        this.setTitle(getResources().getText(R.string.surround_subject_title));
        // Starts the interstitial load early, so it has time to finish before a full-image export
        // is confirmed.
        initAd();
        screenHelper = new ScreenMetrics(this.getApplicationContext());
        try {
            // finish() in the catch only requests closing, so the rest of onCreate still runs.
            // With bitmap still null, the sizing block below throws into its own catch, which
            // shows the error toast.
            bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), Uri.parse(this.getIntent().getStringExtra("imagePath")));
        } catch (Exception e) {
            e.printStackTrace();
            this.finish();
        }

        try {
            // Landscape images get 7/8 of the screen width and the others get 4/5. Height follows
            // the aspect ratio using integer division. Example: a 1080 screen and a 2000x1000
            // bitmap give width 945 and height 945*1000/2000 = 472. A square image on the same
            // screen gets 864x864.
            if (bitmap.getWidth() > bitmap.getHeight()) {
                cropWidth = (screenHelper.getScreenWidth() * 7) / 8;
                cropHeight = cropWidth * bitmap.getHeight() / bitmap.getWidth();
            } else if (bitmap.getWidth() < bitmap.getHeight()) {
                cropWidth = (screenHelper.getScreenWidth() * 4) / 5;
                cropHeight = cropWidth * bitmap.getHeight() / bitmap.getWidth();
            } else if (bitmap.getWidth() == bitmap.getHeight()) {
                cropWidth = (screenHelper.getScreenWidth() * 4) / 5;
                cropHeight = (screenHelper.getScreenWidth() * 4) / 5;
            }


            // Both sides must be small for the warning. A 400x800 image passes silently because
            // its height is not below 512.
            if (bitmap.getWidth() < minImageSize && bitmap.getHeight() < minImageSize) {
                Snackbar snackbar = Snackbar.make(findViewById(R.id.cropImageLayout), getResources().getText(R.string.bigger_image_please), Snackbar.LENGTH_SHORT);
                snackbar.show();
                snackbar.addCallback(new SnackbarCallback());
            }

            cropLayout = findViewById(R.id.cropImageLayout);
            cropView = new EraseView(this, bitmap);

            assert cropLayout != null;

            // addView gives the EraseView its layout params, so they can only be read after this
            // call. The width and height below are written into that same object before the first
            // layout pass.
            cropLayout.addView(cropView);

            ViewGroup.LayoutParams params = cropView.getLayoutParams();
            params.width = cropWidth;
            params.height = cropHeight;

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), " Error while loading Image! ", Toast.LENGTH_SHORT).show();
            // Reverse slide for leaving the screen, the same pair used by onBackPressed.
            overridePendingTransition(R.anim.left_in, R.anim.right_out);
            this.finish();
        }

    }


    public void setFullScreen() {
        try {
            // Any failure while changing window flags is ignored, so the screen still opens
            // without fullscreen.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } catch (Exception e) {

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed already starts finishing. The transition is overridden right after
        // so the back slide plays.
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
        this.finish();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.forward_button, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.actionBarForwardButton:
                // Return code 0 means the masked export succeeded, and the screen only animates.
                // -1 asks the user to surround the subject and offers a full-image export. Any
                // other value asks for a bigger crop and offers exporting the current crop. Both
                // fallbacks need two taps: the snackbar action, then "OK" on a second snackbar.
                int returnCode = cropView.exportMaskedImage();
                if (returnCode == 0) {
                    playEnterTransition();
                } else if (returnCode == -1) {
                    Snackbar snackbar = Snackbar.make(findViewById(R.id.cropImageLayout), getResources().getText(R.string.surround_please_message), Snackbar.LENGTH_SHORT);
                    snackbar.setAction(getString(R.string.procede_anyway), new ShowAdOrResetListener());
                    snackbar.show();
                } else {
                    Snackbar snackbar = Snackbar.make(findViewById(R.id.cropImageLayout), getResources().getText(R.string.big_crop_please), Snackbar.LENGTH_SHORT);
                    snackbar.setAction(getString(R.string.procede_anyway), new ResetCropListener());
                    snackbar.show();
                }
                break;

            default:
                break;
        }

        // Returns true for every item, unknown ones included, so the selection is always reported
        // as handled.
        return true;
    }

    // Asks for confirmation before exporting the full image
    class ShowAdOrResetListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Snackbar snackbar = Snackbar.make(findViewById(R.id.cropImageLayout), getString(R.string.bad_quality_stickers), Snackbar.LENGTH_SHORT);
            snackbar.setAction("OK", new AdOrResetListener());
            snackbar.show();
        }

        // Shows the ad if loaded, then exports the full image
        class AdOrResetListener implements View.OnClickListener {

            @Override
            public void onClick(View v) {
                // If no ad has finished loading, the export runs at once. Otherwise the export
                // waits for onAdClosed, and initAd then swaps in a newly loading instance for any
                // later use.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            initAd();
                            cropView.exportFullImage();
                            playEnterTransition();
                        }
                    });
                    interstitialAd.show();
                } else {
                    cropView.exportFullImage();
                    playEnterTransition();
                }
            }
        }
    }

    // Crop Exceeded Size Listener
    class ResetCropListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Snackbar snackbar = Snackbar.make(findViewById(R.id.cropImageLayout), getString(R.string.bad_quality_stickers), Snackbar.LENGTH_SHORT);
            snackbar.setAction("OK", new ResetConfirmListener());
            snackbar.show();
        }

        // Confirms exporting the current crop
        class ResetConfirmListener implements View.OnClickListener {

            @Override
            public void onClick(View v) {
                // Exports whatever crop the user has drawn, after the second confirmation.
                cropView.exportCroppedResult();
                playEnterTransition();
            }
        }
    }


    // Plays the forward transition animation
    private void playEnterTransition() {
        // Only overrides the pending transition. It starts and finishes nothing by itself.
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    public void initAd() {
        // Each call drops the previous instance and starts a fresh load. isLoaded on the new
        // object stays false until that load completes.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ads));
        AdRequest requestNew = new AdRequest.Builder().build();
        interstitialAd.loadAd(requestNew);
    }

}
