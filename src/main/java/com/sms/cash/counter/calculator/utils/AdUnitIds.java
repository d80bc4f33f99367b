/*
 * Holds preference key names and default values for ad unit ids, plus keys for the ad and account
 * switches. MyApplication reads the banner id through keyAddUnitBanner, passing
 * defaultBannerUnitId as the default value.
 */
package com.sms.cash.counter.calculator.utils;

/**
 * Preference keys and the default ad unit ids.
 */
public class AdUnitIds {

    public static String defaultBannerUnitId = "YOUR_AD_UNIT_ID_1";
    public static String defaultInterstitialUnitId = "YOUR_AD_UNIT_ID_2";
    public static String defaultFbBannerUnitId = "";
    public static String defaultFbInterstitialUnitId = "";
    public static String defaultFbNativeUnitId = "";

    public static String keyAddUnitBanner = "addUnitBannerId";
    public static String keyAddUnitInterstitial = "addUnitInterstitialId";

    public static String keyAddUnitFbBanner = "addUnitFbBannerId";
    public static String keyAddUnitFbInterstitial = "addUnitFbInterstitialId";
    public static String keyFbNativeAd = "FbNativeAd";

    public static String keyDisableAd = "disable_ad";
    public static String keyDisableAccount = "disable_account";

}
