/*
 * Sends one crash report as a form POST from a background thread. doInBackground takes the stack
 * trace text as its first argument and gathers several values: the app name and package, the
 * device id, the maker and model, storage figures and the user app count, and version strings. It
 * posts them under field names from StringDecoder to an address that buildReportUrl also builds
 * from StringDecoder. Each stage catches and logs its own exceptions, so any field that fails
 * keeps its earlier value, and the task returns null in every case. CrashHandler runs it and waits
 * on get() until the post ends.
 */
package com.sms.cash.counter.calculator.crash;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.entity.UrlEncodedFormEntity;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.message.BasicNameValuePair;
import cz.msebera.android.httpclient.params.BasicHttpParams;
import cz.msebera.android.httpclient.params.HttpConnectionParams;
import cz.msebera.android.httpclient.util.EntityUtils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.sms.cash.counter.calculator.R;
import com.sms.cash.counter.calculator.request.StringDecoder;
import com.sms.cash.counter.calculator.utils.CommonUtils;
import com.sms.cash.counter.calculator.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class ErrorReportTask extends AsyncTask<String, Void, Void> {

    /**
     * Used for the app name, prefs, the device id and package info.
     */
    private Context appContext;

    public ErrorReportTask(Context context) {
        appContext = context;
    }

    /**
     * The address is decodeString1 followed by decodeString3, with nothing between them.
     */
    public static String buildReportUrl(Context context) {
        StringDecoder st = new StringDecoder();
        String url = st.decodeString1() + st.decodeString3();
        return url;
    }

    @Override
    protected Void doInBackground(String... errorList) {

        Logger.logMessage("CustomExceptionHandler", "Sending to server...");
        // Every field starts empty, so a value that fails to load is still sent, as an empty
        // string.
        String appInfo = "";
        String userIdentifier = "";
        String deviceInfo = "";
        String errorData = "";
        String appVersion = "";
        String androidVersion = "";
        String androidApi = "";
        try {
            appInfo = appContext.getString(R.string.app_name) + "(" + appContext.getPackageName() + ")";
            userIdentifier = "" + CommonUtils.getDeviceId(appContext);
            // deviceInfo gets a base value first, so if the pref lookup below throws, the maker
            // and model are still sent.
            deviceInfo = Build.MANUFACTURER + ": " + Build.MODEL;

            try {
                // No space follows the colon here, and the screen information pref is joined
                // straight after the model.
                deviceInfo = Build.MANUFACTURER + ":" + Build.MODEL + CommonUtils.getStringPref(appContext, "screen_information", "");
            } catch (Exception e) {
                Logger.logException(e);
            }

            // The raw trace is set first; if the statistics below throw, the report carries only
            // the trace.
            errorData = errorList[0];
            try {
                // Lines are joined with "<br>", and the last statistic also gets a newline before
                // the trace; the AVAIL labels carry the total-storage values.
                errorData = "USER_APP_COUNT : " + CommonUtils.countNonSystemApps(appContext) + "<br>"
                        + "USER_INTERNAL_FREE_MEMORY : " + CommonUtils.getFreeInternalStorage() + "<br>"
                        + "USER_INTERNAL_AVAIL_MEMORY : " + CommonUtils.getTotalInternalStorage() + "<br>"
                        + "USER_EXTERNAL_FREE_MEMORY : " + CommonUtils.getFreeExternalStorage() + "<br>"
                        + "USER_EXTERNAL_AVAIL_MEMORY : " + CommonUtils.getTotalExternalStorage() + "<br>\n"
                        + errorList[0];
            } catch (Exception e) {
                Logger.logException(e);
            }

            // If getPackageInfo throws, the outer catch also skips the two lines below, so
            // androidVersion and androidApi are sent empty.
            appVersion = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName + "";
            androidVersion = "Android:" + Build.VERSION.RELEASE;
            androidApi = Build.VERSION.SDK_INT + "";

        } catch (Exception e) {
            Logger.logException(e);
        }

        try {
            // 60 second timeouts
            BasicHttpParams params = new BasicHttpParams();
            // Both the connect timeout and the read timeout are 60000 ms, so a stalled server can
            // hold this thread, and CrashHandler waiting on get(), for up to a minute per phase.
            HttpConnectionParams.setConnectionTimeout(params, 60000);
            HttpConnectionParams.setSoTimeout(params, 60000);
            DefaultHttpClient httpclient = new DefaultHttpClient(params);
            HttpPost httppost = new HttpPost(buildReportUrl(appContext));
            // The User-Agent comes from a pref and is empty when that pref is unset.
            httppost.setHeader("User-Agent", CommonUtils.getStringPref(appContext, "User_Agent", ""));

            // Nine pairs are sent in this order; every name is decoded, and so is the last value,
            // while the store name is a fixed literal.
            List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
            StringDecoder st = new StringDecoder();
            valuePairs.add(new BasicNameValuePair(st.decodeString12(), appInfo));
            valuePairs.add(new BasicNameValuePair(st.decodeString13(), userIdentifier));
            valuePairs.add(new BasicNameValuePair(st.decodeString14(), deviceInfo + ""));
            valuePairs.add(new BasicNameValuePair(st.decodeString15(), errorData));
            valuePairs.add(new BasicNameValuePair(st.decodeString7(), appVersion));
            valuePairs.add(new BasicNameValuePair(st.decodeString16(), androidVersion));
            valuePairs.add(new BasicNameValuePair(st.decodeString17(), androidApi));
            valuePairs.add(new BasicNameValuePair(st.decodeString9(), "Google Play Store"));
            valuePairs.add(new BasicNameValuePair(st.decodeString18(), st.decodeString19()));

            for (int i = 0; i < valuePairs.size(); i++) {
                Logger.logMessage("---", valuePairs.get(i).getName() + ", " + valuePairs.get(i).getValue());
            }

            // Report is sent as a UTF-8 form body
            httppost.setEntity(new UrlEncodedFormEntity(valuePairs, "UTF-8"));
            // The whole response body is read into a string only for logging; the status code is
            // not checked.
            String response_str = EntityUtils.toString(httpclient.execute(httppost).getEntity());
            Logger.logMessage("CustomExceptionSend", "response:" + response_str);
        } catch (Exception e) {
            Logger.logException(e);
        }
        return null;
    }

}
