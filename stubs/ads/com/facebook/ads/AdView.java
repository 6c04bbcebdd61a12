package com.facebook.ads;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the ad SDK (an ad service, not rebuilt): a banner that never gets an ad, so it stays
 * hidden and takes no room in its layout.
 */
public class AdView extends View implements Ad {

    public AdView(Context context, String placementId, AdSize size) {
        super(context);
        // Hides itself here; the SDK banner stays visible.
        setVisibility(GONE);
    }

    /** No fill, nothing is fetched. */
    public void loadAd() {
    }

    /** Nothing was loaded, so there is nothing to release. */
    public void destroy() {
    }
}
