package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads request. The ad network is not rebuilt; a request carries
 * nothing and loads nothing.
 */
public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
