package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for the Audience Network interstitial. The ad network is not rebuilt, so an ad is never
 * loaded.
 */
public class InterstitialAd implements Ad {

    public InterstitialAd(Context context, String placementId) {
    }

    public void loadAd() {
    }

    public void setAdListener(InterstitialAdListener listener) {
    }

    public void destroy() {
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void show() {
    }
}
