/*
 * Builds what the settings request needs: a URL made from two decoded strings, and a parameter set
 * holding the app version, device id, OS version, manufacturer, model and locale under decoded
 * keys. A failure while reading device data is logged and leaves the affected values empty instead
 * of stopping the request.
 */
package com.sms.cash.counter.calculator.request;

import android.content.Context;
import android.os.Build;

import com.sms.cash.counter.calculator.utils.CommonUtils;
import com.sms.cash.counter.calculator.utils.Logger;

import java.util.Locale;

/**
 * It builds the request parameters
 */

public class RequestParams {


    /**
     * The settings URL is decodeString2 followed by decodeString4, which is encoded2 then
     * encoded11. Changing either array changes the URL.
     */
    public static String getSettingsUrl(Context ctx) {

         StringDecoder sd = new StringDecoder();
        String url = sd.decodeString2() + sd.decodeString4();

        return url;
    }


    public static com.loopj.android.http.RequestParams buildRequestParams(Context context) {

       StringDecoder sd = new StringDecoder();
        // Each value starts as an empty string, so a failed lookup below still puts "" into the
        // params rather than null.
        String versionName = "";
        String deviceId = "";
        String osVersion = "";
        String model = "";
        String device = "";
        String language = "";
        String country = "";

        // This is kept in its own try so that a failed package info lookup does not stop the
        // device fields from being filled.
        try {

            versionName = versionName + context.getPackageManager().
                    getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception ex) {
            Logger.logException(ex);
        }

        // One try covers all six values, so if getDeviceId throws, deviceId and every value after
        // it stay empty. For example, the language and country would then both be "".
        try {

            deviceId = deviceId + CommonUtils.getDeviceId(context);
            osVersion = osVersion + Build.VERSION.RELEASE;
            // The manufacturer goes into model and the model name goes into device, and each is
            // sent under its own decoded key below.
            model = model + Build.MANUFACTURER;
            device = device + Build.MODEL;
            language = language + Locale.getDefault().getLanguage();
            country = country + Locale.getDefault().getCountry();
        } catch (Exception ex) {

            Logger.logException(ex);

        }

        // Every key is a decoded string, so changing a parameter name means changing its encoded
        // array, not this method.
        com.loopj.android.http.RequestParams reqParams = new com.loopj.android.http.RequestParams();
        reqParams.put(sd.decodeString5(), "YOUR_API_KEY");
        reqParams.put(sd.decodeString6(), deviceId);
        reqParams.put(sd.decodeString7(), "" + versionName);
        reqParams.put(sd.decodeString8(), "" + osVersion);
        reqParams.put(sd.decodeString9(), "Google Play Store");
        reqParams.put(sd.decodeString6(), deviceId);
        reqParams.put(sd.decodeString10(), "0");
        reqParams.put(sd.decodeString11(), "0");
        reqParams.put(sd.decodeString20(), "" + model);
        reqParams.put(sd.decodeString21(), "" + device);
        reqParams.put(sd.decodeString22(), "" + language);
        reqParams.put(sd.decodeString23(), "" + country);
        return reqParams;
    }


}
