package com.facebook.ads;

import android.content.Context;

/** Stand-in for the ad SDK (not served, not rebuilt): every load answers no fill. */
public class InterstitialAd implements Ad {

    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /** Loads: nothing is fetched, the listener hears onError with no fill. */
    public void a() {
        if (listener != null) {
            listener.onError(this, AdError.NO_FILL);
        }
    }

    /** Destroys. */
    public void b() {
        listener = null;
    }

    /** Shows: there is never a loaded ad, so nothing is shown. */
    public void c() {
    }
}
