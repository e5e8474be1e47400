package com.onesignal;

/**
 * Stand-in for OneSignal's notification payload: the launch URL the app reads.
 */
public class OSNotificationPayload {
    public final String launchURL;

    OSNotificationPayload(String launchURL) {
        this.launchURL = launchURL;
    }
}
