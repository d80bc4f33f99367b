// Stand-in for the Facebook Audience Network SDK: plain code, no real ad service.
package com.facebook.ads;

/** Style setters; the values are accepted and ignored, as the placeholder has one fixed look. */
public class NativeAdViewAttributes {
    public NativeAdViewAttributes a(int color) {
        return this;
    }

    public NativeAdViewAttributes b(int color) {
        return this;
    }

    public NativeAdViewAttributes c(int color) {
        return this;
    }
}
