// Stand-in for the Facebook Audience Network SDK: plain code, no real ad service.
package com.facebook.ads;

/** Banner listener. */
public interface f {
    /** Loaded. */
    void a(Ad ad);

    /** Load failed. */
    void a(Ad ad, AdError error);

    /** Never called by the stand-ins. */
    void b(Ad ad);

    /** Never called by the stand-ins. */
    void c(Ad ad);
}
