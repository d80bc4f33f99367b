// Stand-in for the Google Mobile Ads SDK: plain code, no real ad service.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Banner placeholder: a grey box reading "Ad". A load answers later on the main thread, filling
 * when the unit id is non-empty and failing with 3 otherwise.
 */
public class AdView extends TextView {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener listener;
    private boolean loading;
    private boolean loaded;

    public AdView(Context context) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.DKGRAY);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize size) {
        float density = getResources().getDisplayMetrics().density;
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                Math.round(size.heightDp * density)));
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        // Where the SDK throws IllegalStateException for an unset unit id or ad size, this stub
        // reports failure 3 and never checks the size.
        final boolean fill = !TextUtils.isEmpty(adUnitId);
        loading = true;
        loaded = false;
        handler.post(() -> {
            loading = false;
            loaded = fill;
            if (listener == null) {
                return;
            }
            if (fill) {
                listener.onAdLoaded();
            } else {
                listener.onAdFailedToLoad(3);
            }
        });
    }

    /** True while a load is running or once it has filled. */
    public boolean isLoading() {
        // Unlike the SDK, whose isLoading turns false once a load finishes, this stays true after
        // a fill.
        return loading || loaded;
    }

    /** Nothing to do. */
    public void pause() {
    }

    /** Nothing to do. */
    public void resume() {
    }

    /** Drops any pending callback. */
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        loading = false;
        loaded = false;
    }
}
