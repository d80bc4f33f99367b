// Stand-in for the Facebook Audience Network SDK: plain code, no real ad service.
package com.facebook.ads;

public interface NativeAdListener extends AdListener {
    /** Never called by the stand-ins. */
    void onMediaDownloaded(Ad ad);
}
