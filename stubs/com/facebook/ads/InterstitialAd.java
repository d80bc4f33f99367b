// Stand-in for the Facebook Audience Network SDK: plain code, no real ad service.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * Interstitial. Load and show answer later on the main thread; the listener is read when a
 * callback runs, so it may be set after the call. Showing uses the ad up.
 */
public class InterstitialAd implements Ad {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    /** Fills when the placement id is non-empty. */
    public void loadAd() {
        final boolean fill = !TextUtils.isEmpty(placementId);
        handler.post(() -> {
            loaded = fill;
            AdError.answerLoad(listener, this, fill);
        });
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /** Displayed, then dismissed; does nothing when not loaded. */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        handler.post(() -> {
            if (listener != null) {
                listener.onInterstitialDisplayed(this);
            }
        });
        // Dismissed straight after display with no user step, where the SDK opens a full-screen ad
        // and sends dismissed only when the user closes it.
        handler.post(() -> {
            if (listener != null) {
                listener.onInterstitialDismissed(this);
            }
        });
    }
}
