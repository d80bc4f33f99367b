// Stand-in for the Google Mobile Ads SDK: plain code, no real ad service.
package com.google.android.gms.ads;

/** Banner sizes; only the height (dp) is used, the width always matches the parent. */
public final class AdSize {
    public static final AdSize BANNER = new AdSize(50);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(250);

    /**
     * The SDK exposes this through getHeight() instead.
     */
    final int heightDp;

    private AdSize(int heightDp) {
        this.heightDp = heightDp;
    }
}
