// Stand-in for the Google Mobile Ads SDK: plain code, no real ad service.
package com.google.android.gms.ads;

/** Ad callbacks; every method does nothing unless overridden. */
public class AdListener {
    public void onAdOpened() {
    }

    /** The stand-ins pass 3 (no fill). */
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    /** Never called by the stand-ins. */
    public void onAdLeftApplication() {
    }
}
