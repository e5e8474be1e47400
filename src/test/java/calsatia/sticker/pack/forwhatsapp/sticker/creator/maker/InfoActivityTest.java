/*
 * Robolectric tests for InfoActivity: the licence texts it shows, the rate dialog behind the help
 * menu item, and the privacy menu item. A fresh activity is set up before each test. The expected
 * licence texts are built from the asset files under license/, read as UTF-8.
 */
package calsatia.sticker.pack.forwhatsapp.sticker.creator.maker;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {
    private InfoActivity info;

    @Before
    public void open() {
        info = Robolectric.buildActivity(InfoActivity.class).setup().get();
    }

    /**
     * Reads a whole asset from the license folder as UTF-8 and closes the stream, so it can be
     * compared with the text the activity displays.
     */
    private String asset(String name) throws Exception {
        try (InputStream in = info.getAssets().open("license/" + name)) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    private String text(int id) {
        return ((TextView) info.findViewById(id)).getText().toString();
    }

    @Test
    public void licenceTextsJoinLinesAndBreakOnBlankLines() throws Exception {
        int[] ids = {R.id.licenseFolderPick, R.id.licenseRipple, R.id.licenseAppIntro, R.id.licenseSuperNovaKeyboard, R.id.licenseGlide};
        String[] files = {"licenseDirectoryChooser.txt", "licenseRipple.txt", "licenseAppIntro.txt", "licenseSuperNova.txt", "licenseGlide.txt"};
        // ids and files are parallel arrays, so index i pairs each view with its source file. The
        // file name serves as the assertion message.
        for (int i = 0; i < ids.length; i++) {
            // A line break ending a text line is dropped; a blank line leaves one line break.
            assertEquals(files[i], asset(files[i]).replaceAll("(?<=[^\\n])\\n", ""), text(ids[i]));
        }
        // Worked: the regex drops a \n only after a non-newline, so "a\n\nb" becomes "a\nb" and
        // "a\nb" becomes "ab". Each line break expected here therefore stands for a blank line in
        // the file.
        assertTrue(text(R.id.licenseRipple).startsWith("RippleEffect\nMIT License\nPermission is hereby granted"));
    }

    /**
     * Opens the rate dialog through the help menu each time and returns the view with the given
     * label, or null if there is none.
     */
    private View rateDialogButton(String label) {
        assertTrue(shadowOf(info).clickMenuItem(R.id.actionBarHelpButton));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        return TestSupport.findText(dialog.getWindow().getDecorView(), label);
    }

    @Test
    public void rateDialogRatesMailsOrCloses() {
        assertTrue(rateDialogButton("Rate").performClick());
        // Rate opens this package's store page through the market scheme and closes the dialog.
        assertEquals("market://details?id=" + info.getPackageName(), shadowOf(info).getNextStartedActivity().getDataString());
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        assertTrue(rateDialogButton("Email").performClick());
        Intent chooser = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual mail intent in EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[]{"feedback@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // Dismissed here so the next round starts from a closed dialog.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        assertTrue(rateDialogButton("Later").performClick());
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Later only closes the dialog and starts nothing.
        assertNull(shadowOf(info).getNextStartedActivity());
    }

    @Test
    public void privacyMenuOpensPolicyPage() {
        // The page address is checked in its percent-encoded form, with the space as %20.
        assertTrue(shadowOf(info).clickMenuItem(R.id.actionBarHelpButtonPrivacy));
        Intent page = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://privacy.example/Privacy%20Policy.txt", page.getDataString());
    }
}
