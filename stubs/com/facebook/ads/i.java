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
public class i extends TextView implements Ad {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private f listener;

    public i(Context context, String placementId, h size) {
        super(context);
        this.placementId = placementId;
        NativeAdView.style(this, size.heightDp);
    }

    public void setAdListener(f listener) {
        this.listener = listener;
    }

    /** Load. */
    public void a() {
        final boolean fill = !TextUtils.isEmpty(placementId);
        handler.post(() -> {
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

    /** Destroy: drops any pending callback. */
    public void b() {
        handler.removeCallbacksAndMessages(null);
    }
}
