// Stand-in for the Google Mobile Ads SDK: plain code, no real ad service.
package com.google.android.gms.ads;

/** An empty request; only its presence matters to the stand-ins. */
public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
