package com.facebook.ads;

/**
 * Stand-in for the ad SDK (not served, not rebuilt): callbacks of an ad. a is loaded, b clicked,
 * c impression logged; this stand-in only ever calls onError.
 */
public interface AdListener {
    void a(Ad ad);

    void onError(Ad ad, AdError adError);

    void b(Ad ad);

    void c(Ad ad);
}
