/*
 * Static helpers that forward banner ad calls from any Context to the MyApplication instance
 * returned by getApplicationContext(). Each call is wrapped in a try/catch that hands exceptions,
 * including a failed cast, to Logger.logException, so nothing propagates to the caller. On failure
 * the query methods return false and getAdView returns null.
 */
package com.sms.cash.counter.calculator.utils;

import android.content.Context;

import com.google.android.gms.ads.AdView;

public class AdUtils {

    public static String logTag = "AddUtils";

    public static void pauseAd(Context context) {
        try {
            ((MyApplication) context.getApplicationContext()).pauseAd();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    public static void resumeAd(Context context) {
        try {
            ((MyApplication) context.getApplicationContext()).resumeAd();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    public static boolean isAdLoaded(Context context) {
        try {
            return ((MyApplication) context.getApplicationContext()).isAdLoaded();
        } catch (Exception e) {
            Logger.logException(e);
        }
        return false;
    }


    public static boolean hasAdView(Context context) {
        try {
            return ((MyApplication) context.getApplicationContext()).hasAdView();
        } catch (Exception e) {
            Logger.logException(e);
        }
        return false;
    }

    /**
     * Starts a load only when isAdLoading reports false, meaning no view exists or the view is
     * neither loaded nor loading. loadAd, by contrast, always replaces the current view.
     */
    public static void loadAdIfNeeded(Context context) {

        try {
            MyApplication app = (MyApplication) context.getApplicationContext();
            if (!app.isAdLoading()) {
                app.loadAd(context);
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }


    public static void loadAd(Context context) {
        try {
            ((MyApplication) context.getApplicationContext()).loadAd(context);
        } catch (Exception e) {
            Logger.logException(e);
        }

    }

    /**
     * When no view exists this starts a load as a side effect. The returned view has been detached
     * from any previous parent, so the caller can add it to its own layout.
     */
    public static AdView getAdView(Context context) {
        try {
            return ((MyApplication) context.getApplicationContext()).getAdView(context);
        } catch (Exception e) {
            Logger.logException(e);
        }
        return null;
    }


    public static void destroyAd(Context context) {
        try {
            ((MyApplication) context.getApplicationContext()).destroyAd(context);
        } catch (Exception e) {
            Logger.logException(e);
        }

    }

}
