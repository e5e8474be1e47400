package unnamed;

/**
 * Stand-in for the push service's received notification: the Android notification id and the
 * payload's launch URL, the two fields the app reads.
 */
public class ReceivedNotification {
    public final Payload payload;
    public final int androidNotificationId;

    public ReceivedNotification(int androidNotificationId, String launchUrl) {
        this.androidNotificationId = androidNotificationId;
        this.payload = new Payload(launchUrl);
    }

    public static class Payload {
        public final String launchUrl;

        Payload(String launchUrl) {
            this.launchUrl = launchUrl;
        }
    }
}
