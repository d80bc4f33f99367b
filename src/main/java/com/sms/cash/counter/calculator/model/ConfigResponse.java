/*
 * Top-level reply parsed by Gson, carrying a status code, the AppConfig settings and an ad-disable
 * flag.
 */
package com.sms.cash.counter.calculator.model;

import com.google.gson.annotations.SerializedName;

public class ConfigResponse {
    @SerializedName("statuscode")
    public int statusCode;

    @SerializedName("meta_values")
    public AppConfig metaValues;

    @SerializedName("disabled_ad")
    public int disabledAd;

}
