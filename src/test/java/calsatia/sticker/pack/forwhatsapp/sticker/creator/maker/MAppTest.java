/*
 * Checks how the application class reacts to pushes whose link is a Play Store details URL. The
 * test installs one package in the shadow package manager, posts notifications 1 and 2, then feeds
 * two pushes through OneSignal.notificationReceived. A push naming a package that is not installed
 * leaves both notifications. A push naming the installed package removes notification 1.
 */
package calsatia.sticker.pack.forwhatsapp.sticker.creator.maker;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.pm.PackageInfo;

import com.onesignal.OSNotification;
import com.onesignal.OneSignal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MAppTest {
    /**
     * The package name is appended to this prefix to build each push's link.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=";

    @Test
    public void storePushCancelsNotificationsOnlyWhenThePackageIsInstalled() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof mApp);
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.installed";
        shadowOf(app.getPackageManager()).installPackage(installed);
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        ShadowNotificationManager shadow = shadowOf(manager);
        for (int id = 1; id <= 2; id++) {
            manager.notify(id, new Notification.Builder(app, "push").setSmallIcon(R.drawable.app_icon1).setContentTitle("app " + id).build());
        }

        OneSignal.notificationReceived(new OSNotification(2, STORE + "com.example.missing"));
        assertEquals(2, shadow.size());

        OneSignal.notificationReceived(new OSNotification(1, STORE + "com.example.installed"));
        assertNull(shadow.getNotification(1));
    }
}
