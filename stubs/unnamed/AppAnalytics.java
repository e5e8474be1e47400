package unnamed;

import android.content.Context;

/**
 * Stand-in for the analytics service, which needs its server: getInstance gives an instance that
 * records nothing.
 */
public class AppAnalytics {
    private static AppAnalytics instance;

    public static synchronized AppAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new AppAnalytics();
        }
        return instance;
    }
}
