package com.facebook.ads;

/**
 * Stand-in for the Audience Network settings class. Settings are accepted and ignored.
 */
public class AdSettings {

    public enum TestAdType {
        DEFAULT;

        public String getAdTypeString() {
            return name();
        }
    }

    public static void addTestDevice(String testDevice) {
    }

    public static void setTestAdType(TestAdType testAdType) {
    }
}
