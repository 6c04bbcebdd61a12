package com.facebook.ads;

/** Stand-in for the ad SDK (not served, not rebuilt): any ad handed to a listener. */
public interface Ad {
}
