/*
 * Decodes an image passed in as a byte-array extra and renders three versions of it: the plain
 * image, a white glow built from three outer-shadow blur passes, and a solid white outline built
 * by the mask helpers. The user picks a version by tapping it. The three click listeners share the
 * selection flags, and each one enlarges the tapped view and shrinks the other two. The Done menu
 * item first shows an interstitial if one is loaded and saves only after it closes. saveAndFinish
 * then caps the chosen bitmap at 512 pixels, writes it as PNG, registers it with the media store
 * and returns to MainActivity.
 */
package calsatia.sticker.pack.forwhatsapp.sticker.creator.maker;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import android.support.v7.app.AppCompatActivity;
import android.support.v4.content.ContextCompat;
import unnamed.ScreenMetrics;

public class WhiteBorderActivity extends AppCompatActivity {

    /**
     * Selection state shared by the three click listeners. Each listener sets its own flag and
     * clears the other two, so at most one flag is true. All three stay false until the first tap,
     * and in that case saveAndFinish shakes the views instead of saving.
     */
    private boolean galleryImageSelected = false, stickerBorderSelected = false, solidBorderSelected = false;

    /**
     * View scale factors. Every option starts at 0.55, and the tapped one animates to 1.15, so the
     * chosen option appears about twice the size of the others.
     */
    private float selectedScale = 1.15f, unselectedScale = 0.55f;

    private float baseScale = 0.8f;

    private ImageView galleryImage, stickerBorderImage, solidBorderImage;

    private Bitmap chosenBitmap;

    private ScreenMetrics screenMetrics;
    private Bitmap scaledImage;

    /**
     * Longest side, in pixels, allowed for the saved sticker; saveAndFinish scales larger images
     * down to this size.
     */
    private int maxSize = 512;
    InterstitialAd interstitialAd;
    private com.facebook.ads.InterstitialAd facebookInterstitial;
    private Animation shakeAnimation;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        AdSettings.setTestAdType(AdSettings.TestAdType.valueOf(AdSettings.TestAdType.DEFAULT.getAdTypeString()));
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_ID");
        loadFacebookAd();
        loadInterstitialAd();
        screenMetrics = new ScreenMetrics(getApplicationContext());
        shakeAnimation = AnimationUtils.loadAnimation(getApplication(), R.anim.shake);

        // The image arrives as encoded bytes in the "choosenBitmap" extra. The rest of onCreate
        // dereferences chosenBitmap, so this extra is required.
        if (getIntent().hasExtra("choosenBitmap")) {
            ImageView showPreview = new ImageView(this);
            chosenBitmap = BitmapFactory.decodeByteArray(getIntent().getByteArrayExtra("choosenBitmap"), 0, getIntent().getByteArrayExtra("choosenBitmap").length);
            showPreview.setImageBitmap(chosenBitmap);
        }

        setTitle(getText(R.string.select_title));

        enableFullscreen();

        solidBorderImage = findViewById(R.id.imageViewSolidBorder);

        solidBorderImage.setOnClickListener(new SolidBorderClickListener());

        // Each option view is sized to the full screen width and a quarter of the screen height,
        // e.g. 1080 by 480 on a 1080 by 1920 screen.
        ViewGroup.LayoutParams layoutParamsSolidBorder = solidBorderImage.getLayoutParams();
        layoutParamsSolidBorder.width = screenMetrics.getScreenWidth();
        layoutParamsSolidBorder.height = screenMetrics.getScreenHeight() / 4;


        solidBorderImage.setDrawingCacheEnabled(true);

        galleryImage = findViewById(R.id.imageViewGalleryChoosen);
        stickerBorderImage = findViewById(R.id.imageViewStickerBorderd);

        galleryImage.setDrawingCacheEnabled(true);
        stickerBorderImage.setDrawingCacheEnabled(true);

        ViewGroup.LayoutParams layoutParams = galleryImage.getLayoutParams();
        layoutParams.width = screenMetrics.getScreenWidth();
        layoutParams.height = screenMetrics.getScreenHeight() / 4;

        ViewGroup.LayoutParams layoutParams2 = stickerBorderImage.getLayoutParams();
        layoutParams2.width = screenMetrics.getScreenWidth();
        layoutParams2.height = screenMetrics.getScreenHeight() / 4;


        galleryImage.setImageBitmap(chosenBitmap);
        

        // Produces a bitmap of the same dimensions. addBlurredShadow copies its input before
        // drawing, so chosenBitmap itself is never painted on and still serves the plain option.
        scaledImage = Bitmap.createScaledBitmap(chosenBitmap, chosenBitmap.getWidth(), chosenBitmap.getHeight(), true);


        Paint paintBlurredBorder = new Paint();
        paintBlurredBorder.setAntiAlias(true);
        paintBlurredBorder.setFilterBitmap(true);

        // Solid outline option: radius 5, white paint, and zero inner radius and opacity.
        // createStickerBorderAt pads the rect so the result is 10 pixels wider and taller than the
        // image.
        solidBorderImage.setImageBitmap(createStickerBorderAt(Bitmap.createScaledBitmap(chosenBitmap, chosenBitmap.getWidth(), chosenBitmap.getHeight(), true), paintBlurredBorder, 5, new RectF(0.0f, 0.0f, chosenBitmap.getWidth(), chosenBitmap.getHeight()), Color.WHITE, 0.0f, 0.0f, true, new Canvas()));

        // Each pass reads the alpha of the previous result, including the glow it added, so three
        // passes spread the white halo further than one. The glow cannot grow past the bitmap's
        // own bounds, because the size never changes.
        int timesSchadowedImage = 3;

        for (int i = 0; i < timesSchadowedImage; i++) {
            scaledImage = addBlurredShadow(scaledImage);
        }

        stickerBorderImage.setImageBitmap(scaledImage);

        stickerBorderImage.setOnClickListener(new StickerBorderClickListener());

        galleryImage.setOnClickListener(new GalleryClickListener());

        // All three options start small, matching the selection flags, which start false.
        galleryImage.setScaleX(unselectedScale);
        galleryImage.setScaleY(unselectedScale);

        solidBorderImage.setScaleX(unselectedScale);
        solidBorderImage.setScaleY(unselectedScale);

        stickerBorderImage.setScaleX(unselectedScale);
        stickerBorderImage.setScaleY(unselectedScale);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super so that back navigation uses the slide animation instead of the default
        // one.
        overridePendingTransition(R.anim.left_in, R.anim.right_out);

    }

    /**
     * Adds the fullscreen window flag. Any exception is ignored, and the screen simply keeps its
     * normal window.
     */
    private void enableFullscreen() {
        try {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        } catch (Exception e) {
        }
    }


    /**
     * Returns a new bitmap of the same size: the original pixels plus a white glow around every
     * opaque shape. extractAlpha gives the alpha mask, and the OUTER blur of radius 10 paints only
     * outside that mask, so the image's own pixels stay untouched.
     */
    private Bitmap addBlurredShadow(Bitmap bmp) {

        Bitmap bsb = bmp.extractAlpha();

        BlurMaskFilter bmf = new BlurMaskFilter(10.0f, BlurMaskFilter.Blur.OUTER);

        Paint p = new Paint();
        p.setMaskFilter(bmf);
        p.setColor(Color.WHITE);

        // copy gives a mutable ARGB_8888 bitmap, which Canvas needs to draw into; the input bitmap
        // is never modified.
        Bitmap resultBitmap = Bitmap.createBitmap(bmp);
        resultBitmap = resultBitmap.copy(Bitmap.Config.ARGB_8888, true);

        Canvas c = new Canvas(resultBitmap);
        c.drawBitmap(bsb, 0.0f, 0.0f, p);

        return resultBitmap;

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the done action that onOptionsItemSelected handles.
        getMenuInflater().inflate(R.menu.done_sticker, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.actionBarDoneButton:

                // A loaded Facebook interstitial takes priority over the AdMob one. In both ad
                // paths, saving waits until the ad closes; when neither ad is loaded, the save
                // runs right away.
                if (facebookInterstitial.isAdLoaded()) {
                    facebookInterstitial.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onAdLoaded(Ad ad) {

                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {

                        }

                        @Override
                        public void onAdClicked(Ad ad) {

                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {

                        }

                        @Override
                        public void onInterstitialDisplayed(Ad ad) {

                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            // A fresh ad is requested before saving so the next Done tap can show
                            // one. The permission check that follows is the same as in the no-ad
                            // branch.
                            loadFacebookAd();
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                                if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                                    if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                                        saveAndFinish();
                                    } else {
                                        Snackbar.make(findViewById(R.id.activity_gallery), getText(R.string.grant_permission_please), Snackbar.LENGTH_LONG).show();
                                    }
                                } else {
                                    Snackbar.make(findViewById(R.id.activity_gallery), getText(R.string.grant_permission_please), Snackbar.LENGTH_LONG).show();
                                }
                            } else {

                                saveAndFinish();
                            }
                        }

                    });
                    facebookInterstitial.show();

                } else if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            // Same order as the Facebook path: reload the ad first, then check
                            // permissions and save.
                            loadInterstitialAd();
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {

                                if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                                    if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                                        saveAndFinish();
                                    } else {
                                        Snackbar.make(findViewById(R.id.activity_gallery), getText(R.string.grant_permission_please), Snackbar.LENGTH_LONG).show();
                                    }
                                } else {
                                    Snackbar.make(findViewById(R.id.activity_gallery), getText(R.string.grant_permission_please), Snackbar.LENGTH_LONG).show();
                                }
                            } else {

                                saveAndFinish();
                            }
                        }
                    });
                    interstitialAd.show();

                } else {
                    // Above KITKAT (API 19), saving needs both storage permissions. This screen
                    // never requests them; it only shows the snackbar.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                                saveAndFinish();
                            } else {
                                Snackbar.make(findViewById(R.id.activity_gallery), getText(R.string.grant_permission_please), Snackbar.LENGTH_LONG).show();
                            }
                        } else {
                            Snackbar.make(findViewById(R.id.activity_gallery), getText(R.string.grant_permission_please), Snackbar.LENGTH_LONG).show();
                        }
                    } else {

                        saveAndFinish();
                    }
                }
                break;
            default:
                break;
        }
        // Returns true for every item, including items not matched above.
        return true;
    }

    /**
     * Saves the bitmap behind the selected option and returns to MainActivity. Without a
     * selection, it only shakes the options.
     */
    private void saveAndFinish() {
        Bitmap chosenbitmap = null;

        if (galleryImageSelected) {
            galleryImage.buildDrawingCache();
            galleryImage.setDrawingCacheQuality(ImageView.DRAWING_CACHE_QUALITY_HIGH);
            galleryImage.buildDrawingCache();

            // The pixels come from the drawable's own bitmap, so the view's size and scale
            // animation do not affect what is saved. The drawing-cache calls above do not feed
            // into this result.
            chosenbitmap = ((BitmapDrawable) galleryImage.getDrawable()).getBitmap();
        } else if (stickerBorderSelected) {
            stickerBorderImage.buildDrawingCache();
            stickerBorderImage.setDrawingCacheQuality(ImageView.DRAWING_CACHE_QUALITY_HIGH);
            stickerBorderImage.buildDrawingCache();
            chosenbitmap = ((BitmapDrawable) stickerBorderImage.getDrawable()).getBitmap();
        } else if (solidBorderSelected) {
            solidBorderImage.buildDrawingCache();
            solidBorderImage.setDrawingCacheQuality(ImageView.DRAWING_CACHE_QUALITY_HIGH);
            solidBorderImage.buildDrawingCache();
            chosenbitmap = ((BitmapDrawable) solidBorderImage.getDrawable()).getBitmap();
        } else {
            // Nothing selected yet: shake all options to prompt a choice
            galleryImage.startAnimation(shakeAnimation);
            stickerBorderImage.startAnimation(shakeAnimation);
            solidBorderImage.startAnimation(shakeAnimation);
            return;
        }

        // Works on a mutable ARGB_8888 copy, so the bitmap still shown in the view is not replaced
        // by the scaling below.
        Bitmap bmpSave = Bitmap.createBitmap(chosenbitmap);
        bmpSave = bmpSave.copy(Bitmap.Config.ARGB_8888, true);

        // Keeps the aspect ratio using integer division on the longer side. For example, 1024 by
        // 768 becomes 512 by 384, 300 by 900 becomes 170 by 512 (153600 / 900, truncated), and 800
        // by 800 becomes 512 by 512. Images with both sides at most 512 are kept as they are.
        if (bmpSave.getWidth() > maxSize || bmpSave.getHeight() > maxSize) {
            if (bmpSave.getWidth() > bmpSave.getHeight()) {
                bmpSave = Bitmap.createScaledBitmap(bmpSave, maxSize, (maxSize * bmpSave.getHeight()) / bmpSave.getWidth(), true);
            } else if (bmpSave.getHeight() > bmpSave.getWidth()) {
                bmpSave = Bitmap.createScaledBitmap(bmpSave, (maxSize * bmpSave.getWidth()) / bmpSave.getHeight(), maxSize, true);
            } else {
                bmpSave = Bitmap.createScaledBitmap(bmpSave, maxSize, maxSize, true);
            }
        }

        saveBitmapToStorage(bmpSave);

        // MainActivity is started with CLEAR_TOP and stickerCreated set to 1 whatever the write
        // did, since saveBitmapToStorage reports no result.
        Intent startIntent = new Intent();
        startIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startIntent.setClass(getApplicationContext(), MainActivity.class);
        startIntent.putExtra("stickerCreated", 1);
        startActivity(startIntent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    private void saveBitmapToStorage(Bitmap bitmap) {
        // The default location is a StickersCreator folder under this package's directory in
        // external storage. It is created if absent, but the file name is built the same way
        // either way.
        File stickDir = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + getApplicationContext().getPackageName() + "/StickersCreator");
        String stickerFilename = "";

        if (stickDir.exists() || stickDir.mkdirs()) {
            // The name has one-second resolution, so two saves within the same second resolve to
            // the same file, and the later save overwrites the earlier one.
            stickerFilename = "sticker_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            stickerFilename = stickerFilename + ".png";
        } else {
            stickerFilename = "sticker_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            stickerFilename = stickerFilename + ".png";
        }

        File file = null;
        // A "fileName" extra holding a full path overrides the default location. The sticker is
        // written there, replacing any existing file.
        if (getIntent().hasExtra("fileName")) {
            file = new File(getIntent().getStringExtra("fileName"));
        } else {
            file = new File(stickDir.getPath() + File.separator + stickerFilename);
        }

        if (file != null) {
            try {
                FileOutputStream outputStream = new FileOutputStream(file);
                // PNG is lossless, so compress ignores the quality argument of 10.
                bitmap.compress(Bitmap.CompressFormat.PNG, 10, outputStream);
                outputStream.close();
            } catch (FileNotFoundException e) {
                // Neither failure shows a message, and the caller carries on as if the save
                // succeeded.
                return;
            } catch (IOException e) {
                return;
            }

            // The MediaStore row is inserted only once the write above went through.
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, "CreatedWithStickersCreator");
            values.put(MediaStore.Images.Media.DESCRIPTION, "A sticker!");
            values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png");
            // DATA points the row at the absolute path of the file just written.
            values.put(MediaStore.MediaColumns.DATA, file.toString());

            getApplicationContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);


            try {

                // The scan call is wrapped so that any exception is only printed.
                MediaScannerConnection.scanFile(this, new String[]{file.toString()}, null, new MediaScanListener());

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Completion callback for the media scan; it ignores both the path and the uri.
     */
    class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {

        @Override
        public void onScanCompleted(String path, Uri uri) {
        }
    }

    /**
     * Marks the solid outline as the chosen option, enlarges it and shrinks the other two.
     */
    class SolidBorderClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Setting exactly one flag keeps the at-most-one rule that the if/else chain in
            // saveAndFinish relies on.
            solidBorderSelected = true;
            stickerBorderSelected = false;
            galleryImageSelected = false;


            galleryImage.animate().scaleX(unselectedScale).scaleY(unselectedScale).start();
            stickerBorderImage.animate().scaleX(unselectedScale).scaleY(unselectedScale).start();

            solidBorderImage.animate().scaleX(selectedScale).scaleY(selectedScale).start();

        }

    }

    /**
     * Chooses the plain image; the same flag-and-scale pattern as the other listeners.
     */
    class GalleryClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            stickerBorderSelected = false;
            solidBorderSelected = false;
            galleryImageSelected = true;


            solidBorderImage.animate().scaleX(unselectedScale).scaleY(unselectedScale).start();
            stickerBorderImage.animate().scaleX(unselectedScale).scaleY(unselectedScale).start();

            galleryImage.animate().scaleX(selectedScale).scaleY(selectedScale).start();
        }

    }

    /**
     * Chooses the glow version built by the addBlurredShadow passes.
     */
    class StickerBorderClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            stickerBorderSelected = true;
            solidBorderSelected = false;
            galleryImageSelected = false;


            solidBorderImage.animate().scaleX(unselectedScale).scaleY(unselectedScale).start();
            galleryImage.animate().scaleX(unselectedScale).scaleY(unselectedScale).start();

            stickerBorderImage.animate().scaleX(selectedScale).scaleY(selectedScale).start();


        }

    }

    /**
     * Only defers to the superclass; no ad or bitmap state is paused here.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    /**
     * Multiplies alpha by 255, which saturates every pixel that is not fully transparent. Alpha 1
     * becomes 255 and alpha 0 stays 0, giving a hard mask of the shape.
     */
    private Bitmap applyAlpha(Bitmap orig, Paint paint, boolean blured) {
        return applyAlphaFilter(orig, paint, blured, 255.0f);
    }

    /**
     * Draws orig unfiltered into an ARGB_8888 scratch bitmap, then draws that through the alpha
     * matrix into the result. The result is ALPHA_8 unless blured is true; every caller passes
     * false, so only alpha survives.
     */
    private Bitmap applyAlphaFilter(Bitmap orig, Paint paint, boolean blured, float mult) {
        Paint rPaint = new Paint(paint.getFlags());
        Bitmap r = Bitmap.createBitmap(orig.getWidth(), orig.getHeight(), (blured) ? Bitmap.Config.ARGB_8888 : Bitmap.Config.ALPHA_8);

        Bitmap tempBitmapCpy = Bitmap.createBitmap(orig.getWidth(), orig.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas tempCanvas = new Canvas(tempBitmapCpy);
        tempCanvas.drawBitmap(orig, 0.0f, 0.0f, rPaint);
        // Color matrix that keeps RGB and multiplies alpha by mult
        float[] mat = new float[20];
        for (int i = 0; i < 20; i++) {
            // Index 18 is 3*5+3, the alpha row's alpha column of the 4x5 matrix. Indices 0, 6 and
            // 12 are the R, G and B diagonal, and the offset column stays 0.
            if (i == 18) {
                mat[i] = mult;
            } else if (i == 0 || i == 6 || i == 12) {
                mat[i] = 1.0f;
            } else {
                mat[i] = 0.0f;
            }
        }
        // The filter is set only after the first draw, so the scratch copy holds orig unchanged
        // and the matrix is applied once.
        rPaint.setColorFilter(new ColorMatrixColorFilter(mat));
        Canvas tempCanvasDest = new Canvas(r);
        tempCanvasDest.drawBitmap(tempBitmapCpy, 0.0f, 0.0f, rPaint);
        return r;
    }

    /**
     * Copies first so the caller's rect is not changed. A negative inset grows the rect, which is
     * how createStickerBorder uses this method.
     */
    private RectF insetRect(RectF rect, float x, float y) {
        RectF r = new RectF(rect);
        r.inset(x, y);
        return r;
    }

    /**
     * Copy-then-shift, leaving the passed rect as it was.
     */
    private RectF offsetRect(RectF rect, float x, float y) {
        RectF r = new RectF(rect);
        r.offset(x, y);
        return r;
    }

    /**
     * Returns an ALPHA_8 bitmap the size of orig. With blurRadius 0 or less, the bitmap stays
     * fully transparent, as it does with the 0 passed from onCreate.
     */
    private Bitmap createInnerShadow(Bitmap orig, Paint paint, float blurRadius) {
        Bitmap r = Bitmap.createBitmap(orig.getWidth(), orig.getHeight(), Bitmap.Config.ALPHA_8);
        if (blurRadius > 0.0f) {
            Paint rPaint = new Paint(paint.getFlags());
            Canvas rCanvas = new Canvas(r);
            // Draws the hard mask, then clears it through an INNER-blurred copy of the same mask.
            // Partial coverage near the edge clears less, leaving a soft band along the inside of
            // the outline.
            Bitmap temp = applyAlpha(orig, rPaint, false);
            rCanvas.drawBitmap(temp, 0.0f, 0.0f, rPaint);
            rPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            rPaint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.INNER));
            rCanvas.drawBitmap(temp, 0.0f, 0.0f, rPaint);
        }
        return r;
    }

    /**
     * The result is the rect enlarged by radius on every side and rounded up, e.g. 200 by 150 with
     * radius 5.5 gives 211 by 161. It stays empty when radius is 0 or less.
     */
    private Bitmap createBlurredBorder(Bitmap orig, Paint paint, float radius, RectF rect, float skewingX, float skewingY) {
        Paint rPaint = new Paint(paint.getFlags());
        Bitmap r = Bitmap.createBitmap((int) Math.ceil(rect.width() + (2.0f * radius)), (int) Math.ceil(rect.height() + (2.0f * radius)), Bitmap.Config.ALPHA_8);
        if (radius > 0.0f) {
            rPaint.setMaskFilter(new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL));
            // The hard mask of orig is blurred and drawn into rect shifted by minus the skew
            // values. With padding of -5 from createStickerBorderAt, the shape lands 5 pixels in
            // from each edge, so the blur has room to spread.
            new Canvas(r).drawBitmap(applyAlpha(orig, rPaint, false), null, offsetRect(rect, -skewingX, -skewingY), rPaint);
        }
        return r;
    }

    // Draws a blurred outline in the paint color behind the image, padded by the blur radius
    private Bitmap createStickerBorder(Bitmap orig, Paint paint, float radius, RectF rect, int color, float innerRadius, float innerShadowOpacity, boolean renderOnTop, float paddingX, float paddingY) {
        // rPaint takes only the flags of the caller's paint, then the border color; the caller's
        // own color and filters are not carried over.
        Paint rPaint = new Paint(paint.getFlags());
        Canvas rCanvas = new Canvas();
        rPaint.setColor(color);
        Bitmap blurredBorder = createBlurredBorder(orig, rPaint, radius, rect, paddingX, paddingY);
        Bitmap r = Bitmap.createBitmap(blurredBorder.getWidth(), blurredBorder.getHeight(), Bitmap.Config.ALPHA_8);
        rCanvas.setBitmap(r);
        // Saturating the blurred alpha turns every pixel the blur touched into full coverage. This
        // gives a solid band around the shape, bounded by the radius padding of the bitmap.
        rCanvas.drawBitmap(applyAlpha(blurredBorder, rPaint, false), 0.0f, 0.0f, rPaint);
        rPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        rCanvas.drawBitmap(applyAlphaFilter(createInnerShadow(blurredBorder, rPaint, innerRadius), rPaint, false, innerShadowOpacity), 0.0f, 0.0f, rPaint);
        rPaint.setXfermode(null);
        // With renderOnTop false, the image's own silhouette is cleared, leaving only the ring.
        // onCreate passes true, so the filled mask stays under the image.
        if (!renderOnTop) {
            rPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            rCanvas.drawBitmap(applyAlpha(orig, rPaint, false), null, offsetRect(rect, -paddingX, -paddingY), rPaint);
            rPaint.setXfermode(null);
        }
        // r2 takes orig's config so it can hold color. Drawing the ALPHA_8 mask r onto it uses the
        // paint color, which here is the border color.
        Bitmap r2 = Bitmap.createBitmap(r.getWidth(), r.getHeight(), orig.getConfig());
        rCanvas.setBitmap(r2);
        // The target is the offset rect grown by radius, e.g. (5,5,w+5,h+5) grown by 5 becomes
        // (0,0,w+10,h+10), the full bitmap. The mask is therefore copied 1:1 before orig is drawn
        // over it at the padded position.
        rCanvas.drawBitmap(r, null, insetRect(offsetRect(rect, -paddingX, -paddingY), -radius, -radius), rPaint);
        rCanvas.drawBitmap(orig, null, offsetRect(rect, -paddingX, -paddingY), rPaint);
        applyAlphaFilter(createInnerShadow(orig, rPaint, innerRadius), rPaint, false, innerShadowOpacity);
        rCanvas.drawBitmap(applyAlphaFilter(createInnerShadow(orig, rPaint, innerRadius), rPaint, false, innerShadowOpacity), null, offsetRect(rect, -paddingX, -paddingY), rPaint);
        return r2;
    }

    /**
     * Pads by rect.left - radius and rect.top - radius. For onCreate's rect at (0,0) with radius
     * 5, that is -5, which createStickerBorder negates into a 5-pixel shift.
     */
    private Bitmap createStickerBorderAt(Bitmap orig, Paint paint, float radius, RectF rect, int color, float innerRadius, float innerShadowOpacity, boolean renderOnTop, Canvas drawRect) {
        return createStickerBorder(orig, paint, radius, rect, color, innerRadius, innerShadowOpacity, renderOnTop, rect.left - radius, rect.top - radius);
    }

    /**
     * Replaces the AdMob interstitial with a new instance and starts loading it;
     * onOptionsItemSelected checks isLoaded before showing it.
     */
    public void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ads));

        AdRequest adRequest = new AdRequest.Builder()
                .build();

        interstitialAd.loadAd(adRequest);
    }

    /**
     * Destroys the previous instance before creating and loading a new one, so only one Facebook
     * interstitial is held at a time.
     */
    public void loadFacebookAd() {
        if (facebookInterstitial != null) {
            facebookInterstitial.destroy();
        }
        facebookInterstitial = new com.facebook.ads.InterstitialAd(this, getString(R.string.fb_int2));
        facebookInterstitial.loadAd();
    }

    /**
     * Releases the current Facebook interstitial before the activity goes away.
     */
    @Override
    protected void onDestroy() {
        if (facebookInterstitial != null) {
            facebookInterstitial.destroy();
        }
        super.onDestroy();
    }

}
