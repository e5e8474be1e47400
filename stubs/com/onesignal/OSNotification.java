package com.onesignal;

/**
 * Stand-in for OneSignal's received notification: the Android notification id and the payload's
 * launch URL, the two fields the app reads.
 */
public class OSNotification {
    public final OSNotificationPayload payload;
    public final int androidNotificationId;

    public OSNotification(int androidNotificationId, String launchURL) {
        this.androidNotificationId = androidNotificationId;
        this.payload = new OSNotificationPayload(launchURL);
    }
}
