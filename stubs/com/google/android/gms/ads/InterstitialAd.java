package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the Google Mobile Ads interstitial. The ad network is not rebuilt: an ad never
 * loads, so callers always take their no-ad path.
 */
public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void setAdListener(AdListener listener) {
    }

    public void show() {
    }
}
