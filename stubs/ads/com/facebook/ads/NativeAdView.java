package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** Stand-in for the ad SDK (an ad service, not rebuilt): the view of a loaded native ad. */
public class NativeAdView {

    public enum Type {
        HEIGHT_100
    }

    /** Never reached here, since no native ad loads; an empty view. */
    public static View render(Context context, NativeAd ad, Type type) {
        // Blank view, unlike the SDK's rendered ad.
        return new View(context);
    }
}
