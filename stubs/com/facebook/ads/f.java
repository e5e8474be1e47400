package com.facebook.ads;

/**
 * Stand-in for the Audience Network settings class, under the letters the app calls. Settings are
 * accepted and ignored.
 */
public class f {

    public enum b {
        DEFAULT;

        public String a() {
            return name();
        }
    }

    public static void a(String testDevice) {
    }

    public static void a(b integrationErrorMode) {
    }
}
