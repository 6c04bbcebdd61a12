package com.facebook.ads;

/** Stand-in for the ad SDK (an ad service, not rebuilt): callbacks of an interstitial. */
public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
