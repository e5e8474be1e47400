/*
 * Drives the WhatsApp guide screen from both places that open it: the settings link, and the main
 * screen's new-pack flow, which opens it after the first pack only. enterPackName types a name
 * into the packs tab's dialog and confirms it, and createPack then returns whichever screen was
 * started next.
 */
package calsatia.sticker.pack.forwhatsapp.sticker.creator.maker;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WhatsAppPackGuideActivityTest {

    @Test
    public void opensFromSettingsAndClosesWithBack() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // performClick returns true only when a click listener ran, so this also proves the link
        // is wired.
        assertTrue(settings.findViewById(R.id.showWhatsAppGuideTextView).performClick());
        Intent open = shadowOf(settings).getNextStartedActivity();
        assertEquals(WhatsAppPackGuideActivity.class.getName(), open.getComponent().getClassName());

        Activity guide = Robolectric.buildActivity(WhatsAppPackGuideActivity.class, open).setup().get();
        assertEquals(settings.getString(R.string.guide_title), guide.getTitle().toString());
        // Back must finish the guide rather than be swallowed.
        guide.onBackPressed();
        assertTrue(guide.isFinishing());
    }

    /**
     * The packs tab's button, the name typed in its dialog, then OK.
     */
    static void enterPackName(MainActivity main, String name) {
        assertTrue(main.findViewById(R.id.fabNewSticker).performClick());
        // The dialog the button just showed; its first EditText receives the name.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TestSupport.findView(dialog.getWindow().getDecorView(), EditText.class).setText(name);
        assertTrue(dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
    }

    static Intent createPack(MainActivity main, String name) {
        enterPackName(main, name);
        // Two seconds of main-looper time let any delayed work after OK run before the started
        // screen is read.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // getNextStartedActivity pops the intent, so a later call only sees screens started since
        // then; null means none.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void opensOnceAfterTheFirstPackOnTheMainScreen() {
        TestSupport.grantStorage();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.mainViewPager)).setCurrentItem(1);
        assertEquals(WhatsAppPackGuideActivity.class.getName(), createPack(main, "First").getComponent().getClassName());
        // The second pack starts no screen at all, yet its folder is still made under external
        // storage.
        assertNull(createPack(main, "Second"));
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Second").isDirectory());
    }
}
