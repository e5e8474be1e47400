/*
 * Runs the app's main screen: a two-page ViewPager whose first page lists sticker images from the
 * app's StickersCreator folder under Android/data on external storage, and whose second lists pack
 * folders sitting directly under the storage root. Tapping a grid item calls selectSticker or
 * selectPack, which store the selection in fields and slide an options panel up; the panel
 * buttons, the back key and the dimmed overlay all read those fields, so a selection must come
 * first. A panel counts as closed when its translationY equals the screen height. Deletes are
 * deferred: the item leaves the list when the undo snackbar appears, and the file goes only when
 * the snackbar is dismissed without undo. Adding a sticker to a pack runs through the system
 * picker, writes a 512x512 WebP plus a 96x96 PNG tray icon when the pack has none, and records
 * both in the packs JSON file through StickerPackJsonManager.
 */
package calsatia.sticker.pack.forwhatsapp.sticker.creator.maker;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.android.support.exitpage.ExitActivity;

import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import android.support.v4.app.ActivityCompat;
import unnamed.DirectoryChooserDialog;
import unnamed.BitmapResizer;
import unnamed.StickerGridAdapter;
import unnamed.StickerItem;
import unnamed.ScreenMetrics;
import unnamed.StickerPackJsonManager;
import unnamed.StickerPackEntry;
import unnamed.StickerPackListAdapter2;
import android.support.v4.app.ShareCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.design.widget.BaseTransientBottomBar;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import com.bumptech.glide.Glide;

/**
 * Receives the export chooser's result through onDirectorySelected; everything else is wired up in
 * onCreate through listeners and inner classes.
 */
public class MainActivity extends AppCompatActivity implements DirectoryChooserDialog.DirectoryChooserListener {

    /**
     * Request code for the sticker-tab image picker; onActivityResult sends its result to the crop
     * screen. Pack additions use the literal 51 instead.
     */
    private static final int PICK_IMAGE_REQUEST = 1;

    /**
     * Set to this in onCreate so inner listeners and dialogs can pass the activity as a context.
     */
    private Activity activity;

    /**
     * Shown at alpha 1 when the grids are empty; loadStickers and loadPacks set it to 0 as soon as
     * they find content. It is also the anchor for most snackbars.
     */
    private LinearLayout welcomeMessageLayout;

    /**
     * Bottom options panels. Each rests off-screen at translationY equal to the screen height, and
     * every open/closed check in this class compares against that value.
     */
    private LinearLayout stickerOptionsLayout;
    private LinearLayout packOptionsLayout;


    private FloatingActionButton newStickerFab;
    /**
     * Manage-packs button, usable only on the packs tab. Its resting offset is -1.1 times its own
     * height, which the snackbar callbacks restore.
     */
    FloatingActionButton managePacksFab;

    private ViewPager mainViewPager;
    /**
     * Kept so selectSticker and selectPack can tell whether an undo snackbar is still on screen
     * and commit its pending deletion early.
     */
    private Snackbar stickerDeleteSnackbar;
    private Snackbar packDeleteSnackbar;

    private TabLayout mainTabLayout;
    /**
     * Source of the screen height used as the hidden position of every panel, and of the screen
     * width passed to the erase editor.
     */
    private ScreenMetrics screenHelper;

    private StickerGridAdapter stickerAdapter;
    private GridView stickerGridView;

    private GridView packsGridView;


    private Throwable throwableError;
    private IOException ioError;

    /**
     * Grid cells of the last selection, used only as a fallback to find the item's position when
     * the stored index fails during a delete.
     */
    private View selectedStickerView;
    private View selectedPackView;

    /**
     * The lists handed in by the latest selectSticker or selectPack call. Delete and undo remove
     * from and reinsert into these lists, then notify the adapter.
     */
    private ArrayList stickerItems;
    private ArrayList packItems;

    private RelativeLayout overlayLayout;

    /**
     * Positions from the latest selection; the delete callbacks copy them into the deleted index
     * fields so undo can put the item back at the same place.
     */
    private int selectedStickerIndex;
    private int selectedPackIndex;

    /**
     * Item and position removed by the last delete, held until undo reinserts them. Only one
     * pending delete of each kind is remembered.
     */
    private StickerItem deletedSticker;
    private StickerPackEntry deletedPack;
    private int deletedStickerIndex;
    private int deletedPackIndex;

    /**
     * While true, dismissing the undo snackbar deletes the file or folder. onShown sets it back to
     * true; the restore action and a new selection set it to false before the dismiss, so the
     * dismiss callback leaves the disk alone.
     */
    private boolean deletePackOnDismiss = true;
    private boolean deleteStickerOnDismiss = true;

    /**
     * True until the first onPause; onPostResume places the manage-packs button on that first
     * resume and only refreshes adapters on later ones.
     */
    private boolean firstResume = true;

    /**
     * Absolute path of the selected sticker, read by share, erase, delete and export.
     */
    private String stickerFilePath;
    /**
     * Path of the sticker being renamed, captured when renameSticker opens its dialog, because the
     * OK handler runs later.
     */
    private String stickerPath;
    /**
     * Folder of the selected pack; deletePackFolder empties and removes it and drops it from the
     * JSON file.
     */
    private String packFolderPath;
    /**
     * Pack receiving a new sticker, rebuilt in addStickerToPack and read by saveStickerFiles and
     * saveStickerEntry after the picker returns.
     */
    private String currentPackPath;

    /**
     * Preview panel for a sticker being added to a pack; hidden off-screen like the options
     * panels, and onBackPressed closes it first.
     */
    private View addStickerToPackLayout;

    /**
     * Written empty into each new pack folder by showCreatePackDialog and required by loadPacks as
     * the first entry of a folder's sorted listing.
     */
    private String markerFileName = "0aaaaa_this_is_a_whatsapp_sticker_directory_pack.txt";
    /**
     * JSON file at the storage root. Whether it exists decides if saveStickerEntry creates it or
     * adds to it, and the manage-packs button needs it before opening EntryActivity.
     */
    private String packsInfoFileName = "stickers_creator_packs_info_whatsapp.json";

    /**
     * Bitmap of the selected sticker as given to selectSticker; openEraseEditor compresses it into
     * the intent.
     */
    private Bitmap pendingBitmap;

    /**
     * Emoji field of the add-to-pack panel, looked up in the 51 result branch of onActivityResult
     * and cleared by resetAddStickerView.
     */
    private EmojiconEditText emojiEditText;

    /**
     * One-shot flag: showKeyboardIfRequested forces the keyboard open only while it is true, and
     * clears it first.
     */
    private boolean keyboardRequested = false;

    /**
     * Author written into new pack records. onPostResume replaces it with the stored value and
     * generates one on first use.
     */
    private String authorName = "me";

    /**
     * Order matters here: loadStickers and loadPacks write to welcomeMessageLayout,
     * stickerGridView and packsGridView, so those views are looked up before each loader runs. The
     * panels are moved to the screen height at the end, which is the closed position all later
     * checks expect.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        activity = this;

        welcomeMessageLayout = findViewById(R.id.linearWelcomeMessage);
        screenHelper = new ScreenMetrics(getApplicationContext());


        packOptionsLayout = findViewById(R.id.stickerPackOptionLayoutLinear);
        addStickerToPackLayout = findViewById(R.id.addStickerToPackLayout);

        stickerOptionsLayout = findViewById(R.id.stickersOptionLayoutLinear);
        newStickerFab = findViewById(R.id.fabNewSticker);

        stickerGridView = findViewById(R.id.gridView);


        // loadStickers may hide the grid it is about to fill when the folder is missing or empty;
        // onPostResume makes it visible again.
        stickerAdapter = new StickerGridAdapter(MainActivity.this, R.layout.grid_item, loadStickers());
        stickerGridView.setAdapter(stickerAdapter);



        packsGridView = findViewById(R.id.whatsAppgridView);

        ArrayList<StickerPackEntry> imageItems = loadPacks();
        StickerPackListAdapter2 whatsAppGridAdapter2 = new StickerPackListAdapter2(this,R.layout.whatsapp_pack_item,imageItems);
        packsGridView.setAdapter(whatsAppGridAdapter2);

        // Rate-dialog bookkeeping spans launches. A launch that finds stickers but no
        // "dontshowagain" key sets it, and a later launch that finds the key but no "dialogShowed"
        // shows the dialog, which writes "dialogShowed". Example: the first launch with one
        // sticker stores the key, the second shows the dialog, and the third shows nothing.
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("apprater", MODE_PRIVATE);

        if (prefs.contains("dontshowagain") && !prefs.contains("dialogShowed")) {
            SharedPreferences.Editor editor = prefs.edit();
            showRateDialog(editor);
        }


        boolean firstStickerCreated = false;

        if (!prefs.contains("dontshowagain") && stickerAdapter.getStickers().size() > 0) {
            SharedPreferences.Editor editor = prefs.edit();

            if (editor != null) {
                editor.putBoolean("dontshowagain", true);
                editor.commit();
            }

            firstStickerCreated = true;
        }


        setTitle("Stickers Creator Ad");

        newStickerFab.setOnClickListener(new NewStickerClickListener());

        mainTabLayout = findViewById(R.id.mainTablayout);
        mainViewPager = findViewById(R.id.mainViewPager);

        // Adds one to the current offscreen limit before the adapter is set; MainPagerAdapter
        // returns views already in the layout instead of inflating new ones.
        mainViewPager.setOffscreenPageLimit(mainViewPager.getOffscreenPageLimit() + 1);
        mainViewPager.setAdapter(new MainPagerAdapter());

        mainTabLayout.setupWithViewPager(mainViewPager);
        // Tabs 0 and 1 exist because MainPagerAdapter reports two pages; setupWithViewPager must
        // run first for getTabAt to return them.
        mainTabLayout.getTabAt(0).setText(getText(R.string.stickers_tab));
        mainTabLayout.getTabAt(1).setText(getText(R.string.packs_tab));
        mainTabLayout.addOnTabSelectedListener(new TabSelectedListener());

        RippleView editButton = findViewById(R.id.rippleLinearEdit);
        editButton.setOnRippleCompleteListener(new EditStickerListener());

        RippleView exportButton = findViewById(R.id.rippleLinearExport);
        exportButton.setOnRippleCompleteListener(new ExportPackListener());

        RippleView shareButton = findViewById(R.id.rippleLinearShare);
        shareButton.setOnRippleCompleteListener(new ShareStickerListener());

        RippleView stickerDelete = findViewById(R.id.rippleLinearDelete);
        stickerDelete.setOnRippleCompleteListener(new DeleteStickerListener());

        RippleView packEditButton = findViewById(R.id.ripplePackLinearEdit);
        packEditButton.setOnRippleCompleteListener(new EditPackListener());

        RippleView stickerDeletePack = findViewById(R.id.ripplePackLinearDelete);
        stickerDeletePack.setOnRippleCompleteListener(new DeletePackListener());

        // This button gets a listener that does nothing on completion.
        RippleView noOpPackButton = findViewById(R.id.ripplePackLinearDelete1);
        noOpPackButton.setOnRippleCompleteListener(new NoOpRippleListener());

        managePacksFab = findViewById(R.id.managePacksFab);

        // Opens EntryActivity only when the JSON file exists and holds at least one of the packs
        // found on disk, matched by getName. With no packs on disk it shows the create-pack hint,
        // and otherwise the at-least-three-stickers message.
        managePacksFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ArrayList<StickerPackEntry> packItems = loadPacks();

                if (packItems.isEmpty()) {
                    showMessageSnackbar(R.string.welcome_label_pack_tap_to_create_new, Snackbar.LENGTH_SHORT);
                } else {

                    boolean arePacksCorrectlyGenerated = false;

                    // The JSON file sits at the storage root, next to the pack folders.
                    File packsInfoJsonFile = new File(getRootPath() + packsInfoFileName);

                    if (packsInfoJsonFile.exists()) {

                        StickerPackJsonManager packsManager = new StickerPackJsonManager();

                        for (int a = 0; a < packItems.size(); a++) {
                            try {

                                // The first match is enough; a lookup that throws is logged and
                                // the loop moves on to the next pack.
                                if (packsManager.containsPack(packItems.get(a).getName())) {
                                    arePacksCorrectlyGenerated = true;
                                    break;
                                }
                            } catch (Throwable ex) {
                                ex.printStackTrace();
                            }


                        }

                    }


                    if (arePacksCorrectlyGenerated) {
                        startActivity(new Intent(activity, EntryActivity.class));
                        overridePendingTransition(R.anim.new_sticker_in, R.anim.none_animation);
                    } else {
                        showMessageSnackbar(R.string.at_least_three_stickers, Snackbar.LENGTH_SHORT);
                    }
                }




            }
        });

        overlayLayout = findViewById(R.id.fabRelativeMain);

        // A touch-down on the overlay closes whichever panel is open, sticker panel first, and
        // consumes the event; any other touch, or any touch while both panels are closed, passes
        // through.
        overlayLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {


                if (stickerOptionsLayout.getTranslationY() != screenHelper.getScreenHeight() && event.getAction() == MotionEvent.ACTION_DOWN) {
                    hideStickerOptions();
                    return true;
                } else if (packOptionsLayout.getTranslationY() != screenHelper.getScreenHeight() && event.getAction() == MotionEvent.ACTION_DOWN) {
                    hidePackOptions();
                    return true;
                } else {
                    return false;
                }
            }
        });

        // Moved off-screen before being made visible, so the panels appear only when a selection
        // slides them up.
        stickerOptionsLayout.setTranslationY(screenHelper.getScreenHeight());
        stickerOptionsLayout.setVisibility(View.VISIBLE);

        packOptionsLayout.setTranslationY(screenHelper.getScreenHeight());
        packOptionsLayout.setVisibility(View.VISIBLE);

        // The add-to-pack panel starts hidden too; its alpha and clickability are set in
        // onActivityResult.
        addStickerToPackLayout.setTranslationY(screenHelper.getScreenHeight());

    }

    /**
     * Shows a message and moves both buttons up by 0.88 of the new-sticker button's height,
     * shifting the manage-packs button from its current offset and making it unclickable. Example:
     * with 56 px buttons and the manage button resting at -61.6, the new-sticker button goes to
     * -49.28 and the manage button to -110.88. On dismiss they return to 0 and -1.1 times the
     * manage button's height.
     */
    private void showMessageSnackbar(int messageId, int length) {
        Snackbar.make(welcomeMessageLayout, getText(messageId), length)
                .addCallback(new BaseTransientBottomBar.BaseCallback<Snackbar>() {
                    @Override
                    public void onDismissed(Snackbar snackbar, int event) {
                        super.onDismissed(snackbar, event);
                        managePacksFab.animate().translationY(-managePacksFab.getHeight() * 1.100f).setDuration(250);
                        newStickerFab.animate().translationY(0).setDuration(200);
                        managePacksFab.setClickable(true);
                    }
                }).show();
        newStickerFab.animate().translationY(-newStickerFab.getHeight() * 0.880f).setDuration(200);
        managePacksFab.animate().translationY(-newStickerFab.getHeight() * 0.880f + managePacksFab.getTranslationY()).setDuration(215);
        managePacksFab.setClickable(false);
    }



    /**
     * Reads the StickersCreator folder, decoding each plain file subsampled toward 512x512 and
     * keeping its path. listFiles returns null when the folder is missing, which throws on .length
     * inside the try; both that and an empty folder hide the grid. Any entry at all, even a
     * subfolder, hides the welcome message. The result is sorted by StickerItem's own ordering.
     */
    private ArrayList<StickerItem> loadStickers() {

        File[] stickerFiles = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + getApplicationContext().getPackageName() + "/StickersCreator/").listFiles();

        ArrayList<StickerItem> imageItems = new ArrayList<StickerItem>();

        try {
            if (stickerFiles.length > 0) {
                welcomeMessageLayout.setAlpha(0);
                for (File file : stickerFiles) {
                    if (!file.isDirectory()) {
                        // decodeSampledBitmap gives null for a file the decoder cannot read, and
                        // that null is passed to StickerItem unchanged.
                        Bitmap myBitmap = decodeSampledBitmap(file.getAbsolutePath(), 512, 512);
                        imageItems.add(new StickerItem(myBitmap, file.getAbsolutePath()));
                    }

                }
            } else {
                stickerGridView.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            stickerGridView.setVisibility(View.INVISIBLE);
        }


        Collections.sort(imageItems);

        return imageItems;
    }



    /**
     * Asks for a pack name and, when isValidPackName accepts it and nothing of that name exists
     * under the storage root, creates the folder with its empty marker file. Every rejection shows
     * the same not-valid snackbar. hideLoadingAndRefresh then reloads the packs grid, which lists
     * only folders whose marker sorts first.
     */
    private void showCreatePackDialog() {



        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle(getString(R.string.create_new_pack_title));

        final EditText editText = new EditText(this);
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showKeyboardIfRequested();
                }
            }
        });
        dialogBuilder.setView(editText);
        dialogBuilder.setPositiveButton(getString(R.string.ok_sticker_rename), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                if (isValidPackName(editText)) {

                    // The folder is created directly under the storage root with the typed name.
                    File rootFolder = new File(getRootPath() + editText.getText());
                    boolean correctlyCreated = false;

                    if (rootFolder.exists()) {
                        showMessageSnackbar(R.string.notvalid_sticker_rename, Snackbar.LENGTH_SHORT);
                    } else {
                        // mkdirs returns false on failure, which leads to the not-valid snackbar.
                        correctlyCreated = rootFolder.mkdirs();

                        if (correctlyCreated) {

                            // the empty marker file tells pack folders apart from other folders
                            FileWriter fw = null;
                            try {
                                File settingsFile = new File(rootFolder, markerFileName);
                                settingsFile.createNewFile();
                                fw = new FileWriter(settingsFile);
                                fw.append("");
                                fw.flush();
                                try {
                                    fw.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            } catch (Throwable ex) {
                                // only a failed write counts as an I/O error, a failed open does not
                                if (fw != null && ex instanceof IOException) {
                                    ioError = (IOException) ex;
                                } else {
                                    throwableError = ex;
                                }
                                ex.printStackTrace();
                                try {
                                    if (fw != null) {
                                        fw.close();
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                hideLoadingAndRefresh();
                                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                                inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                            }

                            hideLoadingAndRefresh();

                        } else {
                            showMessageSnackbar(R.string.notvalid_sticker_rename, Snackbar.LENGTH_SHORT);
                        }

                    }

                } else {

                    showMessageSnackbar(R.string.notvalid_sticker_rename, Snackbar.LENGTH_SHORT);
                }


                // Reached on every path through the OK button, so the keyboard closes whether or
                // not the pack was made.
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        });


        dialogBuilder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                dialog.cancel();
            }
        });

        AlertDialog renameDialog = dialogBuilder.create();
        // Non-cancelable, so only the two buttons close the dialog, and each of them hides the
        // keyboard.
        renameDialog.setCancelable(false);
        renameDialog.show();
    }

    /**
     * Rejects an empty name or one containing '/', '.' or ','. Nothing is trimmed, so a single
     * space passes. Examples: "Cats" is accepted, while "cats.png" and "a/b" are not.
     */
    private boolean isValidPackName(EditText editText) {

        String packName = editText.getText().toString();
        if (packName.length() <= 0 || packName.contains("/") || packName.contains(".") || packName.contains(",")) {
            return false;
        } else {
            return true;
        }
    }

    private void showKeyboardIfRequested() {
        if (keyboardRequested) {
            keyboardRequested = false;
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    /**
     * A folder directly under the storage root counts as a pack only when the first entry of its
     * sorted listing is the marker file. The second entry becomes the thumbnail. A pack holding
     * only the marker gets the bundled empty-pack image, and empty folders are skipped. A null
     * root listing throws inside the try, and the catch hides the packs grid.
     */
    private ArrayList<StickerPackEntry> loadPacks() {

        File[] folders = new File(getRootPath()).listFiles();
        Log.w("msg", "files=" + new File(getRootPath()).listFiles());


        ArrayList<StickerPackEntry> imageItems = new ArrayList<StickerPackEntry>();

        try {
            if (folders.length > 0) {
                for (File file : folders) {
                    if (file.isDirectory()) {

                        File[] stickersInpack = file.listFiles();
                        Log.w("msg", "file.listFiles().length==" + file.listFiles().length);
                        Arrays.sort(stickersInpack);

                        // The listing is sorted by name; the marker name starts with "0aaaaa", and
                        // only an entry at index 0 is accepted.
                        if (stickersInpack.length < 1) {
                            continue;
                        } else if (!stickersInpack[0].getAbsolutePath().substring(stickersInpack[0].getAbsoluteFile().toString().lastIndexOf("/") + 1).equals(markerFileName)) {
                            continue;
                        } else {
                            Log.w("msg", "file.listFiles(==" + stickersInpack[0].getAbsolutePath().substring(stickersInpack[0].getAbsoluteFile().toString().lastIndexOf("/") + 1));


                            if (stickersInpack.length > 1) {

                                Log.w("msg", "stickersInpack[1]==" + stickersInpack[1]);
                                imageItems.add(new StickerPackEntry(Uri.fromFile(stickersInpack[1]), file.getAbsolutePath()));
                            } else {



                                // Marker-only pack: the thumbnail URI points at a bundled asset
                                // instead of a file in the folder.
                                imageItems.add(new StickerPackEntry(Uri.parse("file:///android_asset/empty_sticker_pack.png"), file.getAbsolutePath()));
                            }
                        }
                    }

                }
            } else {
                packsGridView.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            packsGridView.setVisibility(View.INVISIBLE);
            e.printStackTrace();
        }



        // A non-empty result shows the grid again, even if the catch hid it after some packs had
        // already been added, for example when a later folder's listing failed.
        if(!imageItems.isEmpty())
        {
            welcomeMessageLayout.setAlpha(0);
            packsGridView.setVisibility(View.VISIBLE);
        }


        Log.w("msg", "imageItems==" + imageItems);
        Log.w("msg", "imageItems==" + imageItems.size());

        // Sorted by StickerPackEntry's ordering, so grid order does not depend on the file
        // system's listing order.
        Collections.sort(imageItems);
        return imageItems;

    }

    /**
     * Ends with a slash so callers can append a folder or file name directly, e.g. root + "Cats".
     */
    private String getRootPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
    }

    /**
     * Needs a prior selectPack, since it reads packItems and selectedPackIndex. The pack folder is
     * rebuilt as the storage root plus the last segment of the entry's getName, so a name ending
     * in "/Cats" gives root + "Cats". A pack with fewer than 30 files ending in "webp" opens the
     * picker; at 30 or more only a snackbar appears. Example: 29 stickers allow one more, 30 do
     * not.
     */
    public void addStickerToPack() {

        hidePackOptions();

        StickerPackEntry selectedPack = (StickerPackEntry) packItems.get(selectedPackIndex);
        Log.w("msg", " 111==========" + selectedPack);
        Log.w("msg", " 133==========" + selectedPack.getName().substring(selectedPack.getName().lastIndexOf("/") + 1));
        currentPackPath = getRootPath() + selectedPack.getName().substring(selectedPack.getName().lastIndexOf("/") + 1);

        int countWebP = countFilesEndingWith(currentPackPath, "webp");

        if (countWebP < 30) {
            // hidePackOptions above only starts an animation, so the panel may not have reached
            // its hidden spot yet and is hidden again here.
            if (screenHelper.getScreenHeight() != stickerOptionsLayout.getTranslationY()) {
                hideStickerOptions();
            }

            if (screenHelper.getScreenHeight() != packOptionsLayout.getTranslationY()) {
                hidePackOptions();
            }

            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            // 51 marks this as a pack addition; onActivityResult matches the same literal.
            startActivityForResult(intent, 51);
            overridePendingTransition(R.anim.new_sticker_in, R.anim.none_animation);
        } else {
            showMessageSnackbar(R.string.pack_max_size_please_remove, Snackbar.LENGTH_SHORT);
        }
    }

    /**
     * Counts entries whose full path ends with the suffix. The match is case-sensitive and needs
     * no dot, so "ab.webp" and "abwebp" both count. A missing or unreadable folder gives 0.
     */
    private int countFilesEndingWith(String path, String fileNameEnding) {
        File directory = new File(path);
        File[] files = directory.listFiles();
        int countWebPFiles = 0;

        if (files == null) {
            return countWebPFiles;
        } else {
            for (File file : files) {
                if (file.getAbsolutePath().endsWith(fileNameEnding)) {
                    countWebPFiles++;
                }
            }

            return countWebPFiles;
        }
    }

    /**
     * Returns the first entry in listing order whose path ends with the suffix, or null. listFiles
     * guarantees no order, so with several matches the one returned depends on the file system.
     */
    private File findFileEndingWith(String path, String fileNameEnding) {
        File directory = new File(path);
        File[] files = directory.listFiles();

        if (files == null) {
            return null;
        } else {
            for (File file : files) {
                if (file.getAbsolutePath().endsWith(fileNameEnding)) {
                    return file;
                }

            }

            return null;
        }
    }

    /**
     * Deletes only the direct children of packFolderPath, broadcasting a media scan for each, then
     * the folder itself. File.delete removes only an empty folder, so a leftover subfolder keeps
     * the pack folder on disk. Finally the pack is removed from the JSON file by its path, and
     * failures there are only logged.
     */
    public void deletePackFolder() {
        File sdCardDirectory = new File(packFolderPath);

        for (File file : sdCardDirectory.listFiles()) {

            file.delete();
            getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));

        }
        File packFolder = new File(packFolderPath);
        packFolder.delete();

        getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(packFolder)));

        try {
            StickerPackJsonManager packsManager = new StickerPackJsonManager();
            packsManager.removePack(packFolderPath);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the loading layout opaque and clickable so it swallows touches, waits 650 ms, fades it
     * over 450 ms, and only then reloads the packs grid with a fresh adapter. The 1000 ms tick
     * interval is longer than the 650 ms countdown, so only onFinish matters. The first refresh
     * also opens the pack guide: the "showed_wha_guide_pack" flag defaults to true and is written
     * false before the guide starts.
     */
    private void hideLoadingAndRefresh() {
        findViewById(R.id.mainLoadingLayout).setClickable(true);
        findViewById(R.id.mainLoadingLayout).setAlpha(1f);
        new CountDownTimer(650, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                findViewById(R.id.mainLoadingLayout).animate().alpha(0f).setDuration(450).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        findViewById(R.id.mainLoadingLayout).setClickable(false);
                        ArrayList<StickerPackEntry> stickerPacks = loadPacks();
                        packsGridView.setAdapter(new StickerPackListAdapter2(activity, R.layout.whatsapp_pack_item, stickerPacks));
                        SharedPreferences prefs = activity.getApplicationContext().getSharedPreferences("whatsapp_pref", MODE_PRIVATE);

                        if (prefs.getBoolean("showed_wha_guide_pack", true)) {
                            prefs.edit().putBoolean("showed_wha_guide_pack", false).commit();

                            openPackGuide();
                        }
                    }
                });
            }
        }.start();

    }

    /**
     * Closes any open panel, then launches the system picker for any image type with
     * PICK_IMAGE_REQUEST.
     */
    public void openImagePicker() {

        if (screenHelper.getScreenHeight() != stickerOptionsLayout.getTranslationY()) {
            hideStickerOptions();
        }

        if (screenHelper.getScreenHeight() != packOptionsLayout.getTranslationY()) {
            hidePackOptions();

        }

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, PICK_IMAGE_REQUEST);
        overridePendingTransition(R.anim.new_sticker_in, R.anim.none_animation);
    }

    /**
     * Sends the picked image's URI as the string extra "imagePath"; CropActivity takes over from
     * here.
     */
    public void openCropActivity(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClass(this, CropActivity.class);
        intent.putExtra("imagePath", uri.toString());
        startActivity(intent);
        this.overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }


    /**
     * Handles three request codes: 19999 from the exit screen launched by onBackPressed,
     * PICK_IMAGE_REQUEST from openImagePicker, and 51 from addStickerToPack.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 19999) {
            // Result 29999 closes this activity. Result 39999 opens the store page through the
            // market scheme and falls back to the web address when no app handles that scheme.
            if (resultCode == 29999) {
                finish();
            } else if (resultCode == 39999) {
                try {
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent intent = new Intent(
                            Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                    Intent intent = new Intent(
                            Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            }

        }

        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK) {

            // An OK result without data plays the closing animation and skips the crop launch.
            if (data == null) {
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
                return;
            }
            Uri imageUri = data.getData();

            // Only the bounds are decoded here. try-with-resources closes the stream, and a
            // failure is logged without stopping the crop launch.
            BitmapFactory.Options dimensions = new BitmapFactory.Options();
            dimensions.inJustDecodeBounds = true;

            try (InputStream in = getApplicationContext().getContentResolver().openInputStream(imageUri)) {
                BitmapFactory.decodeStream(in, null, dimensions);
            } catch (Exception e) {
                e.printStackTrace();
            }


            openCropActivity(imageUri);


        }

        // Every result whose request code is not 51, the picker's included, only plays the closing
        // animation here. A 51 result without data does the same.
        if (requestCode != 51) {
            overridePendingTransition(R.anim.none_animation, R.anim.new_sticker_out);
        } else if (data == null) {
            overridePendingTransition(R.anim.none_animation, R.anim.new_sticker_out);
        } else {

            Uri imageUri = data.getData();

            // Glide loads the picked image into the preview; the panel is made visible, the tab
            // bar slides up by three times its height and the overlay dims.
            Glide.with(this).load(imageUri).into((ImageView) findViewById(R.id.previewStickerToAddimageView));

            addStickerToPackLayout.setAlpha(1);
            addStickerToPackLayout.setClickable(true);

            ImageView emojiKeyboardImageView = findViewById(R.id.emojiKeyboardimageView);

            emojiEditText = findViewById(R.id.emojicon_edit_text);


            mainTabLayout.animate().translationY(-mainTabLayout.getHeight() * 3);
            overlayLayout.setClickable(true);
            overlayLayout.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.black_overlay));


            // The files are written and recorded right away, and the panel is reset straight
            // after, so the preview is undone within this same call.
            saveStickerFiles(imageUri);
            resetAddStickerView();

        }

    }

    /**
     * Writes the picked image into currentPackPath as a WebP named by the current time down to the
     * second (yyyyMMddHHmmss plus .webp), so two saves in the same second share one name.
     */
    private void saveStickerFiles(Uri imageUri) {
        File sticker = new File(currentPackPath + File.separator + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()).toLowerCase() + ".webp");
        File trayImage = null;

        try {
            // The full-size image comes from MediaStore and is scaled by BitmapResizer with 505 as
            // its size argument.
            Bitmap img = BitmapResizer.getInstance().resize(MediaStore.Images.Media.getBitmap(activity.getContentResolver(), imageUri), 505);

            Bitmap convertedImage = null;

            // Whatever size comes back is centered on a 512x512 canvas: a 505x300 result is drawn
            // at left 256 - 252 = 4 and top 256 - 150 = 106, integer division dropping the half
            // pixel.
            if (img.getWidth() != 512 || img.getHeight() != 512) {
                convertedImage = Bitmap.createBitmap(512,512,img.getConfig());
                Canvas canvas = new Canvas(convertedImage);
                canvas.drawBitmap(img, 256 - img.getWidth()/2, 256 - img.getHeight()/2, new Paint(Paint.ANTI_ALIAS_FLAG));
            }

            // writes bytes to file
            FileOutputStream fos = new FileOutputStream(sticker);
            convertedImage.compress(Bitmap.CompressFormat.WEBP, 90, fos);
            fos.close();

            // The MediaStore row and the scan make the new file visible to gallery apps; the scan
            // callback does nothing.
            ContentValues imageValues = new ContentValues();
            imageValues.put(MediaStore.MediaColumns.TITLE, "Sticker Creator WhatsApp sticker");
            imageValues.put(MediaStore.Images.ImageColumns.DESCRIPTION, "A wA sticker!");
            imageValues.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
            imageValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/webp");
            imageValues.put(MediaStore.MediaColumns.DATA, sticker.toString());

            activity.getApplicationContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageValues);

            MediaScannerConnection.scanFile(activity.getApplicationContext(),
                    new String[]{sticker.toString()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });

            // The tray icon is made only while the pack has no file ending in "png"; otherwise an
            // existing one is reused, so a pack keeps its first tray image.
            if (countFilesEndingWith(currentPackPath, "png") == 0) {
                trayImage = new File(currentPackPath + File.separator + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()).toLowerCase() + ".png");

                // the tray image is only written while the pack has none
                img = BitmapResizer.getInstance().resize(img, 95);

                // Same centering on a 96x96 canvas: a 95x60 result lands at left 48 - 47 = 1 and
                // top 48 - 30 = 18.
                if (img.getWidth() != 96 || img.getHeight() != 96) {
                    convertedImage = Bitmap.createBitmap(96,96,img.getConfig());
                    Canvas canvas = new Canvas(convertedImage);
                    canvas.drawBitmap(img, 48 - img.getWidth()/2, 48 - img.getHeight()/2, new Paint(Paint.ANTI_ALIAS_FLAG));
                }

                // writes bytes to file
                fos = new FileOutputStream(trayImage);
                convertedImage.compress(Bitmap.CompressFormat.PNG, 90, fos);
                fos.close();

                imageValues = new ContentValues();
                imageValues.put(MediaStore.MediaColumns.TITLE, "Sticker Creator WhatsApp sticker Image");
                imageValues.put(MediaStore.Images.ImageColumns.DESCRIPTION, "A wA tray image sticker!");
                imageValues.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
                imageValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
                imageValues.put(MediaStore.MediaColumns.DATA, trayImage.toString());

                activity.getApplicationContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageValues);

                MediaScannerConnection.scanFile(activity.getApplicationContext(),
                        new String[]{trayImage.toString()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                            }
                        });
            } else {
                if (findFileEndingWith(currentPackPath, "png") != null) {
                    trayImage = findFileEndingWith(currentPackPath, "png");
                }
            }

        } catch (Exception e) {
            // A failure refreshes the grid and returns before saveStickerEntry, so the JSON file
            // gets no entry for a file that may already be on disk.
            e.printStackTrace();
            hideLoadingAndRefresh();
            return;
        }

        // On success the refresh is started before the JSON entry is written; the reload itself
        // runs only after the 650 ms delay.
        hideLoadingAndRefresh();
        saveStickerEntry(sticker, trayImage);
    }

    /**
     * Records the new sticker in the packs JSON file. The emoji list is built here with the same
     * emoji twice, so its size is 2 and the size check passes. With no JSON file yet, the file is
     * created around this pack; a pack already in it gets the sticker appended; a pack missing
     * from it is added only when a tray image exists.
     */
    private void saveStickerEntry(File sticker, File trayImage) {

        ArrayList<String> emojis = new ArrayList<>();
        emojis.add("\uD83D\uDE04");
        emojis.add("\uD83D\uDE04");

        if (emojis.size() == 1 || emojis.size() == 2) {

            StickerPackJsonManager packManager = new StickerPackJsonManager();
            File packInfoFile;
            try {
                packInfoFile = new File(getRootPath() + packsInfoFileName);

                if (!packInfoFile.exists()) {
                    // The creation time is the current epoch seconds cast to int, followed by the
                    // pack path, author, sticker path, emojis and tray path.
                    packManager.createPacksFile((int) (new Date().getTime() / 1000), currentPackPath,authorName,
                            sticker.getAbsolutePath(), emojis, trayImage.getAbsolutePath());

                } else {

                    // Membership is checked by currentPackPath, the same string passed when a pack
                    // is created or added here.
                    if (packManager.containsPack(currentPackPath)) {
                        packManager.addSticker(sticker.getAbsolutePath(), emojis,
                                currentPackPath);

                    } else {
                        if (trayImage != null) {
                            packManager.addPack((int) (new Date().getTime() / 1000), currentPackPath,authorName,
                                    sticker.getAbsolutePath(), emojis, trayImage.getAbsolutePath());
                        }

                    }

                }
                // A handled sticker returns here, skipping the emoji-problem message at the end.
                return;
            } catch (Exception e) {
                // An Exception from the JSON layer shows an error and deletes the new sticker file
                // and the file trayImage points at, which may be the pack's existing tray icon.
                showMessageSnackbar(R.string.json_error, Snackbar.LENGTH_LONG);
                try {
                    sticker.delete();
                    if (trayImage != null) {
                        trayImage.delete();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                e.printStackTrace();
                return;
            } catch (Throwable e) {
                // A Throwable that is not an Exception is only logged and falls through to the
                // snackbar and deletions below.
                e.printStackTrace();
            }

        }

        showMessageSnackbar(R.string.emoji_problem_choose_different_please, Snackbar.LENGTH_SHORT);

        sticker.delete();
        if (trayImage != null) {
            trayImage.delete();
        }
    }

    /**
     * Undoes what the 51 result branch set up: hides and disables the preview panel, moves it back
     * off-screen, clears the overlay and emoji field, and brings the tab bar back. emojiEditText
     * is looked up in that branch, so this needs that branch to have run first.
     */
    private void resetAddStickerView() {
        addStickerToPackLayout.setAlpha(0);
        addStickerToPackLayout.setClickable(false);
        overlayLayout.setBackgroundColor(Color.TRANSPARENT);
        addStickerToPackLayout.setTranslationY(screenHelper.getScreenHeight());
        emojiEditText.setText("");
        mainTabLayout.animate().translationY(0);
        overlayLayout.setClickable(false);
    }


    /**
     * Back closes the innermost open layer, in this order: add-to-pack panel, sticker panel, pack
     * panel. With nothing open it launches ExitActivity for a result under request code 19999,
     * which onActivityResult uses to finish or open the store.
     */
    @Override
    public void onBackPressed() {
        if (addStickerToPackLayout.getTranslationY() != screenHelper.getScreenHeight()) {
            resetAddStickerView();
        } else if (stickerOptionsLayout.getTranslationY() != screenHelper.getScreenHeight()) {
            hideStickerOptions();

        } else if (packOptionsLayout.getTranslationY() != screenHelper.getScreenHeight()) {
            hidePackOptions();
        } else {
            overridePendingTransition(0, 0);
            startActivityForResult(new Intent(this, ExitActivity.class), 19999);
        }
    }

    /**
     * Request code 1 is the write-storage request and 0 the read request, both from
     * NewStickerClickListener. A granted read opens the image picker; a granted write does nothing
     * more, so the next tap moves on to the read check. A denial of either shows the
     * storage-permission message.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 0: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openImagePicker();
                } else {
                    showSnackbar(getText(R.string.need_permission_storage));
                }
                return;
            }

            case 1: {
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    showSnackbar(getText(R.string.need_permission_storage));
                }
                return;
            }

        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.open_bot, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Each menu item opens a URL from resources, the store web page, or SettingsActivity; true is
     * returned for any item, handled or not.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.privacy_policy:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.P1))));

                break;
            case R.id.rate:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
                break;
            case R.id.more:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.more_app))));
                break;
            case R.id.settings:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
        }
        return true;
    }

    /**
     * Returns null when the file cannot be decoded, since BitmapFactory.decodeFile does so.
     */
    public Bitmap decodeSampledBitmap(String res, int reqWidth, int reqHeight) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(res, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeFile(res, options);
    }

    /**
     * Picks the divisor from the shorter side against the matching request: for 2000x1000 with
     * 512x512 requested, the width is larger, so the height is used, round(1000/512) = 2, and the
     * image decodes at about 1000x500. Rounding keeps 1 for images only slightly larger: 700x600
     * gives round(600/512) = 1.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            if (width > height) {
                inSampleSize = Math.round((float) height / (float) reqHeight);
            } else {
                inSampleSize = Math.round((float) width / (float) reqWidth);
            }
        }
        return inSampleSize;
    }


    /**
     * Anchored to the root layout rather than the welcome message, and moves only the new-sticker
     * button, by the snackbar's measured height while it is shown.
     */
    private void showSnackbar(CharSequence text) {
        Snackbar.make(findViewById(R.id.activity_main), text, Snackbar.LENGTH_SHORT)
                .addCallback(new Snackbar.Callback() {
                    @Override
                    public void onDismissed(Snackbar snackbar, int event) {
                        super.onDismissed(snackbar, event);
                        newStickerFab.animate().translationY(0).start();
                    }

                    @Override
                    public void onShown(Snackbar snackbar) {
                        super.onShown(snackbar);
                        newStickerFab.animate().translationY(-snackbar.getView().getHeight());
                    }
                }).show();

    }

    @Override
    protected void onPause() {
        super.onPause();
        this.firstResume = false;
    }

    /**
     * Runs on every return to this screen: loads the author name, snaps any open panel shut, and
     * rescans both folders.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();

        SharedPreferences prefs = getApplicationContext().getSharedPreferences("whatsapp_pref", MODE_PRIVATE);
        // A stored or default "me" is replaced once by "me_" plus the current epoch seconds and
        // saved, so later resumes reuse that generated name.
        authorName = prefs.getString("author", "me");
        if (authorName.equals("me")) {
            authorName = "me_" + String.valueOf(new Date().getTime() / 1000);
            prefs.edit().putString("author", authorName).commit();
        }


        if (prefs.getBoolean("showed_wha_guide_2", true)) {
            prefs.edit().putBoolean("showed_wha_guide_2", false).commit();
        }

        // Panels left open when another screen opened are snapped shut without animation.
        if (stickerOptionsLayout.getTranslationY() != screenHelper.getScreenHeight()) {
            hideStickerOptionsInstantly();
        }

        if (packOptionsLayout.getTranslationY() != screenHelper.getScreenHeight()) {
            hidePackOptionsInstantly();
        }


        // The welcome text is shown first, and the loaders below hide it again when they find
        // stickers or packs.
        welcomeMessageLayout.setAlpha(1f);
        stickerGridView.setVisibility(View.VISIBLE);

        ArrayList<StickerItem> stickers = loadStickers();
        ArrayList<StickerPackEntry> stickerPacks = loadPacks();


        // On the first resume the manage-packs button gets its resting offset of -1.1 times its
        // height a second later, and starts at scale 0, so that only selecting the packs tab grows
        // it.
        if (firstResume) {

            new CountDownTimer(1000, 1000) {
                public void onTick(long millisUntilFinished) {

                }

                public void onFinish() {
                    managePacksFab.setTranslationY(-managePacksFab.getHeight() * 1.100f);
                    managePacksFab.setScaleX(0);
                    managePacksFab.setScaleY(0);
                    managePacksFab.setAlpha(1f);
                }
            }.start();

        } else {
            // Later resumes rebuild the adapters only when the sticker or pack count changed; a
            // change that keeps both counts, such as an edited sticker image, leaves the grids as
            // they were.
            if (stickers.size() != stickerAdapter.getStickers().size() || ((StickerPackListAdapter2) packsGridView.getAdapter()).getStickerPacks().size() != stickerPacks.size()) {

                stickerAdapter = new StickerGridAdapter(MainActivity.this, R.layout.grid_item, stickers);
                stickerGridView.setAdapter(stickerAdapter);
                packsGridView.setAdapter(new StickerPackListAdapter2(this, R.layout.whatsapp_pack_item, stickerPacks));
            }

        }

    }


    /**
     * Opened once, from hideLoadingAndRefresh, with a fade transition.
     */
    private void openPackGuide() {
        Intent intent = new Intent(MainActivity.this, WhatsAppPackGuideActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();

    }

    class NoOpRippleListener implements RippleView.OnRippleCompleteListener {

        private NoOpRippleListener() {
        }

        @Override
        public void onComplete(RippleView rippleView) {
        }
    }

    /**
     * Renames by copying. The new name has '/' removed and ".png" appended when missing, so "cat"
     * becomes "cat.png" and "a/b" becomes "ab.png". A name already among the adapter's file names
     * is refused. Otherwise the bytes are copied in 1 KB chunks next to the original, the copy is
     * recorded in MediaStore, and the original is deleted. The grid is then reloaded from disk.
     */
    public void renameSticker(String path) {
        stickerPath = path;

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle(getString(R.string.rename_sticker));

        final EditText editText = new EditText(this);
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {

                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                }
            }
        });
        dialogBuilder.setView(editText);
        dialogBuilder.setPositiveButton(getString(R.string.ok_sticker_rename), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String newTitle = editText.getEditableText().toString();


                // An empty name shows the not-valid message; a name made only of slashes still
                // passes and becomes ".png" after stripping.
                if (newTitle.length() > 0) {
                    newTitle = newTitle.replace("/", "");

                    if (!newTitle.endsWith(".png")) {
                        newTitle = newTitle + ".png";
                    }

                    boolean fileNameAlreadyExists = false;

                    // File names come from the adapter built at the last load, not from a fresh
                    // listing.
                    ArrayList<String> fileNames = stickerAdapter.getFileNames();

                    for (int a = 0; a < fileNames.size(); a++) {
                        if (fileNames.get(a).equals(newTitle)) {
                            fileNameAlreadyExists = true;
                        }
                    }

                    if (fileNameAlreadyExists) {
                        showSnackbar(getString(R.string.notvalid_sticker_rename));
                    } else {

                        // Directory of the original including its trailing slash, so the new name
                        // is appended directly.
                        String sdCardDirectory = stickerPath.substring(0, stickerPath.lastIndexOf("/") + 1);
                        Log.d("rename", stickerPath);
                        Log.d("rename", sdCardDirectory + newTitle);
                        InputStream in = null;
                        try {

                            in = new FileInputStream(stickerPath);
                            OutputStream out = null;
                            try {
                                out = new FileOutputStream(sdCardDirectory + newTitle);

                                byte[] buf = new byte[1024];
                                int len;
                                // read returns -1 at end of file, which ends the loop.
                                while ((len = in.read(buf)) > 0) {
                                    out.write(buf, 0, len);
                                }
                                out.close();
                                in.close();

                                ContentValues values = new ContentValues();
                                values.put(MediaStore.Images.Media.TITLE, "CreatedWithStickersCreator");
                                values.put(MediaStore.Images.Media.DESCRIPTION, "A sticker!");
                                values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
                                values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png");
                                values.put(MediaStore.Images.ImageColumns.DATA, new File(sdCardDirectory + newTitle).toString());
                                getApplicationContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);


                                (new File(stickerPath)).delete();
                                // The scan for the old path lets gallery apps drop the deleted
                                // original.
                                getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(stickerPath))));


                            } catch (Throwable e) {

                                // The copy failed: the original stays and the partial copy goes.
                                in.close();
                                if (out != null) {
                                    out.close();
                                    (new File(sdCardDirectory + newTitle)).delete();
                                }
                                showSnackbar(getString(R.string.sticker_not_copied));
                            }


                        } catch (Exception e) {
                            showSnackbar(getString(R.string.sticker_not_copied));
                        }

                        // Broadcast for the new path on every branch past the duplicate check,
                        // even when the copy failed.
                        getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(sdCardDirectory + newTitle))));

                        stickerAdapter = new StickerGridAdapter(MainActivity.this, R.layout.grid_item, loadStickers());
                        stickerGridView.setAdapter(stickerAdapter);

                        hideStickerOptionsInstantly();
                    }


                } else {

                    showSnackbar(getString(R.string.notvalid_sticker_rename));
                }

                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        });
        dialogBuilder.setNegativeButton(getString(R.string.cancel_sticker_rename), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                dialog.cancel();
            }
        });

        AlertDialog renameDialog = dialogBuilder.create();
        renameDialog.setCancelable(false);
        renameDialog.show();
    }

    /**
     * Called when a sticker cell is chosen. If the previous delete's undo snackbar is still up,
     * that deletion is committed now: the flag is cleared so the dismiss callback does not delete
     * again, and deleteStickerFile runs while stickerFilePath still names the deleted sticker,
     * which is why this comes before the fields are overwritten.
     */
    public void selectSticker(Bitmap bitmap, String path, ArrayList stickers, int position, View v) {

        if (stickerDeleteSnackbar != null && stickerDeleteSnackbar.isShown()) {
            deleteStickerOnDismiss = false;
            stickerDeleteSnackbar.dismiss();
            deleteStickerFile();
            if (stickers.size() == 0) {
                welcomeMessageLayout.animate().alpha(1).setDuration(250).start();
            }
        }

        overlayLayout.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.black_overlay));

        stickerItems = stickers;
        selectedStickerIndex = position;
        selectedStickerView = v;
        pendingBitmap = bitmap;
        stickerFilePath = path;
        // Slides the panel so its bottom meets the overlay's bottom: translation = overlay height
        // - panel height, e.g. 1800 - 400 = 1400.
        stickerOptionsLayout.animate().translationY(-stickerOptionsLayout.getHeight() + overlayLayout.getHeight());
    }

    /**
     * The animated and instant variants both clear the dimming and return the panel to the
     * screen-height position that counts as closed.
     */
    public void hideStickerOptions() {
        overlayLayout.setBackgroundColor(Color.TRANSPARENT);
        stickerOptionsLayout.animate().translationY(screenHelper.getScreenHeight());
    }

    public void hideStickerOptionsInstantly() {
        overlayLayout.setBackgroundColor(Color.TRANSPARENT);
        stickerOptionsLayout.setTranslationY(screenHelper.getScreenHeight());
    }

    /**
     * Same flow as selectSticker for packs; deletePackFolder runs while packFolderPath still names
     * the deleted pack, before the new path is stored.
     */
    public void selectPack(String packPath, ArrayList packs, int position, View v) {

        if (packDeleteSnackbar != null && packDeleteSnackbar.isShown()) {
            deletePackOnDismiss = false;
            packDeleteSnackbar.dismiss();
            deletePackFolder();

            if (packs.isEmpty()) {
                welcomeMessageLayout.animate().alpha(1).setDuration(250).start();
            }
        }


        overlayLayout.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.black_overlay));

        packItems = packs;
        selectedPackIndex = position;
        selectedPackView = v;
        packFolderPath = packPath;
        packOptionsLayout.animate().translationY(-packOptionsLayout.getHeight() + overlayLayout.getHeight());
    }

    /**
     * Pack-panel counterparts of the sticker hide methods, with the same closed position.
     */
    public void hidePackOptions() {
        overlayLayout.setBackgroundColor(Color.TRANSPARENT);
        packOptionsLayout.animate().translationY(screenHelper.getScreenHeight());
    }

    public void hidePackOptionsInstantly() {
        overlayLayout.setBackgroundColor(Color.TRANSPARENT);
        packOptionsLayout.setTranslationY(screenHelper.getScreenHeight());
    }

    /**
     * Shares the selected sticker through a FileProvider URI whose authority is the package name
     * plus a fixed suffix, granting the receiver read access. The type is declared as image/png
     * whatever the file holds.
     */
    private void shareSticker() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/png");
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".my.package.name.provider", new File(stickerFilePath)));
        startActivity(Intent.createChooser(share, getApplicationContext().getText(R.string.share_intent)));
        hideStickerOptionsInstantly();
    }

    /**
     * Deletes through the canonical path and ignores any error. If the file still exists,
     * Context.deleteFile is tried with the bare name, which targets the app's private files
     * folder. A media scan broadcast for the path follows either way.
     */
    private void deleteStickerFile() {
        File file = new File(stickerFilePath);

        try {
            file.getCanonicalFile().delete();

        } catch (Exception e) {

        }

        if (file.exists()) {
            getApplicationContext().deleteFile(file.getName());
        }

        getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }


    /**
     * Deletion in three stages: the panel closes and an undo snackbar appears; onShown removes the
     * item from the list; onDismissed deletes the file unless undo or a new selection cleared
     * deleteStickerOnDismiss.
     */
    class DeleteStickerListener implements RippleView.OnRippleCompleteListener {

        @Override
        public void onComplete(RippleView rippleView) {
            hideStickerOptions();

            // LENGTH_LONG keeps the sticker undo offer up longer than the pack snackbar, which
            // uses LENGTH_SHORT.
            stickerDeleteSnackbar = Snackbar.make(welcomeMessageLayout, getResources().getText(R.string.sticker_deleted), Snackbar.LENGTH_LONG).setAction(getResources().getText(R.string.restore_sticker_button), new RestoreStickerClickListener());
            stickerDeleteSnackbar.show();
            stickerDeleteSnackbar.addCallback(new DeleteStickerCallback());
        }

        class DeleteStickerCallback extends Snackbar.Callback {
            @Override
            public void onDismissed(Snackbar snackbar, int event) {
                super.onDismissed(snackbar, event);
                newStickerFab.animate().translationY(0).start();
                // Example: tapping Restore sets the flag to false before the snackbar dismisses,
                // so the file stays.
                if (deleteStickerOnDismiss) {
                    Log.d("deleteSticker", " cancellato");
                    deleteStickerFile();
                    if (stickerItems.size() == 0) {
                        welcomeMessageLayout.animate().alpha(1).setDuration(250).start();

                    }
                }

            }

            @Override
            public void onShown(Snackbar snackbar) {
                super.onShown(snackbar);

                // falls back to the view's position in the grid when the stored index fails
                try {
                    // Prefers the position stored by selectSticker; if that fails, the cell's
                    // index among the grid's child views is used. If both fail, nothing is removed
                    // and deletedSticker keeps its earlier value.
                    deletedStickerIndex = selectedStickerIndex;
                    deletedSticker = (StickerItem) stickerItems.get(deletedStickerIndex);
                    stickerItems.remove(deletedStickerIndex);
                    stickerAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    try {
                        deletedStickerIndex = stickerGridView.indexOfChild(selectedStickerView);
                        deletedSticker = (StickerItem) stickerItems.get(deletedStickerIndex);
                        stickerItems.remove(deletedStickerIndex);
                        stickerAdapter.notifyDataSetChanged();
                    } catch (Exception e1) {

                    }
                }

                stickerAdapter.notifyDataSetChanged();


                if (stickerItems.size() == 0) {
                    welcomeMessageLayout.animate().alpha(1).setDuration(250).start();
                }

                // Re-armed on every show, so a fresh delete starts out as one that will reach the
                // disk.
                deleteStickerOnDismiss = true;
                newStickerFab.animate().translationY(-snackbar.getView().getHeight()).start();
            }
        }

        class RestoreStickerClickListener implements View.OnClickListener {

            @Override
            public void onClick(View view) {
                // Cleared before the snackbar dismisses, so DeleteStickerCallback keeps the file.
                deleteStickerOnDismiss = false;

                final Snackbar restoreSnackbar = Snackbar.make(welcomeMessageLayout, getResources().getText(R.string.sticker_restored), Snackbar.LENGTH_SHORT);
                restoreSnackbar.show();
                try {
                    // Reinserts at the removed position; an index past the end of the list throws
                    // and is swallowed.
                    stickerItems.add(deletedStickerIndex, deletedSticker);
                    stickerAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    try {
                        stickerItems.add(deletedStickerIndex, deletedSticker);
                        stickerAdapter.notifyDataSetChanged();
                    } catch (Exception e1) {

                    }
                }
                stickerAdapter.notifyDataSetChanged();
                // The list has an item again, so the welcome text is hidden.
                welcomeMessageLayout.setAlpha(0);

                restoreSnackbar.addCallback(new Snackbar.Callback() {
                    @Override
                    public void onDismissed(Snackbar snackbar, int event) {
                        super.onDismissed(snackbar, event);
                        newStickerFab.animate().translationY(0).start();
                    }

                    @Override
                    public void onShown(Snackbar snackbar) {
                        super.onShown(snackbar);
                        newStickerFab.animate().translationY(-restoreSnackbar.getView().getHeight()).start();
                    }
                });
            }
        }
    }

    /**
     * The same three-stage deletion for packs, with a shorter snackbar and both buttons moved; the
     * folder is deleted only in onDismissed.
     */
    class DeletePackListener implements RippleView.OnRippleCompleteListener {

        @Override
        public void onComplete(RippleView rippleView) {

            Log.w("msg", "C11109 onComplete 1");
            hidePackOptions();

            packDeleteSnackbar = Snackbar.make(welcomeMessageLayout, getResources().getText(R.string.pack_deleted), Snackbar.LENGTH_SHORT).setAction(getResources().getText(R.string.restore_sticker_button), new RestorePackClickListener());
            packDeleteSnackbar.show();
            packDeleteSnackbar.addCallback(new DeletePackCallback());

        }

        class DeletePackCallback extends Snackbar.Callback {
            @Override
            public void onDismissed(Snackbar snackbar, int event) {
                super.onDismissed(snackbar, event);

                Log.w("msg", "C11109 onDismissed 3");
                newStickerFab.animate().translationY(0).setDuration(200);
                managePacksFab.animate().translationY(-managePacksFab.getHeight() * 1.100f).setDuration(250);

                // The welcome text returns only when no packs remain and the sticker grid shows no
                // cells.
                if (deletePackOnDismiss) {
                    deletePackFolder();
                    if (packItems.isEmpty() && stickerGridView.getChildCount() == 0) {
                        welcomeMessageLayout.animate().alpha(1).setDuration(250).start();
                    }
                }

            }

            @Override
            public void onShown(Snackbar snackbar) {
                super.onShown(snackbar);
                Log.w("msg", "C11109 onShown 4");

                // falls back to the view's position in the grid when the stored index fails
                try {
                    // Same fallback as for stickers: the stored index first, then the cell's
                    // position among the grid's children.
                    deletedPackIndex = selectedPackIndex;
                    deletedPack = (StickerPackEntry) packItems.get(deletedPackIndex);

                    packItems.remove(deletedPackIndex);

                    ((StickerPackListAdapter2) packsGridView.getAdapter()).notifyDataSetChanged();

                } catch (Exception e) {

                    try {
                        deletedPackIndex = packsGridView.indexOfChild(selectedPackView);
                        deletedPack = (StickerPackEntry) packItems.get(deletedPackIndex);
                        packItems.remove(deletedPackIndex);
                        ((StickerPackListAdapter2) packsGridView.getAdapter()).notifyDataSetChanged();
                    } catch (Exception ex) {

                    }


                }


                ((StickerPackListAdapter2) packsGridView.getAdapter()).notifyDataSetChanged();


                if (packItems.isEmpty() && stickerGridView.getChildCount() == 0) {
                    welcomeMessageLayout.animate().alpha(1).setDuration(250).start();
                }

                deletePackOnDismiss = true;
                newStickerFab.animate().translationY(-snackbar.getView().getHeight()).setDuration(200);
                // The manage button moves up by the snackbar height from its current offset, and
                // back to -1.1 times its height on dismiss.
                managePacksFab.animate().translationY(-snackbar.getView().getHeight() + managePacksFab.getTranslationY()).setDuration(215);
            }
        }

        class RestorePackClickListener implements View.OnClickListener {

            @Override
            public void onClick(View view) {
                Log.w("msg", "C11109 onClick 2");
                // Cleared before the snackbar dismisses, so DeletePackCallback leaves the folder
                // on disk.
                deletePackOnDismiss = false;

                final Snackbar restoreSnackbar = Snackbar.make(welcomeMessageLayout, getResources().getText(R.string.pack_restored), Snackbar.LENGTH_SHORT);
                restoreSnackbar.show();
                try {
                    packItems.add(deletedPackIndex, deletedPack);
                    ((StickerPackListAdapter2) packsGridView.getAdapter()).notifyDataSetChanged();
                } catch (Exception e) {
                    try {
                        packItems.add(deletedPackIndex, deletedPack);
                        ((StickerPackListAdapter2) packsGridView.getAdapter()).notifyDataSetChanged();
                    } catch (Exception ex) {

                    }


                }
                ((StickerPackListAdapter2) packsGridView.getAdapter()).notifyDataSetChanged();
                welcomeMessageLayout.setAlpha(0);

                restoreSnackbar.addCallback(new Snackbar.Callback() {
                    @Override
                    public void onDismissed(Snackbar snackbar, int event) {
                        super.onDismissed(snackbar, event);
                        managePacksFab.animate().translationY(-managePacksFab.getHeight() * 1.100f).setDuration(250);
                        newStickerFab.animate().translationY(0).setDuration(200);
                    }

                    @Override
                    public void onShown(Snackbar snackbar) {
                        super.onShown(snackbar);
                        newStickerFab.animate().translationY(-restoreSnackbar.getView().getHeight()).setDuration(200);
                        managePacksFab.animate().translationY(-restoreSnackbar.getView().getHeight() + managePacksFab.getTranslationY()).setDuration(215);

                    }
                });


            }
        }
    }

    /**
     * The pack panel's edit button starts adding a sticker to the selected pack.
     */
    class EditPackListener implements RippleView.OnRippleCompleteListener {

        @Override
        public void onComplete(RippleView rippleView) {
            addStickerToPack();
        }
    }


    /**
     * The sticker panel's edit button opens the erase editor for the selected sticker.
     */
    class EditStickerListener implements RippleView.OnRippleCompleteListener {

        @Override
        public void onComplete(RippleView rippleView) {
            openEraseEditor();
        }
    }

    /**
     * Passes the selected bitmap as PNG bytes (the quality value has no effect for PNG), its width
     * and height, the screen width, editing = 1 and the sticker's file path.
     */
    private void openEraseEditor() {
        Intent intent = new Intent(MainActivity.this, EraseActivity.class);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        pendingBitmap.compress(Bitmap.CompressFormat.PNG, 50, stream);
        intent.putExtra("choosenBitmap", stream.toByteArray());
        intent.putExtra("widthscreen", pendingBitmap.getWidth());
        intent.putExtra("heightscreen", pendingBitmap.getHeight());
        intent.putExtra("Wscreen", screenHelper.getScreenWidth());
        intent.putExtra("editing", 1);
        intent.putExtra("fileName", stickerFilePath);
        startActivity(intent);
        hideStickerOptionsInstantly();
    }

    /**
     * The welcome text follows the tab, and the manage-packs button is usable only on the packs
     * tab, where it grows from scale 0 to 1.
     */
    class TabSelectedListener implements TabLayout.OnTabSelectedListener {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {

            if (tab.getPosition() == 0) { // stickers
                ((TextView) findViewById(R.id.textViewRow1)).setText(R.string.welcome1_label);
                ((TextView) findViewById(R.id.textViewRow2)).setText(R.string.welcome2_label);
                managePacksFab.setClickable(false);
                managePacksFab.animate().scaleX(0f).scaleY(0f).setDuration(200);
            } else { // packs
                ((TextView) findViewById(R.id.textViewRow1)).setText(R.string.welcome_pack_label);
                ((TextView) findViewById(R.id.textViewRow2)).setText(R.string.welcome_label_pack_tap_to_create_new);
                managePacksFab.setClickable(true);
                managePacksFab.animate().scaleX(1f).scaleY(1f).setDuration(200);
            }

        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    }

    /**
     * On the stickers page the button picks an image; on the packs page it asks for a new pack
     * name. At or below KITKAT no runtime check is made. Above it, write permission is requested
     * first with code 1, then read with code 0, and the action runs only once both are granted.
     */
    class NewStickerClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (mainViewPager.getCurrentItem() == 0) {

                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {

                    openImagePicker();

                } else if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                } else if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
                } else {

                    openImagePicker();

                }
            } else {
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {

                    showCreatePackDialog();

                } else if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                } else if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
                } else {

                    showCreatePackDialog();
                }

            }


        }
    }


    class ShareStickerListener implements RippleView.OnRippleCompleteListener {

        @Override
        public void onComplete(RippleView rippleView) {

            shareSticker();
        }
    }

    /**
     * Two fixed pages taken from views already in the activity layout: page 0 is the sticker grid
     * and page 1 the pack grid. Nothing is inflated or added, and isViewFromObject matches by
     * identity against those same views.
     */
    class MainPagerAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup vg, int pos) {
            int objectId = 0;

            switch (pos) {
                case 0:
                    objectId = R.id.gridView;
                    break;
                case 1:
                    objectId = R.id.whatsAppgridView;
                    break;
            }
            return findViewById(objectId);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(View v, Object o) {
            return v == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }
    }

    /**
     * The sticker panel's export button; the chosen directory arrives in onDirectorySelected.
     */
    class ExportPackListener implements RippleView.OnRippleCompleteListener {

        @Override
        public void onComplete(RippleView rippleView) {
            exportPackToDirectory();
        }
    }

    /**
     * Builds the library's directory chooser with this activity as the listener; a failure to
     * build or show it is only logged.
     */
    private void exportPackToDirectory() {
        final DirectoryChooserDialog.DirectoryChooserBuilder directoryChooserBuilder = new DirectoryChooserDialog.DirectoryChooserBuilder(DirectoryChooserDialog.DirectoryChooserType.DIRECTORY_CHOOSER, this);

        directoryChooserBuilder.setSelectButtonText(getString(R.string.select));
        directoryChooserBuilder.setTitle(getString(R.string.choose_a_directory));
        directoryChooserBuilder.setBackgroundColor(R.color.transparent);
        directoryChooserBuilder.setAccentColor(R.color.colorAccent);
        directoryChooserBuilder.setUpIcon(R.drawable.arrow_up_color_accent);
        directoryChooserBuilder.setFolderIcon(R.drawable.folder_material);

        DirectoryChooserDialog alertDialog;
        try {
            alertDialog = directoryChooserBuilder.build();
            alertDialog.show(getSupportFragmentManager(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Moves the selected sticker into the chosen folder. fileName keeps its leading slash, so
     * "/x/y/cat.png" exported to "/storage/Out" targets "/storage/Out/cat.png". An existing target
     * is refused; otherwise the bytes are copied in 1 KB chunks and the source is deleted. The
     * sticker grid is rebuilt only when its count changed.
     */
    @Override
    public void onDirectorySelected(String path) {
        Log.e("SELECTED_PATH", path);

        String fileName = stickerFilePath.substring(stickerFilePath.lastIndexOf("/"));

        String folderLocation = path + fileName;
        Log.d("folderLocation", folderLocation);

        File f = new File(path + fileName);

        if (f.exists()) {
            showSnackbar(getString(R.string.choose_a_directory_error));
        } else {

            InputStream in = null;
            try {

                in = new FileInputStream(stickerFilePath);
                OutputStream out = null;
                try {
                    out = new FileOutputStream(path + fileName);

                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                    out.close();
                    in.close();


                    // The source is deleted only after the copy has finished and both streams are
                    // closed.
                    boolean wasDeleted = (new File(stickerFilePath)).delete();
                    Log.d("filemove", " " + wasDeleted);
                    getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(stickerFilePath))));


                } catch (Throwable e) {
                    // The copy failed: the source stays and the partial copy goes.
                    in.close();
                    if (out != null) {
                        out.close();
                        (new File(path + fileName)).delete();
                    }
                    showSnackbar(getString(R.string.sticker_not_copied));
                }


            } catch (Exception e) {
                showSnackbar(getString(R.string.sticker_not_copied));
            }

        }

        // Broadcast for the target path on every branch, including a refused or failed copy.
        getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path + fileName))));

        // The welcome text is shown first, and loadStickers hides it again when stickers remain.
        welcomeMessageLayout.setAlpha(1);
        stickerGridView.setVisibility(View.VISIBLE);
        ArrayList<StickerItem> stickers = loadStickers();

        if (stickers.size() != stickerAdapter.getStickers().size()) {
            stickerAdapter = new StickerGridAdapter(activity, R.layout.grid_item, stickers);
            stickerGridView.setAdapter(stickerAdapter);
        }
        hideStickerOptionsInstantly();
    }

    /**
     * Builds a non-cancelable dialog in code with three text lines and three buttons: rate opens
     * the store page for a fixed package id with a web fallback, mail opens an email chooser, and
     * later only dismisses. The mail button leaves the dialog open. "dialogShowed" is written as
     * soon as the dialog is shown, whatever the user picks, so onCreate's check lets it appear
     * once.
     */
    private void showRateDialog(final SharedPreferences.Editor editor) {

        final android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(this).create();

        dialog.setCancelable(false);

        dialog.setTitle(getString(R.string.rate_app_title));
        LinearLayout linear = new LinearLayout(this);
        LinearLayout.LayoutParams linearParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linear.setOrientation(LinearLayout.VERTICAL);
        linear.setLayoutParams(linearParam);
        Button ratePlay = new Button(getApplicationContext());
        ratePlay.setText(getString(R.string.rate_app_button));
        ratePlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Uri uri = Uri.parse("market://details?id=calsatia.sticker.pack.forwhatsapp.sticker.creator.maker");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=calsatia.sticker.pack.forwhatsapp.sticker.creator.maker");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }

                dialog.dismiss();
            }
        });

        Button sendMail = new Button(getApplicationContext());
        sendMail.setText(getString(R.string.rate_app_send_email));
        sendMail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ShareCompat.IntentBuilder.from(activity)
                        .setType("message/rfc822")
                        .addEmailTo(" feedback@mail.example")
                        .setSubject(getString(R.string.suggestion_app_email))
                        .setText("")
                        .setChooserTitle(getString(R.string.suggestion_app_email))
                        .startChooser();


            }
        });

        Button tryLater = new Button(getApplicationContext());
        tryLater.setText(getString(R.string.rate_app_negative));
        tryLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        TextView message = new TextView(getApplicationContext());
        message.setTextColor(Color.BLACK);
        message.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
        message.setText(getString(R.string.rate_app_description));
        message.setPadding(0, 0, 0, 10);

        TextView message1 = new TextView(getApplicationContext());
        message1.setTextColor(Color.BLACK);
        message1.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
        message1.setText(getString(R.string.send_mail_text1));

        TextView message2 = new TextView(getApplicationContext());
        message2.setTextColor(Color.BLACK);
        message2.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
        message2.setText(getString(R.string.send_me_email));
        message2.setPadding(0, 0, 0, 35);

        // Empty padded text views act as spacers between the buttons.
        TextView line = new TextView(getApplicationContext());
        line.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
        line.setPadding(10, 10, 10, 10);

        TextView line1 = new TextView(getApplicationContext());
        line1.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
        line1.setPadding(10, 10, 10, 10);

        ratePlay.setBackgroundColor(Color.TRANSPARENT);
        sendMail.setBackgroundColor(Color.TRANSPARENT);
        tryLater.setBackgroundColor(Color.TRANSPARENT);
        ratePlay.setTextColor(Color.BLACK);
        sendMail.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.editorColor));
        tryLater.setTextColor(Color.BLACK);
        ratePlay.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
        sendMail.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
        tryLater.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);

        LinearLayout linearButtons = new LinearLayout(this);
        LinearLayout.LayoutParams linearParamButtons = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearButtons.setGravity(Gravity.CENTER);
        linearButtons.setOrientation(LinearLayout.HORIZONTAL);
        linearButtons.setLayoutParams(linearParamButtons);


        linear.addView(message);
        linear.addView(message1);
        linear.addView(message2);
        linearButtons.addView(ratePlay);
        linearButtons.addView(line);
        linearButtons.addView(sendMail);
        linearButtons.addView(line1);
        linearButtons.addView(tryLater);
        linear.addView(linearButtons);
        // The content is inset 10 px on the sides, 50 px on top and 10 px at the bottom.
        dialog.setView(linear, 10, 50, 10, 10);
        dialog.setIcon(R.drawable.app_icon1);
        dialog.show();

        if (editor != null) {
            editor.putBoolean("dialogShowed", true);
            editor.commit();
        }
    }

}
