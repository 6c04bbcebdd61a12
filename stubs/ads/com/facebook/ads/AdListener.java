package com.facebook.ads;

/**
 * Stand-in for the ad SDK (an ad service, not rebuilt): callbacks of an ad; this stand-in only ever
 * calls onError.
 */
public interface AdListener {
    void onAdLoaded(Ad ad);

    void onError(Ad ad, AdError adError);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
