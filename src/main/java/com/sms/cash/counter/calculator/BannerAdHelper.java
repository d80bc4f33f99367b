/*
 * Loads one medium-rectangle ad into a caller-supplied LinearLayout, choosing between a Google
 * AdView and a Facebook native ad by the number that CommonUtils.getRandomAdNetwork returns. init
 * must run first, because it stores the container and context that every later step reads, and it
 * starts loading only when the network is up. Each network's failure listener destroys its own ad
 * and asks the other network to load, but only when that network's ratio pref is exactly 100. A
 * Google failure hides the container; adding a view shows it again unless the disable-ad pref is
 * true.
 */
package com.sms.cash.counter.calculator;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdViewAttributes;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.sms.cash.counter.calculator.utils.AdUnitIds;
import com.sms.cash.counter.calculator.utils.CommonUtils;
import com.sms.cash.counter.calculator.utils.Logger;

public class BannerAdHelper {


    private boolean isBannerShown;

    String tag = "LocalBaseExitDialog";

    Context context;
    public Handler handler = new Handler();

    public AdView bannerAdView;

    LinearLayout adContainer;

    public static boolean adsDisabled = false;

    /**
     * Cleared at the start of each Google load and set only in the Google onAdLoaded callback; the
     * Facebook path never touches it.
     */
    boolean adLoaded;

    /**
     * Does nothing when offline; loadRandomBanner checks the network a second time before
     * choosing.
     */
    protected void loadAds() {
        if (CommonUtils.isNetworkAvailable(context)) {
            loadRandomBanner();
        }
    }

    /**
     * One listener shared by every AdView that loadGoogleBanner creates, so its callbacks act on
     * whatever bannerAdView and adContainer hold at that moment.
     */
    private AdListener googleAdListener = new AdListener() {

        @Override
        public void onAdOpened() {
            super.onAdOpened();
        }

        @Override
        public void onAdFailedToLoad(int error) {
            super.onAdFailedToLoad(error);
            // The container is hidden before any fallback starts; the Facebook onAdLoaded callback
            // makes it visible again once a native view is added.
            adContainer.setVisibility(View.GONE);
            try {
                if (bannerAdView != null) {
                    // showGoogleBanner already added this view to the container, so it stays there
                    // after destroy until the next removeAllViews.
                    bannerAdView.destroy();
                    bannerAdView = null;
                }
                // The fallback runs only when the pref is exactly 100; with the default 0 or any
                // other value, a failed Google load leaves the container hidden and tries nothing
                // else.
                if (CommonUtils.getIntPref(context, "google_ad_ratio", 0) == 100) {
                    loadFacebookNative(true);
                }

                Logger.logMessage(tag, "onAdFailedToLoad: error: " + error);

            } catch (Exception e) {

            }

        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            try {
                adLoaded = true;
                Logger.logMessage(tag, "onAdLoaded: google");
            } catch (Exception e) {
                Logger.logException(e);
            }

        }

    };

    /**
     * Must be called before any load method, since they all read adContainer and context.
     */
    public void init(LinearLayout adContainer, Context context) {
        this.adContainer = adContainer;
        this.context = context;
        if (CommonUtils.isNetworkAvailable(context))
            loadAds();
    }

    public void loadGoogleBanner(boolean isBannerShown) {
        adLoaded = false;
        this.isBannerShown = isBannerShown;
        if (adContainer != null) {
            try {
                // Software layer on Android 5.0 and on Nexus devices
                boolean isLollipop = Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP;
                // Lower-casing lets "Nexus 5" and "nexus 5" match alike; only the container's
                // layer type changes, and only on these devices.
                boolean isNexus = Build.MODEL.toLowerCase().contains("nexus");
                if (isLollipop || isNexus) {
                    adContainer.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }
            } catch (Exception e) {
            }
        }
        // A new AdView is made on each call; its unit id comes from the stored pref, or the
        // default constant when the pref is unset.
        bannerAdView = new AdView(context);
        bannerAdView.setAdUnitId((CommonUtils.getStringPref(context, AdUnitIds.keyAddUnitBanner, AdUnitIds.defaultBannerUnitId)));
        bannerAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);

        bannerAdView.setAdListener(googleAdListener);

        bannerAdView.loadAd(new AdRequest.Builder().build());
        // The view is attached right after loadAd starts, before any result arrives; a later
        // failure hides the container again.
        showGoogleBanner();
    }

    private void showGoogleBanner() {
        if (adContainer != null) {
            adContainer.removeAllViews();
            adContainer.addView(bannerAdView);
            // The disable-ad pref only decides visibility: the request is still made and the view
            // is still added.
            if (!CommonUtils.getBooleanPref(context, AdUnitIds.keyDisableAd, false)) {

                if (adContainer.getVisibility() == View.GONE) {
                    adContainer.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    /**
     * getRandomAdNetwork picks the network: 1 gives Google, 2 gives Facebook, and any other value
     * also gives Google.
     */
    protected void loadRandomBanner() {
        Logger.logMessage(tag, "loadBannerAd ||");
        if (CommonUtils.isNetworkAvailable(context))
            if (adContainer != null) {
                try {
                    Logger.logMessage(tag, "loadBannerAd: addlay not null");
                    Logger.logMessage(tag, "loadBannerAd  IN ||");

                    int ad = CommonUtils.getRandomAdNetwork(context);
                    Logger.logMessage(tag, "*** getRandomAd **" + ad);

                    if (ad == 1) {
                        loadGoogleBanner(true);
                    } else if (ad == 2) {
                        loadFacebookNative(true);
                    } else {
                        loadGoogleBanner(true);
                    }
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }

    }

    /**
     * Kept in a field so onError can destroy it and the load callback can render it.
     */
    private NativeAd facebookAd;

    public void loadFacebookNative(boolean isBannerShown) {
        facebookAd = new NativeAd(context, CommonUtils.getStringPref(context, AdUnitIds.keyFbNativeAd, AdUnitIds.defaultFbNativeUnitId));
        facebookAd.setAdListener(new NativeAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                NativeAdViewAttributes adViewAttributes = new NativeAdViewAttributes().a(0xFFCCCCCC)
                        .b(Color.WHITE)
                        .c(Color.CYAN);
                // The native ad is rendered with the HEIGHT_300 type and the attributes built
                // above.
                View adView = NativeAdView.render(context, facebookAd, NativeAdView.Type.HEIGHT_300, adViewAttributes);
                // As in showGoogleBanner, the container is cleared first and shown unless ads are
                // disabled: a failed Google load before this fallback hid it and left its view.
                adContainer.removeAllViews();
                adContainer.addView(adView);
                if (!CommonUtils.getBooleanPref(context, AdUnitIds.keyDisableAd, false)) {
                    adContainer.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // The field is replaced on every loadFacebookNative call, so this destroys the
                // most recent native ad.
                if (facebookAd != null) {
                    facebookAd.destroy();
                    facebookAd = null;
                }
                // Mirrors the Google path: Google is tried only when this pref is exactly 100, and
                // unlike a Google failure, the container's visibility is not changed here.
                if (CommonUtils.getIntPref(context, "facebook_ad_ratio", 0) == 100) {
                    loadGoogleBanner(true);
                }

                Logger.logMessage(tag, "loadAdloadFacebooknative: error: " + adError.getErrorMessage());

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        facebookAd.loadAd();
    }

}
