package com.sms.cash.counter.calculator.crash;

import a.a.a.a.b.c.h;
import a.a.a.a.i.b.k;
import a.a.a.a.k.l;
import a.a.a.a.o.f;
import a.a.a.a.y;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.sms.cash.counter.calculator.R;
import com.sms.cash.counter.calculator.request.StringDecoder;
import com.sms.cash.counter.calculator.utils.CommonUtils;
import com.sms.cash.counter.calculator.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Posts one crash report off the main thread. Only the first argument is read. An empty call fails
 * inside the first try, and the report is still sent with blank fields.
 */
public class ErrorReportTask extends AsyncTask<String, Void, Void> {

    private Context appContext;

    public ErrorReportTask(Context context) {
        appContext = context;
    }

    public static String buildReportUrl(Context context) {
        StringDecoder st = new StringDecoder();
        // The report URL is the two decoder values joined together.
        String url = st.decodeString1() + st.decodeString3();
        return url;
    }

    @Override
    protected Void doInBackground(String... errorList) {

        Logger.logMessage("CustomExceptionHandler", "Sending to server...");
        // Every field starts empty, so a failure while collecting details still sends a report,
        // just with blanks.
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
            deviceInfo = Build.MANUFACTURER + ": " + Build.MODEL;

            try {
                // This replaces the earlier value and adds the stored screen information. If the
                // pref lookup throws, the plain manufacturer and model string stays.
                deviceInfo = Build.MANUFACTURER + ":" + Build.MODEL + CommonUtils.getStringPref(appContext, "screen_information", "");
            } catch (Exception e) {
                Logger.logException(e);
            }

            errorData = errorList[0];
            try {
                // On success, device statistics are placed before the stack trace, separated by
                // <br>. If any lookup throws, errorData stays as the raw trace.
                errorData = "USER_APP_COUNT : " + CommonUtils.countNonSystemApps(appContext) + "<br>"
                        + "USER_INTERNAL_FREE_MEMORY : " + CommonUtils.getFreeInternalStorage() + "<br>"
                        + "USER_INTERNAL_AVAIL_MEMORY : " + CommonUtils.getTotalInternalStorage() + "<br>"
                        + "USER_EXTERNAL_FREE_MEMORY : " + CommonUtils.getFreeExternalStorage() + "<br>"
                        + "USER_EXTERNAL_AVAIL_MEMORY : " + CommonUtils.getTotalExternalStorage() + "<br>\n"
                        + errorList[0];
            } catch (Exception e) {
                Logger.logException(e);
            }

            appVersion = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName + "";
            androidVersion = "Android:" + Build.VERSION.RELEASE;
            androidApi = Build.VERSION.SDK_INT + "";

        } catch (Exception e) {
            Logger.logException(e);
        }

        try {
            // 60 second timeouts
            a.a.a.a.l.b params = new a.a.a.a.l.b();
            a.a.a.a.l.c.c(params, 60000);
            a.a.a.a.l.c.a(params, 60000);
            k httpclient = new k(params);
            h httppost = new h(buildReportUrl(appContext));
            httppost.a("User-Agent", CommonUtils.getStringPref(appContext, "User_Agent", ""));

            List<y> valuePairs = new ArrayList<y>();
            StringDecoder st = new StringDecoder();
            valuePairs.add(new l(st.decodeString12(), appInfo));
            valuePairs.add(new l(st.decodeString13(), userIdentifier));
            valuePairs.add(new l(st.decodeString14(), deviceInfo + ""));
            valuePairs.add(new l(st.decodeString15(), errorData));
            valuePairs.add(new l(st.decodeString7(), appVersion));
            valuePairs.add(new l(st.decodeString16(), androidVersion));
            valuePairs.add(new l(st.decodeString17(), androidApi));
            valuePairs.add(new l(st.decodeString9(), "Google Play Store"));
            valuePairs.add(new l(st.decodeString18(), st.decodeString19()));

            for (int i = 0; i < valuePairs.size(); i++) {
                Logger.logMessage("---", valuePairs.get(i).a() + ", " + valuePairs.get(i).b());
            }

            // Report is sent as a UTF-8 form body
            httppost.a(new a.a.a.a.b.b.a_2(valuePairs, "UTF-8"));
            // The server response is only logged, and nothing depends on what it contains.
            String response_str = f.c(httpclient.a(httppost).b());
            Logger.logMessage("CustomExceptionSend", "response:" + response_str);
        } catch (Exception e) {
            Logger.logException(e);
        }
        return null;
    }

}
