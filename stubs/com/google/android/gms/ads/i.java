// Stand-in for the Google Mobile Ads SDK: plain code, no real ad service.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * Interstitial. Load and show answer later on the main thread; the listener is read when a
 * callback runs, so it may be set after the call. Showing uses the ad up.
 */
public class i {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    public i(Context context) {
    }

    public void a(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void a(AdListener listener) {
        this.listener = listener;
    }

    /** Load: fills when the unit id is non-empty, else fails with 3. */
    public void a(AdRequest request) {
        final boolean fill = !TextUtils.isEmpty(adUnitId);
        handler.post(() -> {
            loaded = fill;
            if (listener == null) {
                return;
            }
            if (fill) {
                listener.b();
            } else {
                listener.onAdFailedToLoad(3);
            }
        });
    }

    /** Is loaded. */
    public boolean a() {
        return loaded;
    }

    /** Show: opened (a) then closed (c); does nothing when not loaded. */
    public void b() {
        if (!loaded) {
            return;
        }
        loaded = false;
        handler.post(() -> {
            if (listener != null) {
                listener.a();
            }
        });
        handler.post(() -> {
            if (listener != null) {
                listener.c();
            }
        });
    }
}
