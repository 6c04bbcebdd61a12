package com.facebook.ads;

import android.content.Context;

/** Stand-in for the ad SDK (an ad service, not rebuilt): every load answers no fill. */
public class InterstitialAd implements Ad {

    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /** Nothing is fetched, the listener hears onError with no fill. */
    public void loadAd() {
        // Answers no fill at once; the SDK fetches an ad first.
        if (listener != null) {
            listener.onError(this, AdError.NO_FILL);
        }
    }

    public void destroy() {
        listener = null;
    }

    /** There is never a loaded ad, so nothing is shown. */
    public void show() {
    }
}
