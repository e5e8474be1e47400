/*
 * Lets the user brush away or bring back parts of an image on a MaskPaintView, then passes the
 * result on as PNG bytes. onCreate decodes the incoming bytes, sizes and centres the view, and
 * wires four floating buttons and a brush-size bar to the view's setters. Later, the forward menu
 * item reads the view's bitmap back. The view, the button animator and the colour cursor are the
 * state these handlers share, so onCreate must set all of them before any click can arrive.
 */
package calsatia.sticker.pack.forwhatsapp.sticker.creator.maker;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Space;

import java.io.ByteArrayOutputStream;

import unnamed.FabMenuAnimator;
import unnamed.FloatingButtonsAnimator;
import unnamed.MaskPaintView;

/**
 * Erases parts of the cut-out with a brush and restores them, on a mask whose colour can be
 * changed. The image arrives as PNG bytes in "choosenBitmap" with its size in "widthscreen" and
 * "heightscreen"; "Wscreen" is the screen width it is fitted into.
 */
public class EraseActivity extends AppCompatActivity {
    /**
     * Built from the decoded input in onCreate and read again on forward, so the edits made here
     * are what gets sent on.
     */
    private MaskPaintView maskPaintView;
    /**
     * Holds the expanded state that the menu button toggles.
     */
    private FloatingButtonsAnimator buttonsAnimator;
    /**
     * Filled from the mask_colors array resource; the colour button steps through it.
     */
    private int[] maskColors;
    /**
     * Position in maskColors of the current mask colour. onCreate never applies the colour at
     * index 0 to the view, so the first press applies index 1.
     */
    private int maskColorIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_erase);
        setTitle(getText(R.string.erase_title));

        byte[] png = getIntent().getByteArrayExtra("choosenBitmap");
        Bitmap bitmap = BitmapFactory.decodeByteArray(png, 0, png.length);
        maskPaintView = new MaskPaintView(this, bitmap);

        // The image keeps its size unless it is wider than the screen, where it is scaled down to
        // the screen width keeping its ratio: 512x300 on a 480 px screen gives 480x281.
        int width = getIntent().getIntExtra("widthscreen", bitmap.getWidth());
        // A missing size extra falls back to the decoded bitmap's own size. A missing screen width
        // falls back to that width, which makes the check below false, so no scaling happens.
        int height = getIntent().getIntExtra("heightscreen", bitmap.getHeight());
        int screenWidth = getIntent().getIntExtra("Wscreen", width);
        if (width > screenWidth) {
            // Height is scaled before width is overwritten because it needs the original width;
            // integer division drops any fraction.
            height = height * screenWidth / width;
            width = screenWidth;
        }
        // The view gets the fitted size and sits centred in eraseImageLayout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        ((ViewGroup) findViewById(R.id.eraseImageLayout)).addView(maskPaintView, params);

        FloatingActionButton menuFab = findViewById(R.id.fabEraseMenu);
        FloatingActionButton eraseFab = findViewById(R.id.fabErase);
        FloatingActionButton restoreFab = findViewById(R.id.fabRestore);
        FloatingActionButton colorFab = findViewById(R.id.fabMaskColor);
        SeekBar sizeSeekBar = findViewById(R.id.seekBarBrushSize);

        // The animator receives the same three action buttons and menu button as the view's
        // FabMenuAnimator, plus the two spacer views from the layout.
        buttonsAnimator = new FloatingButtonsAnimator(eraseFab, restoreFab, colorFab, menuFab,
                findViewById(R.id.spaceFabOne), findViewById(R.id.spaceFabTwo), this);
        maskPaintView.setFabMenuAnimater(new FabMenuAnimator(menuFab, eraseFab, restoreFab, colorFab, sizeSeekBar));
        maskColors = getResources().getIntArray(R.array.mask_colors);

        menuFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press flips the animator's current state, so presses alternate between
                // expanding and collapsing.
                buttonsAnimator.setExpanded(!buttonsAnimator.isExpanded());
            }
        });
        eraseFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The erase and restore buttons switch the two flags in opposite directions, so
                // after either press exactly one is true; the one going false is always cleared
                // first.
                maskPaintView.setModeUndo(false);
                maskPaintView.setMode(true);
            }
        });
        restoreFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                maskPaintView.setMode(false);
                maskPaintView.setModeUndo(true);
            }
        });
        colorFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps to the next colour and wraps around: with three colours, the index runs 1,
                // 2, 0, 1.
                maskColorIndex = (maskColorIndex + 1) % maskColors.length;
                maskPaintView.setBackgroundPaintColor(maskColors[maskColorIndex]);
            }
        });
        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The brush never goes below 1 px.
                maskPaintView.setPaintWidth(progress + 1);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.forward_button, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Forward sends the erased image on to RotationActivity, with the edited file's name when
     * there is one.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.actionBarForwardButton) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value of 100 does not change the bytes.
            maskPaintView.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, stream);
            Intent intent = new Intent(this, RotationActivity.class);
            intent.putExtra("choosenBitmap", stream.toByteArray());
            // The file name is copied only when this screen received one, so RotationActivity sees
            // no key rather than a null value.
            if (getIntent().hasExtra("fileName")) {
                intent.putExtra("fileName", getIntent().getStringExtra("fileName"));
            }
            startActivity(intent);
            // Forward uses right_in and left_out; back uses the mirrored pair left_in and
            // right_out.
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }
        // Every menu item is reported as handled, including items other than forward, so the
        // superclass never receives a selection from this screen.
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs right after super.onBackPressed finishes the activity, so these animations replace
        // the default exit transition.
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }
}
