/*
 * Runs at app launch: installs a crash handler, updates launch counters and screen details in
 * preferences, seeds default ad and display settings on first run, and schedules a settings fetch
 * two seconds later when none has succeeded today. The logo fades in over one second, and two
 * seconds after the fade ends MainActivity opens unless proceedToMain is false. The fetch posts
 * request parameters to a settings URL; UpdateResponseHandler parses the JSON into ConfigResponse
 * and writes ad unit ids, ratios, positions and flags into preferences and AdUnitIds static
 * fields, or marks the account disabled on status 3. proceedToMain is read only by the delayed
 * launch runnable, so a response changes navigation only if it arrives before that runnable fires.
 */
package com.sms.cash.counter.calculator;

import cz.msebera.android.httpclient.Header;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.sms.cash.counter.calculator.crash.CrashHandler;
import com.sms.cash.counter.calculator.model.ConfigResponse;
import com.sms.cash.counter.calculator.request.RequestParams;
import com.sms.cash.counter.calculator.utils.AdUnitIds;
import com.sms.cash.counter.calculator.utils.AdUtils;
import com.sms.cash.counter.calculator.utils.CommonUtils;
import com.sms.cash.counter.calculator.utils.Logger;

import java.lang.reflect.Type;
import java.util.Date;

public class SplashActivity extends AdBaseActivity {
    LinearLayout logoView;
    /**
     * Starts true; cleared by a stored disabled-account flag or a status 3 response, and set back
     * to true by a status 1 or 2 response.
     */
    boolean proceedToMain = true;
    /**
     * Static, so rate_us_counter is incremented once per process rather than each time this
     * activity is recreated.
     */
    static boolean rateCounterIncremented = false;
    /**
     * Rechecks connectivity when it finally runs, since the network may drop during the two-second
     * delay.
     */
    Runnable fetchRunnable = new Runnable() {
        @Override
        public void run() {
            if (CommonUtils.isNetworkAvailable(getFragmentActivity())) {
                fetchAppData();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Becomes the handler for uncaught exceptions on any thread that has no handler of its
        // own.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(
                SplashActivity.this));

        // A stored -1 freezes the count; otherwise the value goes up by one, e.g. a missing key
        // reads 0 and becomes 1, and 4 becomes 5.
        if (CommonUtils.getIntPref(getFragmentActivity(), "app_open_count",
                0) != -1) {
            CommonUtils.setIntPref(getFragmentActivity(), "app_open_count",
                    CommonUtils.getIntPref(getFragmentActivity(),
                            "app_open_count", 0) + 1);
        }
        try {
            // Stores a string such as " (1080 X 1920 Dpi-480)"; any exception is logged so the
            // splash continues.
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            CommonUtils.setStringPref(
                    SplashActivity.this,
                    "screen_information",
                    " (" + metrics.widthPixels + " X " + metrics.heightPixels
                            + " Dpi-" + metrics.densityDpi + ")");
        } catch (Exception e) {
            Logger.logException(e);
        }
        if (!rateCounterIncremented) {
            rateCounterIncremented = true;
            // The counter is kept as a string and converted both ways, e.g. the default "0" is
            // stored back as "1".
            String counterStr = CommonUtils.getStringPref(SplashActivity.this, "rate_us_counter", "0");
            int counter = Integer.parseInt(counterStr);
            CommonUtils.setStringPref(SplashActivity.this, "rate_us_counter", String.valueOf(counter + 1));
        }

        // This reads the flag before the first-run block below resets it; on first run no flag has
        // been stored, so the check passes.
        if (CommonUtils.getBooleanPref(getFragmentActivity(), AdUnitIds.keyDisableAccount, false)) {
            // Account is deactivated. Show dialog that no service is
            // available.
            proceedToMain = false;
            CommonUtils.showOkDialog(getFragmentActivity(), getString(R.string.no_service_available), false, true);
        }

        // LAST_META_DATE is written at the start of every successful response, so an empty value
        // means no response has ever been received and the defaults below are seeded.
        if (CommonUtils.getStringPref(getFragmentActivity(), "LAST_META_DATE",
                "").equals("")) {
            CommonUtils.setBooleanPref(getFragmentActivity(),
                    AdUnitIds.keyDisableAccount, false);
            CommonUtils.setBooleanPref(getFragmentActivity(),
                    AdUnitIds.keyDisableAd, false);
            CommonUtils.setIntPref(getFragmentActivity(),
                    "show_ad_after_days", 0);
            CommonUtils.setBooleanPref(getFragmentActivity(), "rotate_data",
                    true);
            CommonUtils.setBooleanPref(getFragmentActivity(), "reload_ad_view",
                    false);

            CommonUtils.setIntPref(getFragmentActivity(), "google_ad_ratio",
                    100);
            CommonUtils.setIntPref(getFragmentActivity(), "facebook_ad_ratio", 0);

            CommonUtils.setBooleanPref(getFragmentActivity(), "show_progress",
                    true);
            CommonUtils.setIntPref(getFragmentActivity(), "PROGRESS_DELAY",
                    1000);
            // These counters are written only when they read 0, so a non-zero value already stored
            // is kept, e.g. rate_us_count 3 stays 3 while 0 becomes 5.
            if (CommonUtils.getIntPref(getFragmentActivity(), "rate_us_count",
                    0) == 0) {
                CommonUtils.setIntPref(getFragmentActivity(), "rate_us_count",
                        5);
            }
            if (CommonUtils.getIntPref(getFragmentActivity(),
                    "interstitial_position", 0) == 0) {
                CommonUtils.setIntPref(getFragmentActivity(),
                        "interstitial_position", 7);
            }
            if (CommonUtils.getIntPref(getFragmentActivity(), "direct_position",
                    0) == 0) {
                CommonUtils
                        .setIntPref(getFragmentActivity(), "direct_position", 5);
            }
            if (CommonUtils.getIntPref(getFragmentActivity(), "rotate_position", 0) == 0) {
                CommonUtils.setIntPref(getFragmentActivity(), "rotate_position",
                        7);
            }

            // Fetch all meta data for first time
            handler.removeCallbacks(fetchRunnable);
            // Removing earlier callbacks first keeps at most one fetch pending on the inherited
            // handler.
            handler.postDelayed(fetchRunnable, 2000);
        } else {
            // meta data is already set. check for last date.
            String storedDate = CommonUtils.getStringPref(getFragmentActivity(), "LAST_META_DATE", "");
            // Dates are compared as dd-MM-yyyy strings, so at most one successful fetch per
            // calendar day triggers a new request on later launches.
            String currentDate = CommonUtils.formatDate(new Date().getTime(), "dd-MM-yyyy");
            if (!storedDate.equals(currentDate)) {
                handler.removeCallbacks(fetchRunnable);
                handler.postDelayed(fetchRunnable, 2000);
            }
        }

        logoView = (LinearLayout) findViewById(R.id.img_animation_logo);
        // Duration, fill and listener are set right after startAnimation, before the next frame
        // actually runs the fade, so they still take effect; fill-after keeps the logo opaque when
        // it ends.
        final AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        logoView.startAnimation(animation);
        animation.setDuration(1000);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
                logoView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // The total wait before navigating is the one-second fade plus this two-second
                // delay, about three seconds, while the fetch is scheduled at two seconds.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Start your app main activity
                        if (proceedToMain) {
                            // finishAffinity closes this activity and the ones below it in the
                            // task with the same affinity, so back from MainActivity does not
                            // return to the splash.
                            Intent i = new Intent(SplashActivity.this, MainActivity.class);
                            startActivity(i);
                            // close this activity
                            finishAffinity();
                            finish();
                        }
                    }
                }, 2000);
            }
        });
    }

    /**
     * Builds parameters with RequestParams, then posts asynchronously with a 60-second timeout,
     * redirects followed and the stored User_Agent (empty if unset); the result arrives in
     * UpdateResponseHandler, and any exception while building the request is only logged.
     */
    public void fetchAppData() {
        if (CommonUtils.isNetworkAvailable(getFragmentActivity())) {
            try {
                com.loopj.android.http.RequestParams params = RequestParams.buildRequestParams(getFragmentActivity());
                AsyncHttpClient client = new AsyncHttpClient();
                client.setTimeout(60000);
                client.setEnableRedirects(true);
                client.setUserAgent(CommonUtils.getStringPref(getFragmentActivity(), "User_Agent", ""));
                client.post(getFragmentActivity(), RequestParams.getSettingsUrl(getFragmentActivity()), params, new UpdateResponseHandler());
                Logger.logMessage(logTag, "url___" + RequestParams.getSettingsUrl(getFragmentActivity()));
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
    }

    /**
     * onStart and onFinish only call the library defaults; all the work is done in onSuccess and
     * onFailure.
     */
    private class UpdateResponseHandler extends AsyncHttpResponseHandler {
        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // The date is stored before parsing, so even an empty or unparseable body counts as
            // today's fetch and stops further requests until the date changes.
            try {
                CommonUtils.setStringPref(getApplicationContext(),
                        "LAST_META_DATE",
                        CommonUtils.formatDate(new Date().getTime(),
                                "dd-MM-yyyy"));
                String response = new String(responseBody, "UTF-8");
                if (response.length() > 0) {
                    Logger.logMessage(logTag, "UpdateAppData response:"
                            + response);
                    Type responseType = new TypeToken<ConfigResponse>() {
                    }.getType();
                    Gson gson = new Gson();
                    ConfigResponse configResponse = gson.fromJson(response, responseType);
                    // Status 1 or 2 applies the settings and status 3 disables the account; any
                    // other status or a null parse changes nothing beyond the date written above.
                    if (configResponse != null
                            && (configResponse.statusCode == 1
                            || configResponse.statusCode == 2)) {
                        proceedToMain = true;

                        // The whole raw response is kept under updateappdata alongside the
                        // individual values extracted below.
                        CommonUtils.setStringPref(
                                getFragmentActivity(),
                                "updateappdata",
                                response
                        );

                        // A successful status clears any earlier disabled-account flag, so the
                        // next launch is no longer blocked in onCreate.
                        CommonUtils.setBooleanPref(
                                getFragmentActivity(),
                                AdUnitIds.keyDisableAccount,
                                false
                        );

                        // store the disable-ad flag from the response
                        if (configResponse.disabledAd == 1) {
                            // Only the value 1 disables ads; 0 or any other number stores false.
                            CommonUtils.setBooleanPref(
                                    getFragmentActivity(),
                                    AdUnitIds.keyDisableAd,
                                    true
                            );
                        } else {
                            CommonUtils.setBooleanPref(
                                    getFragmentActivity(),
                                    AdUnitIds.keyDisableAd,
                                    false
                            );
                        }

                        Logger.logMessage(
                                logTag,
                                "IsAdViewDisabled Call:" + CommonUtils.isAdDisabled(getFragmentActivity())
                        );

                        // Each ad id is written only when non-empty, so an empty id keeps both the
                        // earlier stored value and the static field unchanged; an exception in
                        // this block stops the remaining writes while those already made stay.
                        if (configResponse.metaValues != null) {
                            if (!configResponse.metaValues.googleAdIds.bannerId.equals("")) {
                                CommonUtils.setStringPref(getFragmentActivity(), AdUnitIds.keyAddUnitBanner, configResponse.metaValues.googleAdIds.bannerId);
                                // The static field is updated as well, so code in this process
                                // that reads AdUnitIds sees the new id without reloading
                                // preferences.
                                AdUnitIds.defaultBannerUnitId = configResponse.metaValues.googleAdIds.bannerId;
                            }
                            if (!configResponse.metaValues.facebookAdIds.bannerId.equals("")) {
                                CommonUtils.setStringPref(getFragmentActivity(), AdUnitIds.keyAddUnitFbBanner, configResponse.metaValues.facebookAdIds.bannerId);
                                AdUnitIds.defaultFbBannerUnitId = configResponse.metaValues.facebookAdIds.bannerId;
                            }

                            if (!configResponse.metaValues.googleAdIds.interstitialId.equals("")) {
                                CommonUtils.setStringPref(getFragmentActivity(), AdUnitIds.keyAddUnitInterstitial, configResponse.metaValues.googleAdIds.interstitialId);
                                AdUnitIds.defaultInterstitialUnitId = configResponse.metaValues.googleAdIds.interstitialId;
                            }
                            if (!configResponse.metaValues.facebookAdIds.interstitialId.equals("")) {
                                CommonUtils.setStringPref(getFragmentActivity(), AdUnitIds.keyAddUnitFbInterstitial, configResponse.metaValues.facebookAdIds.interstitialId);
                                AdUnitIds.defaultFbInterstitialUnitId = configResponse.metaValues.facebookAdIds.interstitialId;
                            }

                            Log.e(logTag, "onSuccess: " + AdUnitIds.keyFbNativeAd);

                            // The native id goes only to preferences; unlike the banner and
                            // interstitial ids, no static field is updated.
                            if (!configResponse.metaValues.facebookAdIds.nativeId.equals("")) {
                                CommonUtils.setStringPref(getFragmentActivity(), AdUnitIds.keyFbNativeAd, configResponse.metaValues.facebookAdIds.nativeId);
                            }

                            CommonUtils.setIntPref(
                                    getFragmentActivity(),
                                    "google_ad_ratio",
                                    configResponse.metaValues.adRatio.googleRatio
                            );

                            CommonUtils.setIntPref(
                                    getFragmentActivity(),
                                    "facebook_ad_ratio",
                                    configResponse.metaValues.adRatio.facebookRatio
                            );

                            // If facebook_ad_ratio is 100 but defaultFbBannerUnitId or
                            // defaultFbInterstitialUnitId is blank, the ratios are forced to 100 and
                            // 0. E.g. facebookRatio 100 with an empty defaultFbInterstitialUnitId
                            // stores google_ad_ratio 100 and facebook_ad_ratio 0.
                            if ((AdUnitIds.defaultFbBannerUnitId.equals("")
                                    || AdUnitIds.defaultFbInterstitialUnitId.equals(""))
                                    && configResponse.metaValues.adRatio.facebookRatio == 100) {
                                // The check reads the static ids, so an id absent from this
                                // response but set earlier still counts as present and the
                                // received ratios stand.
                                CommonUtils.setIntPref(getFragmentActivity(), "google_ad_ratio", 100);
                                CommonUtils.setIntPref(getFragmentActivity(), "facebook_ad_ratio", 0);
                            }

                            // These values are stored exactly as received, without the zero check
                            // onCreate applies to its defaults.
                            CommonUtils.setIntPref(
                                    getFragmentActivity(),
                                    "rate_us_count",
                                    configResponse.metaValues.rateUsCount
                            );

                            CommonUtils.setIntPref(
                                    getFragmentActivity(),
                                    "PROGRESS_DELAY",
                                    configResponse.metaValues.progressDelay
                            );

                            // Inverted mapping: rotateDisabled 1 stores rotate_data false, and any
                            // other value stores true.
                            if (configResponse.metaValues.rotateDisabled == 1) {
                                CommonUtils.setBooleanPref(
                                        getFragmentActivity(),
                                        "rotate_data",
                                        false
                                );
                            } else {
                                CommonUtils.setBooleanPref(
                                        getFragmentActivity(),
                                        "rotate_data",
                                        true
                                );
                            }

                            if (configResponse.metaValues.showProgress == 1) {
                                CommonUtils.setBooleanPref(
                                        getFragmentActivity(),
                                        "show_progress",
                                        true
                                );
                            } else {
                                CommonUtils.setBooleanPref(
                                        getFragmentActivity(),
                                        "show_progress",
                                        false
                                );
                            }

                            // Only the value 1 enables reload_ad_view; in every other case the
                            // flag is cleared and AdUtils.loadAd is called right away.
                            if (configResponse.metaValues.reloadAdView == 1) {
                                CommonUtils.setBooleanPref(
                                        getFragmentActivity(),
                                        "reload_ad_view",
                                        true
                                );
                            } else {
                                CommonUtils.setBooleanPref(
                                        getFragmentActivity(),
                                        "reload_ad_view",
                                        false
                                );
                                AdUtils.loadAd(getFragmentActivity());
                            }
                            // Position values arrive as strings and are parsed; null or empty
                            // falls back to the same defaults onCreate seeds (7, 5, 7 and 0),
                            // while a non-numeric string throws into the catch below and skips
                            // every later write.
                            if (configResponse.metaValues.interstitialPosition != null
                                    && configResponse.metaValues.interstitialPosition.length() > 0) {
                                CommonUtils.setIntPref(
                                        getFragmentActivity(),
                                        "interstitial_position",
                                        Integer.parseInt(configResponse.metaValues.interstitialPosition)
                                );
                            } else {
                                CommonUtils.setIntPref(
                                        getFragmentActivity(),
                                        "interstitial_position",
                                        7
                                );
                            }

                            if (configResponse.metaValues.directPosition != null
                                    && configResponse.metaValues.directPosition.length() > 0) {
                                CommonUtils.setIntPref(
                                        getFragmentActivity(),
                                        "direct_position",
                                        Integer.parseInt(configResponse.metaValues.directPosition));
                            } else {
                                CommonUtils.setIntPref(
                                        getFragmentActivity(),
                                        "direct_position",
                                        5
                                );
                            }

                            if (configResponse.metaValues.rotatePosition != null
                                    && configResponse.metaValues.rotatePosition.length() > 0) {
                                CommonUtils.setIntPref(
                                        getFragmentActivity(),
                                        "rotate_position",
                                        Integer.parseInt(configResponse.metaValues.rotatePosition)
                                );
                            } else {
                                CommonUtils.setIntPref(
                                        getFragmentActivity(),
                                        "rotate_position",
                                        7
                                );
                            }

                            if (configResponse.metaValues.showAdAfterDays != null
                                    && configResponse.metaValues.showAdAfterDays.length() > 0) {
                                CommonUtils.setIntPref(
                                        getFragmentActivity(),
                                        "show_ad_after_days",
                                        Integer.parseInt(configResponse.metaValues.showAdAfterDays)
                                );
                            } else {
                                CommonUtils.setIntPref(
                                        getFragmentActivity(),
                                        "show_ad_after_days",
                                        0
                                );
                            }

                            // update_app and update_url are stored unchanged for other screens to
                            // read.
                            CommonUtils.setIntPref(
                                    getFragmentActivity(),
                                    "update_app",
                                    configResponse.metaValues.updateApp
                            );

                            CommonUtils.setStringPref(
                                    getFragmentActivity(),
                                    "update_url",
                                    configResponse.metaValues.updateUrl
                            );

                            if (configResponse.metaValues.updateApp == 1 || configResponse.metaValues.updateApp == 2) {
                                if (configResponse.metaValues.latestVersionCode > CommonUtils.getVersionCode(getFragmentActivity())) {
                                }
                            }
                        }
                    } else if (configResponse != null && configResponse.statusCode == 3) {
                        // Account is deactivated.
                        // Show dialog that no service is available.
                        proceedToMain = false;
                        // Persisting the flag lets the next launch block in onCreate before any
                        // network request is made.
                        CommonUtils.setBooleanPref(
                                getFragmentActivity(),
                                AdUnitIds.keyDisableAccount,
                                true
                        );
                        CommonUtils.showOkDialog(getFragmentActivity(), getString(R.string.no_service_available), false, true);
                    }
                }
            } catch (Exception e) {
                Logger.logException(e);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                         Throwable error) {
            // Only logs; LAST_META_DATE is not written and proceedToMain is left as it was, so the
            // next launch fetches again.
            Logger.logMessage(logTag, "error:" + error.getMessage());
        }
    }
}
