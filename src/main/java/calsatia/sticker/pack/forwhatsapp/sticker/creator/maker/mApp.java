/*
 * Application startup that installs MultiDex and starts OneSignal with a receive handler. On each
 * incoming push, that handler cancels the app's notifications when the payload's Play Store link
 * names a package already installed on the device.
 */
package calsatia.sticker.pack.forwhatsapp.sticker.creator.maker;

import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;

import android.app.Application;
import android.support.multidex.MultiDex;
import com.onesignal.OSNotification;
import com.onesignal.OneSignal;

public class mApp extends Application {

    /**
     * Returns true unless the package manager throws NameNotFoundException for that name.
     */
    public static boolean isPackageInstalled(Context context, String packagename) {
        boolean found = true;
        try {
            context.getPackageManager().getApplicationInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            found = false;
        }
        return found;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // MultiDex is installed here and again in attachBaseContext, which runs earlier.
        MultiDex.install(this);
        OneSignal.startInit(this).setNotificationReceivedHandler(new PlayStoreCheckListener()).init();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    public static void cancelNotification(Context ctx, int notifyId) {
        NotificationManager nMgr = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        // cancelAll runs right after, so every notification this app posted is removed, not only
        // notifyId.
        nMgr.cancel(notifyId);
        nMgr.cancelAll();
    }

    // Dismisses a notification promoting an app that is already installed
    class PlayStoreCheckListener implements OneSignal.NotificationReceivedHandler {
        private PlayStoreCheckListener() {
        }

        @Override
        public void notificationReceived(OSNotification notification) {
            // The payload's launchURL must be a Play Store details link. Whatever follows the
            // prefix, including any extra query parameters, is looked up as a package name.
            String packageName = notification.payload.launchURL;
            packageName = packageName.replace("https://play.google.com/store/apps/details?id=", "");
            // mApp.this supplies the Context, since the handler is an inner class.
            if (isPackageInstalled(mApp.this, packageName)) cancelNotification(mApp.this, notification.androidNotificationId);
        }
    }
}
