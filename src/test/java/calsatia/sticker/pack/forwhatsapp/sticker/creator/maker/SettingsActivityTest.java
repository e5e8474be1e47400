/*
 * These tests cover the author name: settings shows the stored value or "me", saves a changed name
 * when back is pressed and keeps an empty one out of storage. The main screen reloads the name
 * after it resumes. Both screens share the author key in one preferences file, so the tests read
 * that file directly.
 */
package calsatia.sticker.pack.forwhatsapp.sticker.creator.maker;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private static SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE; the same file is read by PacksTest for the pack's publisher.
        return RuntimeEnvironment.getApplication().getSharedPreferences("whatsapp_pref", 0);
    }

    @Test
    public void editedAuthorIsSavedOnBackAndUsedByMainAfterResume() throws Exception {
        TestSupport.grantStorage();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(shadowOf(main.get()).clickMenuItem(R.id.settings));
        Intent open = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), open.getComponent().getClassName());

        // Main is stopped while settings is on top and restarted afterwards, so its resume is what
        // must pick up the change.
        main.pause().stop();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, open).setup().get();
        EditText author = settings.findViewById(R.id.authorInputEditText);
        assertEquals(prefs().getString("author", null), author.getText().toString());
        author.setText("Anna");
        // Saving happens on back, and the screen must also finish.
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
        assertEquals("Anna", prefs().getString("author", null));

        main.restart().resume().postResume();
        // authorName is private, so it is read by reflection to show main reloaded it on resume.
        Field field = MainActivity.class.getDeclaredField("authorName");
        field.setAccessible(true);
        assertEquals("Anna", field.get(main.get()));
    }

    @Test
    public void showsMeWhenNoneStoredOpensInfoAndSavesNoEmptyName() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertTrue(shadowOf(settings).clickMenuItem(R.id.actionInfo));
        assertEquals(InfoActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        EditText author = settings.findViewById(R.id.authorInputEditText);
        assertEquals("me", author.getText().toString());
        author.setText("");
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
        // An empty name is not written at all, so the key stays missing rather than holding an
        // empty string.
        assertFalse(prefs().contains("author"));
    }
}
