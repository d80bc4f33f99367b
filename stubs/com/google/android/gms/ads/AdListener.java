// Stand-in for the Google Mobile Ads SDK: plain code, no real ad service.
package com.google.android.gms.ads;

/** Ad callbacks; every method does nothing unless overridden. */
public class AdListener {
    /** Interstitial opened. */
    public void a() {
    }

    /** Load failed; the stand-ins pass 3 (no fill). */
    public void onAdFailedToLoad(int errorCode) {
    }

    /** Load filled. */
    public void b() {
    }

    /** Interstitial closed. */
    public void c() {
    }

    /** Never called by the stand-ins. */
    public void d() {
    }
}
