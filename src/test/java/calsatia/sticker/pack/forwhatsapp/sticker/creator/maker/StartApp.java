/*
 * Unlike the other tests, this one is a runnable walk-through that checks nothing. It fails only
 * on an exception, since the result of the Continue click is ignored. It goes through the same
 * splash, start page and main steps as SplashScreenActivityTest and ends by writing a PNG snapshot
 * of the main screen.
 */
package calsatia.sticker.pack.forwhatsapp.sticker.creator.maker;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;

import com.android.support.exitpage.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host, Robolectric, as a user would: the splash screen with no network and
 * the storage permissions granted (which also points StickerContentProvider.storageRoot at this
 * machine's external storage root), "Continue" on the start page, then the main screen, which is
 * saved as target/screens/main.png. Run by name: mvn test -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestSupport.grantStorage();
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);

        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // Three seconds of looper time pass the splash delay so the start page has been asked for.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        ShadowActivity.IntentForResult startPage = shadowOf(splash).getNextStartedActivityForResult();
        // Drains the start page from the plain queue so TestSupport.next finds main afterwards.
        shadowOf(splash).getNextStartedActivity();
        Activity start = Robolectric.buildActivity(StartActivity.class, startPage.intent).setup().get();
        TestSupport.clickText(start.getWindow().getDecorView(), "Continue");
        // The start page's own result code is forwarded, as the system would do after Continue.
        shadowOf(splash).receiveResult(startPage.intent, shadowOf(start).getResultCode(), null);

        Activity main = TestSupport.next(splash, MainActivity.class);
        // Two seconds let main's delayed work settle before the snapshot.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        Bitmap screen = TestSupport.draw(main.getWindow().getDecorView());
        File file = new File("target/screens/main.png");
        // The path is relative to the working directory, and mkdirs creates target/screens when it
        // is missing.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Main screen saved to " + file.getAbsolutePath());
    }
}
