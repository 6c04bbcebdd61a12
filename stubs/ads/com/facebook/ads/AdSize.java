package com.facebook.ads;

/** Stand-in for the ad SDK (an ad service, not rebuilt): a banner size. */
public class AdSize {

    public static final AdSize BANNER_HEIGHT_50 = new AdSize();
}
