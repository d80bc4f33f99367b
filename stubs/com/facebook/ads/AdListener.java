// Stand-in for the Facebook Audience Network SDK: plain code, no real ad service.
package com.facebook.ads;

public interface AdListener {
    void onAdLoaded(Ad ad);

    void onError(Ad ad, AdError error);

    /** Never called by the stand-ins. */
    void onAdClicked(Ad ad);

    /** Never called by the stand-ins. */
    void onLoggingImpression(Ad ad);
}
