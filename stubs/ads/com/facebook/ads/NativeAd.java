package com.facebook.ads;

import android.content.Context;

/** Stand-in for the ad SDK (an ad service, not rebuilt): every load answers no fill. */
public class NativeAd implements Ad {

    private AdListener listener;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Nothing is fetched, the listener hears onError with no fill. */
    public void loadAd() {
        // Fails at once here; the SDK fetches first.
        if (listener != null) {
            listener.onError(this, AdError.NO_FILL);
        }
    }
}
