// Stand-in for the Facebook Audience Network SDK: plain code, no real ad service.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Native ad placeholder: a grey box reading "Ad", as tall as the type asks. */
public class NativeAdView extends TextView {
    public enum Type {
        HEIGHT_300(300);

        final int heightDp;

        Type(int heightDp) {
            this.heightDp = heightDp;
        }
    }

    private NativeAdView(Context context, int heightDp) {
        super(context);
        style(this, heightDp);
    }

    public static View render(Context context, NativeAd ad, Type type,
            NativeAdViewAttributes attributes) {
        // Ignores the ad and attributes, where the SDK's render fills its template from the loaded
        // ad and styles it with them.
        return new NativeAdView(context, type.heightDp);
    }

    /** Shared placeholder look: light grey, dark "Ad", full width, the given height in dp. */
    static void style(TextView view, int heightDp) {
        view.setText("Ad");
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.LTGRAY);
        view.setTextColor(Color.DKGRAY);
        float density = view.getResources().getDisplayMetrics().density;
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                Math.round(heightDp * density)));
    }
}
