/*
 * These tests cover the splash screen after an offline start with storage granted. The start page
 * is asked for only after three seconds, and setUp drains it from both queues. Each test then
 * answers it with a result code: Continue from a real StartActivity, 29999, 39999, or 0 followed
 * by permission answers. The test then checks whether the splash finishes, opens main or opens the
 * store listing. The offline test also checks that bundled ad data was stored in the AdsManager
 * database and loaded into AdsData's lists.
 */
package calsatia.sticker.pack.forwhatsapp.sticker.creator.maker;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;

import com.android.support.exitpage.StartActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import unnamed.AdsData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {
    private Activity splash;
    private ShadowActivity.IntentForResult startPage;

    @Before
    public void startOffline() {
        TestSupport.grantStorage();
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // Nothing is requested at once; the start page waits for the splash delay.
        assertNull(shadowOf(splash).getNextStartedActivityForResult());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        startPage = shadowOf(splash).getNextStartedActivityForResult();
        // Drains the start page from the plain queue so later getNextStartedActivity calls see
        // only what the tests' own actions started.
        shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void offlineStartStoresBundledAdsAndContinuesToMain() {
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("AdsManager", 0, null);
        try (Cursor cursor = db.rawQuery("SELECT server_data FROM AdsData", null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            // One row is stored, and it holds the bundled data, which contains pkg_name fields.
            assertTrue(cursor.getString(0).contains("pkg_name"));
        }
        assertEquals(2, AdsData.packageNames.size());
        // The lists are filled in parallel, one banner URL for each package name.
        assertEquals(AdsData.packageNames.size(), AdsData.bannerUrls.size());

        assertEquals(StartActivity.class.getName(), startPage.intent.getComponent().getClassName());
        assertEquals(10000, startPage.requestCode);
        // A real StartActivity is built from the same intent so the result code comes from its own
        // Continue button, not a hard-coded value.
        ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class, startPage.intent).setup();
        assertTrue(TestSupport.clickText(start.get().getWindow().getDecorView(), "Continue"));
        shadowOf(splash).receiveResult(startPage.intent, shadowOf(start.get()).getResultCode(), null);

        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void closeOnStartPageFinishesSplash() {
        // With 29999 the splash finishes without starting anything.
        shadowOf(splash).receiveResult(startPage.intent, 29999, null);
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void rateOnStartPageOpensStoreListing() {
        // With 39999 the splash opens a VIEW intent whose data ends with its own package id, and
        // stays open.
        shadowOf(splash).receiveResult(startPage.intent, 39999, null);
        Intent store = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith("id=" + splash.getPackageName()));
        assertFalse(splash.isFinishing());
    }

    @Test
    public void refusedStorageAsksAgainUntilEveryPermissionIsGranted() {
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(storage);
        // Storage is denied in the shadow application first, so result 0 makes the splash ask for
        // permissions instead of opening main.
        shadowOf(splash).receiveResult(startPage.intent, 0, null);
        // A partly denied answer brings a toast and a new ask, seen here with peek; the splash
        // stays open.
        answerPermissionAsk(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED);
        assertEquals("Please grant permission", ShadowToast.getTextOfLatestToast());
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(splash).peekNextStartedActivity().getAction());
        assertFalse(splash.isFinishing());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        answerPermissionAsk(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /** Answers the pending ask for request 257 the way the system's permission screen does. */
    private void answerPermissionAsk(int... grantResults) {
        // Robolectric records the permission ask as an activity started for result, so it is taken
        // from both queues here.
        ShadowActivity.IntentForResult ask = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(257, ask.requestCode);
        assertEquals(ask.intent, shadowOf(splash).getNextStartedActivity());
        // Copying the ask intent keeps the requested permission names next to the added results,
        // which the framework needs to deliver the answer to the activity.
        shadowOf(splash).receiveResult(ask.intent, Activity.RESULT_OK,
                new Intent(ask.intent).putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, grantResults));
    }
}
