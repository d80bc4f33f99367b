/*
 * Application subclass that owns one banner AdView and the adLoaded flag, so AdUtils can share a
 * single banner across screens. loadAd builds a fresh view and request. getAdView hands that view
 * out detached from its old parent, or starts a load when none exists. isAdLoading decides whether
 * a new load is needed, pauseAd and resumeAd act only on a loaded banner, and destroyAd detaches,
 * destroys and forgets it. onCreate also stores a user-agent string in preferences.
 */
package com.sms.cash.counter.calculator.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class MyApplication extends MultiDexApplication {

    /**
     * Null until the first loadAd and again after destroyAd; whichever screen adds it to a layout
     * becomes its parent until getAdView or destroyAd detaches it.
     */
    public AdView adView;
    private String tag = getClass().getSimpleName();
    /**
     * Set true only by the listener's onAdLoaded callback. Cleared on every new load, on failure and
     * on destroy.
     */
    public boolean adLoaded = false;

    public void loadAd(final Context context) {
        try {
            // Cleared before the new view is created, so a loaded state from the old view never
            // carries over.
            adLoaded = false;
            adView = new AdView(context);
            adView.setAdUnitId(CommonUtils.getStringPref(context, AdUnitIds.keyAddUnitBanner, AdUnitIds.defaultBannerUnitId));
            adView.setAdSize(AdSize.BANNER);
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            adView.loadAd(adRequest);
            // Only the failure and loaded callbacks change state; the other overrides just call
            // the superclass.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    try {
                        adLoaded = false;

                        try {

                            // The failed view is destroyed but adView still refers to it, so
                            // hasAdView keeps returning true afterwards.
                            if (adView != null) {
                                adView.destroy();
                            }

                            // Flag the banner for reloading later
                            CommonUtils.setBooleanPref(context, "reload_ad_view", true);

                        } catch (Exception e) {
                            Logger.logException(e);
                        }
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adLoaded = true;
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }
            });
        } catch (Exception e) {
            Logger.logException(e);
        }

    }

    public boolean hasAdView() {
        return adView != null;
    }


    public AdView getAdView(Context context) {

        if (adView != null) {
            Logger.logMessage(tag, "getAdView:!null");
            try {
                // Detaching first lets the same view go into a new screen's layout; Android throws
                // IllegalStateException when adding a view that still has a parent.
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
            } catch (Exception e) {
                Logger.logException(e);
            }
        } else {
            Logger.logMessage(tag, "getAdView:null");
            // With no view yet, a load starts and the new, not yet loaded view is returned.
            loadAd(context);
        }
        return adView;
    }


    /**
     * Returns true when a load has completed or adView.isLoading() reports true, and false with no
     * view. AdUtils.loadAdIfNeeded starts a new load only on false.
     */
    public boolean isAdLoading() {
        // Example: after onAdLoaded this returns true without asking the view; after
        // onAdFailedToLoad adLoaded is false, so the result rests on the view's own isLoading().
        if (adView != null && adLoaded) {
            Logger.logMessage(tag, "isAdloading:true");
            return true;
        } else if (adView != null && adView.isLoading()) {
            Logger.logMessage(tag, "isAdloading:true");
            return true;
        } else {
            Logger.logMessage(tag, "isAdloading:false");
            return false;
        }
    }

    public void destroyAd(Context context) {
        try {
            Logger.logMessage(tag, "call:addDestory");
            if (adView != null) {

                try {
                    if (adView.getParent() != null) {
                        ((ViewGroup) adView.getParent()).removeView(adView);
                    }
                } catch (Exception e) {
                    Logger.logException(e);
                }


                // The view is destroyed only after being detached, and both fields are reset
                // whether or not a view existed, so hasAdView and isAdLoaded then return false.
                adView.destroy();
            }
            adView = null;
            adLoaded = false;
        } catch (Exception e) {
            Logger.logException(e);
        }

    }

    public boolean isAdLoaded() {
        return adLoaded;
    }

    public void pauseAd() {

        // Skipped while a load is pending or after a failure, because adLoaded becomes true only
        // in onAdLoaded.
        if (adView != null && adLoaded) {
            adView.pause();
        }
    }

    public void resumeAd() {

        if (adView != null && adLoaded) {
            adView.resume();
        }
    }


    @Override
    public void onCreate() {
        super.onCreate();
        MultiDex.install(this);
        try {
            // System user agent with the app's version code and name appended
            String versionCodeName = "(" + getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionCode + ";" + getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName + ")";
            // Example: with version code 12 and name 1.2 the suffix is (12;1.2), appended to the
            // system http.agent value with no space; a NameNotFoundException skips storing it.
            String http_agent = System.getProperty("http.agent") + versionCodeName;
            CommonUtils.setStringPref(getApplicationContext(), "User_Agent", http_agent);
            Logger.logMessage("onCreate", "http.agent:" + CommonUtils.getStringPref(getApplicationContext(), "User_Agent", ""));
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logException(e);
        }
    }
}
