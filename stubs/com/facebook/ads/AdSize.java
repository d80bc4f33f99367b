// Stand-in for the Facebook Audience Network SDK: plain code, no real ad service.
package com.facebook.ads;

/** Banner sizes; only the height (dp) is used, the width always matches the parent. */
public final class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize(50);
    public static final AdSize BANNER_HEIGHT_90 = new AdSize(90);

    /**
     * Package-private here, where the SDK's AdSize offers getHeight() instead.
     */
    final int heightDp;

    private AdSize(int heightDp) {
        this.heightDp = heightDp;
    }
}
