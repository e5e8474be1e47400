package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for the Audience Network interstitial, under the letters the app calls: a() loads,
 * b() destroys, c() tells whether an ad is loaded, d() shows. The ad network is not rebuilt, so an
 * ad is never loaded.
 */
public class i implements a {

    public i(Context context, String placementId) {
    }

    public void a() {
    }

    public void a(l listener) {
    }

    public void b() {
    }

    public boolean c() {
        return false;
    }

    public void d() {
    }
}
