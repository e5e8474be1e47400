package unnamed;

import android.content.Context;

/**
 * Stand-in for the crash-reporting service's start-up, which needs its server: the modules are
 * accepted and nothing is sent.
 */
public class StartupInitializer {

    public static void init(Context context, Object... modules) {
    }
}
