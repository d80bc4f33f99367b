// Stand-in for the Facebook Audience Network SDK: plain code, no real ad service.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.TextView;

/**
 * Banner placeholder: a grey box reading "Ad". Load answers later on the main thread, filling
 * when the placement id is non-empty.
 */
public class AdView extends TextView implements Ad {
    /**
     * Unlike the SDK's AdView, which is a RelativeLayout hosting the ad, this is a bare TextView.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private AdListener listener;

    public AdView(Context context, String placementId, AdSize size) {
        super(context);
        this.placementId = placementId;
        NativeAdView.style(this, size.heightDp);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final boolean fill = !TextUtils.isEmpty(placementId);
        handler.post(() -> AdError.answerLoad(listener, this, fill));
    }

    /** Drops any pending callback. */
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
    }
}
