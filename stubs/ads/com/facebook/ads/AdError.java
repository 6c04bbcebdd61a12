package com.facebook.ads;

/** Stand-in for the ad SDK (an ad service, not rebuilt): why a load gave no ad. */
public class AdError {

    /** The only answer of this stand-in: there is no ad to show. */
    public static final AdError NO_FILL = new AdError();
}
