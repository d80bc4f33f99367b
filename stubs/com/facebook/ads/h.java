// Stand-in for the Facebook Audience Network SDK: plain code, no real ad service.
package com.facebook.ads;

/** Banner sizes; only the height (dp) is used, the width always matches the parent. */
public final class h {
    public static final h a = new h(50);
    public static final h c = new h(90);

    final int heightDp;

    private h(int heightDp) {
        this.heightDp = heightDp;
    }
}
