package com.facebook.ads;

/** Stand-in for the ad SDK (not served, not rebuilt): d and e are shown and dismissed. */
public interface InterstitialAdListener extends AdListener {
    void d(Ad ad);

    void e(Ad ad);
}
