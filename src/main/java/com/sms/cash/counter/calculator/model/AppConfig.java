/*
 * Holds the settings that Gson fills from JSON, with each public field bound to the key in its
 * SerializedName annotation. Nested JSON objects for the ad ratio and the two sets of ad unit ids
 * map to the inner classes below. Any key missing from the JSON leaves its field at null or zero.
 */
package com.sms.cash.counter.calculator.model;

import com.google.gson.annotations.SerializedName;

public class AppConfig {


    @SerializedName("direct_position")
    public String directPosition;

    @SerializedName("show_progress")
    public int showProgress;


    @SerializedName("progress_delay")
    public int progressDelay;


    @SerializedName("reload_ad_view")
    public int reloadAdView;


    /**
     * The JSON key rotate_data fills this field, so only the key has to match the server, not the
     * field name.
     */
    @SerializedName("rotate_data")
    public int rotateDisabled;

    @SerializedName("rotate_position")
    public String rotatePosition;


    @SerializedName("show_ad_after_days")
    public String showAdAfterDays;


    @SerializedName("current_app_version")
    public int latestVersionCode;


    @SerializedName("update_app_url")
    public String updateUrl;


    @SerializedName("is_update")
    public int updateApp;


    @SerializedName("interstitial_position")
    public String interstitialPosition;


    @SerializedName("rate_us_count")
    public int rateUsCount;


    /**
     * Null when the key is absent, so check it before reading facebookRatio or googleRatio.
     */
    @SerializedName("ad_ratio")
    public AdRatio adRatio;

    @SerializedName("fb_ad_id")
    public FacebookAdIds facebookAdIds;

    @SerializedName("admob_ad_id")
    public AdMobIds googleAdIds;


    /**
     * Declared as an inner, non-static class, so an instance can only exist together with an
     * enclosing AppConfig object.
     */
    public class AdRatio {
        @SerializedName("facebook")
        public int facebookRatio;


        @SerializedName("google")
        public int googleRatio;

    }

    public class FacebookAdIds {

        @SerializedName("banner")
        public String bannerId;


        @SerializedName("interstitial")
        public String interstitialId;


        @SerializedName("native")
        public String nativeId;

    }

    /**
     * Holds only banner and interstitial ids, so there is no native id field here as there is in
     * FacebookAdIds.
     */
    public class AdMobIds {

        @SerializedName("banner")
        public String bannerId;


        @SerializedName("interstitial")
        public String interstitialId;
    }

}
