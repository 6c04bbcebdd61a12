package com.facebook.ads;

/** Stand-in for the ad SDK (an ad service, not rebuilt): any ad handed to a listener. */
public interface Ad {
}
