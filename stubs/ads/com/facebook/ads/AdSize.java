package com.facebook.ads;

/** Stand-in for the ad SDK (not served, not rebuilt): a banner size. */
public class AdSize {

    public static final AdSize c = new AdSize();
}
