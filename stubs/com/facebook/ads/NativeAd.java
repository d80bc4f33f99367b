// Stand-in for the Facebook Audience Network SDK: plain code, no real ad service.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * Native ad data. Load answers later on the main thread, filling when the placement id is
 * non-empty.
 */
public class NativeAd implements Ad {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private NativeAdListener listener;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final boolean fill = !TextUtils.isEmpty(placementId);
        // A fill here carries no ad text or images, which the SDK's native ad offers getters for
        // once loaded.
        handler.post(() -> AdError.answerLoad(listener, this, fill));
    }

    /** Drops any pending callback. */
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
    }
}
