package com.facebook.ads;

/**
 * Stand-in for the Audience Network interstitial listener, under the letters the app implements.
 * No ad is ever shown, so nothing calls it.
 */
public interface l {
    void a(a ad);

    void a(a ad, c error);

    void b(a ad);

    void c(a ad);

    void d(a ad);

    void e(a ad);
}
