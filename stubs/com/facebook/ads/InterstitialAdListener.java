// Stand-in for the Facebook Audience Network SDK: plain code, no real ad service.
package com.facebook.ads;

/** The banner callbacks plus display and dismiss. */
public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
