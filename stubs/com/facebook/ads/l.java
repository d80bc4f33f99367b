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
public class l implements Ad {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private o listener;
    private boolean loaded;

    public l(Context context, String placementId) {
        this.placementId = placementId;
    }

    /** Load: fills when the placement id is non-empty. */
    public void a() {
        final boolean fill = !TextUtils.isEmpty(placementId);
        handler.post(() -> {
            loaded = fill;
            if (listener == null) {
                return;
            }
            if (fill) {
                listener.a(this);
            } else {
                listener.a(this, new AdError("No placement id"));
            }
        });
    }

    public void a(o listener) {
        this.listener = listener;
    }

    /** Destroy: drops any pending callback; the ad can no longer show. */
    public void b() {
        handler.removeCallbacksAndMessages(null);
        loaded = false;
    }

    /** Is loaded. */
    public boolean c() {
        return loaded;
    }

    /** Show: displayed (d) then dismissed (e); does nothing when not loaded. */
    public void d() {
        if (!loaded) {
            return;
        }
        loaded = false;
        handler.post(() -> {
            if (listener != null) {
                listener.d(this);
            }
        });
        handler.post(() -> {
            if (listener != null) {
                listener.e(this);
            }
        });
    }
}
