package com.onesignal;

import android.content.Context;

/**
 * Stand-in for the OneSignal push notification service, which needs its server. init() registers
 * the handler; notificationReceived is the one entry through which a received push reaches it.
 */
public class OneSignal {
    private static NotificationReceivedHandler handler;

    public interface NotificationReceivedHandler {
        void notificationReceived(OSNotification notification);
    }

    /**
     * The context is ignored; OneSignal's real startInit keeps it for starting the SDK.
     */
    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static void notificationReceived(OSNotification notification) {
        if (handler != null) {
            handler.notificationReceived(notification);
        }
    }

    public static class Builder {
        private NotificationReceivedHandler receivedHandler;

        public Builder setNotificationReceivedHandler(NotificationReceivedHandler receivedHandler) {
            this.receivedHandler = receivedHandler;
            return this;
        }

        public void init() {
            // This only stores the handler, and a later init replaces it; OneSignal's real init
            // also starts the SDK and registers the device with its server.
            handler = receivedHandler;
        }
    }
}
