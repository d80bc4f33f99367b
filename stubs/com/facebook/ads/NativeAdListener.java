// Stand-in for the Facebook Audience Network SDK: plain code, no real ad service.
package com.facebook.ads;

public interface NativeAdListener {
    /** Loaded. */
    void a(Ad ad);

    /** Never called by the stand-ins. */
    void b(Ad ad);

    void onError(Ad ad, AdError error);

    /** Never called by the stand-ins. */
    void c(Ad ad);

    /** Never called by the stand-ins. */
    void d(Ad ad);
}
