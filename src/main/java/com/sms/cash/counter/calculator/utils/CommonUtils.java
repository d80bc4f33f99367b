/*
 * Static helpers for an Android app. They show toasts and dialogs, read and write shared
 * preferences, decide when ads may be shown, report storage and device details, and save or load
 * the cash list as JSON. Int and boolean values live in a preferences file named after the
 * package. String values, including the saved cash data, live in the default shared preferences,
 * which is a different file, so the same key set through one group cannot be read back through the
 * other. The ad-gating methods share counters kept in those int preferences. Callers advance the
 * counters through the increment methods and then ask the matching canShow method, which reads and
 * resets them.
 */
package com.sms.cash.counter.calculator.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sms.cash.counter.calculator.R;
import com.sms.cash.counter.calculator.model.CashData;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class CommonUtils {
    private static String TAG = "Utils";
    /**
     * Holds the dialog last created by showOkDialog. dismissDialog closes it and sets it back to
     * null, so at most one such dialog is reachable from here.
     */
    static Dialog dialog;

    /**
     * Holds the dialog created by showSettingsDialog. Either of its buttons sets it back to null.
     */
    static AlertDialog alertDialog;



    public static void showToast(Context context, String message) {
        // The toast's default view is replaced with the inflated custom_toast layout, which must
        // contain a TextView with id text. The layout is inflated with a null root, so its own
        // root layout parameters are not applied.
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.custom_toast,
                null);

        TextView text = (TextView) layout
                .findViewById(R.id.text);
        text.setText(message);
        toast.setView(layout);
        toast.show();
    }

    public static ContextThemeWrapper getThemeWrapper(Activity context) {

        // On Honeycomb and later the dialog wrapper uses the Holo light dialog theme without an
        // action bar. Older releases fall back to the plain light theme without a title bar.
        ContextThemeWrapper contextThemeWrapper = null;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            contextThemeWrapper = new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        } else {
            contextThemeWrapper = new ContextThemeWrapper(context, android.R.style.Theme_Light_NoTitleBar);
        }

        return contextThemeWrapper;
    }

    public static int randomInt(int min, int max) {
        // Math.random() lies in [0,1), so min + r*(max-min+1) lies in [min, max+1). Rounding can
        // therefore give max+1, and the check below turns that into max. The outer values get
        // uneven shares. For 5..7, 5 comes from r below 1/6, 6 from r between 1/6 and 1/2, and 7
        // from the rest, so the odds are about 1/6, 1/3 and 1/2. When min equals max, the result
        // is max.
        int a = Math.round((float)(min + Math.random() * (max - min + 1)));
        if (a < max) {
            return a;
        } else {
            return max;
        }
    }

    /**
     * Both arguments must be yyyy-MM-dd. The millisecond difference is divided by 86,400,000 and
     * truncated toward zero, so dates one day apart give 1 and reversed dates give a negative
     * result. If either string fails to parse, the result is 0. Both are read as UTC dates, so a
     * daylight-saving change leaves every day 24 hours long.
     */
    public static int daysBetween(String last_update, String current_update) {
        int result = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date lUpdate = sdf.parse(last_update);
            Date cUpdate = sdf.parse(current_update);
            if (lUpdate != null && cUpdate != null) {
                // Integer division by the day length truncates, so a gap of 36 hours counts as 1.
                // The long result is then cast down to int.
                result = (int) ((cUpdate.getTime() - lUpdate.getTime()) / (1000 * 60 * 60 * 24));
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        return result;
    }

    private static boolean isSystemApp(ApplicationInfo pInfo) {
        // Tests only the FLAG_SYSTEM bit. countNonSystemApps uses it to skip preinstalled system
        // packages.
        return ((pInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
    }

    public static void setIntPref(Context context, String key, int key_value) {
        try {
            // Writes to the package-named preferences file that getIntPref reads. apply() updates
            // the in-memory copy at once and writes to disk later, so a getIntPref call right
            // after this sees the new value. Any exception is printed and swallowed.
            SharedPreferences.Editor editor = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit();
            editor.putInt(key, key_value);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any earlier dialog held in the static field is dismissed first, so only one OK dialog is
     * tracked at a time. A dialog shown by showSettingsDialog is kept in alertDialog until one of
     * its buttons is pressed, and is not touched here.
     */
    public static void showOkDialog(final Activity activity, String message, boolean iscancelable, final boolean isFinish) {

        // Any exception while building or showing the dialog, such as one from an activity that is
        // finishing, is logged and no dialog is shown.
        try {

            dismissDialog();

            AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MyAlertDialogStyle);
            builder.setMessage(message);
            builder.setCancelable(iscancelable);
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                // The click handler closes the dialog and, when isFinish is true, finishes the
                // calling activity. The static field still points at the closed dialog until
                // dismissDialog runs again.
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        if (isFinish) {
                            activity.finish();
                        }
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                }
            });
            // The dialog is stored in the static field before show(), so a later call to
            // dismissDialog can close it.
            dialog = builder.create();
            dialog.show();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    public static void showSettingsDialog(final Activity activity, String title, String message) {

        try {

            // Cancellation is turned off, so the dialog closes only through one of its two
            // buttons. Settings opens the system settings screen, and Cancel finishes the
            // activity.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MyAlertDialogStyle);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.btn_settings, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // Clearing the field right after dismissing keeps the static reference
                        // from holding the closed dialog and its activity.
                        alertDialog = null;
                        Intent settingsIntent = new Intent(Settings.ACTION_SETTINGS);
                        activity.startActivity(settingsIntent);
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                }
            });
            builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        alertDialog = null;
                        activity.finish();
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                }
            });
            alertDialog = builder.create();
            alertDialog.show();

            // The primary colour is applied to both buttons so they match the app theme instead of
            // the style's default.
            int Button_Text_Color = activity.getResources().getColor(R.color.colorPrimary);

            // getButton returns the buttons only after show(), so these calls must stay below it.
            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Button_Text_Color);
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Button_Text_Color);


        } catch (Exception e) {
            Logger.logException(e);
        }
    }


    public static void incrementAdCounters(Context context){
        // Both rotate counters rise together. canShowRotateAd resets both together, but it resets
        // only ad_counter_rotate when it shows an ad partway through a cycle.
        setIntPref(context, "rotate_ad_counter", getIntPref(context, "rotate_ad_counter", 0) + 1);
        setIntPref(context, "ad_counter_rotate", getIntPref(context, "ad_counter_rotate", 0) + 1);
            }

    /**
     * Keys used: rotate_ad_counter counts calls in the current cycle, and ad_counter_rotate counts
     * calls since the last ad. rotate_position is the cycle length (default 7), and
     * rotate_ad_count is the threshold for showing an ad partway through the cycle (default equals
     * rotate_position). Example with position 7 and threshold 5. At count 5 the third branch shows
     * an ad, clears ad_counter_rotate and raises the threshold to 8. At count 7 the second branch
     * starts a new cycle without an ad.
     */
    public static boolean canShowRotateAd(Context context) {
        boolean result = false;
        try {
            int RotateAdCounter = getIntPref(context, "rotate_ad_counter", 0);
            int RotatePostion = getIntPref(context, "rotate_position", 7);
            int AdCounterRotate = getIntPref(context, "ad_counter_rotate", 0);
            int RotateAdCount = getIntPref(context, "rotate_ad_count", RotatePostion);

            Logger.logMessage(TAG, "canShowRotateAd #######################################");

            Logger.logMessage(TAG, "canShowRotateAd rotate_ad_counter:" + RotateAdCounter);
            Logger.logMessage(TAG, "canShowRotateAd rotate_position:" + RotatePostion);
            Logger.logMessage(TAG, "canShowRotateAd ad_counter:" + AdCounterRotate);
            Logger.logMessage(TAG, "canShowRotateAd rotate_ad_count:" + RotateAdCount);

            // Reaching the cycle length exactly since the last ad shows an ad and starts a new
            // cycle. The new threshold is picked from position-2..position, or from 1..position
            // when position is 3 or less. For position 7, that gives 5, 6 or 7.
            if (AdCounterRotate == RotatePostion) {
                result = true;
                setIntPref(context, "rotate_ad_counter", 0);
                setIntPref(context, "ad_counter_rotate", 0);
                if (RotatePostion > 3) {
                    setIntPref(context, "rotate_ad_count", randomInt(RotatePostion - 2, RotatePostion));
                } else {
                    setIntPref(context, "rotate_ad_count", randomInt(1, RotatePostion));
                }
                // Read back only for the log line. The chosen value is already stored.
                RotateAdCount = getIntPref(context, "rotate_ad_count", 0);
                Logger.logMessage(TAG, "canShowRotateAd set after rotate_ad_count:" + RotateAdCount);
                return result;
            } else if (RotateAdCounter >= RotatePostion) {
                setIntPref(context, "rotate_ad_counter", 0);
                setIntPref(context, "ad_counter_rotate", 0);
                if (RotatePostion > 3) {
                    setIntPref(context, "rotate_ad_count", randomInt(RotatePostion - 2, RotatePostion));
                } else {
                    setIntPref(context, "rotate_ad_count", randomInt(1, RotatePostion));
                }
                RotateAdCount = getIntPref(context, "rotate_ad_count", 0);
                Logger.logMessage(TAG, "canShowRotateAd set without rotate_ad_count:" + RotateAdCount);
                return false;
            } else {
                // Re-read from preferences, but nothing above changed the key on this path, so it
                // equals AdCounterRotate.
                int ad_counter = getIntPref(context, "ad_counter_rotate", 0);
                Logger.logMessage(TAG, "canShowRotateAd check ad_counter:" + ad_counter);
                if (ad_counter >= RotateAdCount) {
                    result = true;
                    setIntPref(context, "ad_counter_rotate", 0);
                    // Setting the threshold to position+1 stops this branch from matching again in
                    // this cycle. The second branch resets the cycle once rotate_ad_counter
                    // reaches the position.
                    setIntPref(context, "rotate_ad_count", RotatePostion + 1);
                    RotateAdCount = getIntPref(context, "rotate_ad_count", 0);
                    Logger.logMessage(TAG, "canShowRotateAd set rotate rotate_ad_count:" + RotateAdCount);

                } else {
                    result = false;
                }
            }

        } catch (Exception e) {
            Logger.logException(e);
        }
        return result;
    }




    public static void incrementProgressCounter(Context context) {
        // Same pairing as the rotate counters, under the progress keys. The two log lines read the
        // values back after the writes.
        setIntPref(context, "progress_ad_counter", getIntPref(context, "progress_ad_counter", 0) + 1);
        setIntPref(context, "ad_counter_progress", getIntPref(context, "ad_counter_progress", 0) + 1);
        Logger.logMessage(TAG, "PROGRESS_AD_COUNTER *** " + getIntPref(context, "progress_ad_counter", 0));
        Logger.logMessage(TAG, "AD_COUNTER_PROGRESS *** " + getIntPref(context, "ad_counter_progress", 0));
    }


    /**
     * Follows the same three branches as canShowRotateAd, using progress_ad_counter,
     * ad_counter_progress, interstitial_position (default 7) and progress_ad_count. Unlike the
     * rotate version, no branch here resets ad_counter_progress. In the shown code, only
     * resetProgressCounter clears it.
     */
    public static boolean canShowProgressAd(Context context) {
        boolean result = false;
        try {
            int p_counter = getIntPref(context, "progress_ad_counter", 0);
            int i_position = getIntPref(context, "interstitial_position", 7);
            int a_counter = getIntPref(context, "ad_counter_progress", 0);
            int p_count = getIntPref(context, "progress_ad_count", i_position);

            Logger.logMessage(TAG, "#### canShowAd progress_ad_counter:" + p_counter);
            Logger.logMessage(TAG, "#### canShowAd interstitial_position:" + i_position);
            Logger.logMessage(TAG, "#### canShowAd ad_counter_progress:" + a_counter);
            Logger.logMessage(TAG, "#### canShowAd progress_ad_count:" + p_count);

            // Matching the position exactly shows an ad, clears only progress_ad_counter, and
            // draws a new threshold with the same ranges as the rotate logic.
            if (a_counter == i_position) {
                result = true;
                setIntPref(context, "progress_ad_counter", 0);
                if (i_position > 3) {
                    setIntPref(context, "progress_ad_count", randomInt(i_position - 2, i_position));
                } else {
                    setIntPref(context, "progress_ad_count", randomInt(1, i_position));
                }
                p_count = getIntPref(context, "progress_ad_count", 0);
                Logger.logMessage(TAG, "canShowAd set after progress_ad_count:" + p_count);
                return result;
            } else if (p_counter >= i_position) {
                result = false;
                setIntPref(context, "progress_ad_counter", 0);
                if (i_position > 3) {
                    setIntPref(context, "progress_ad_count", randomInt(i_position - 2, i_position));
                } else {
                    setIntPref(context, "progress_ad_count", randomInt(1, i_position));
                }
                p_count = getIntPref(context, "progress_ad_count", 0);
                Logger.logMessage(TAG, "canShowAd set without progress_ad_count:" + p_count);
                return result;
            } else {
                int ad_c_p = getIntPref(context, "ad_counter_progress", 0);
                Logger.logMessage(TAG, "canShowAd check ad_counter_progress:" + ad_c_p);
                // An ad is shown once the since-last-ad count reaches the threshold. The threshold
                // is then raised to position+1, and the count itself is left as it is.
                if (ad_c_p >= p_count) {
                    result = true;
                    setIntPref(context, "progress_ad_count", i_position + 1);
                    p_count = getIntPref(context, "progress_ad_count", 0);
                    Logger.logMessage(TAG, "canShowAd set rotate progress_ad_count:" + p_count);
                } else {
                    result = false;
                }
            }

        } catch (Exception e) {
            Logger.logException(e);
        }
        return result;
    }

    public static void resetProgressCounter(Context context) {
        // Clears both progress counters and draws a fresh threshold. For the default position 7,
        // the threshold is 5, 6 or 7. With a stored position of 2, it is 1 or 2.
        int i_position = getIntPref(context, "interstitial_position", 7);
        setIntPref(context, "progress_ad_counter", 0);
        setIntPref(context, "ad_counter_progress", 0);
        if (i_position > 3) {
            setIntPref(context, "progress_ad_count", randomInt(i_position - 2, i_position));
        } else {
            setIntPref(context, "progress_ad_count", randomInt(1, i_position));
        }
        int p_count = getIntPref(context, "progress_ad_count", 0);
        Logger.logMessage(TAG, "canShowAd set after progress_ad_count:" + p_count);
    }

    public static int getIntPref(Context context, String key, int key_value) {
        // Reads the same package-named file that setIntPref writes. It returns key_value when the
        // key is absent.
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return prefs.getInt(key, key_value);
    }

    public static void incrementCommonCounter(Activity activity) {
        // The counter is raised first, then read back for the broadcast. Because apply() updates
        // memory at once, the extra carries the new value.
        setIntPref(activity, "Common_Counter", getIntPref(activity, "Common_Counter", 0) + 1);

        try {
            // Sends a broadcast with a custom action to any registered receiver, with the counter
            // under the extra some_msg. A failure is printed and does not undo the increment.
            activity.sendBroadcast(new Intent("android.intent.action.SETCOMMONPREF").putExtra("some_msg", getIntPref(activity, "Common_Counter", 0)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getStringPref(Context context, String key, String key_value) {
        // Uses the default shared preferences, not the package-named file that the int and boolean
        // helpers use.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(key, key_value);
    }

    public static void dismissDialog() {
        try {
            // Does nothing when no dialog is stored. Otherwise it dismisses the dialog if it is
            // showing, cancels it, and drops the reference, so repeated calls are harmless.
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                dialog.cancel();
                dialog = null;
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }


    public static boolean getBooleanPref(Context context, String key, Boolean key_value) {
        // key_value is unboxed when passed to getBoolean, so it must not be null.
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return prefs.getBoolean(key, key_value);
    }

    public static void setBooleanPref(Context context, String key, Boolean key_value) {
        try {
            // putBoolean unboxes key_value. A null value throws inside the try, and the exception
            // is printed without anything being written.
            SharedPreferences.Editor editor = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit();
            editor.putBoolean(key, key_value);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setStringPref(Context context, String key, String key_value) {
        // Writes to the default shared preferences without a try block, so errors reach the
        // caller.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, key_value).apply();
    }

    public static String convertDate(String dateInMilliseconds, String fromFormat, String toFormat) {
        String dateString = "";
        // Both formats use the device's default locale, so month or day names in either pattern
        // follow that locale. A parse failure is logged and gives an empty string.
        SimpleDateFormat formatter = new SimpleDateFormat(fromFormat, Locale.getDefault());
        try {
            Date date_t = formatter.parse(dateInMilliseconds);
            SimpleDateFormat r_formatter = new SimpleDateFormat(toFormat, Locale.getDefault());
            dateString = r_formatter.format(date_t);
        } catch (Exception e) {
            Logger.logException(e);
        }
        return dateString;
    }

    public static boolean shouldShowAd(Context context) {
        boolean result;
        // The last update date is read from string preferences as dd-MM-yyyy. Today is formatted
        // the same way, and both are converted to yyyy-MM-dd because daysBetween expects that
        // pattern.
        String l_update = getStringPref(context, "last_user_ad_update_date", "01-01-2016");
        String now_txt = CommonUtils.formatDate(new Date().getTime(), "dd-MM-yyyy");
        int day_different = daysBetween(convertDate(l_update, "dd-MM-yyyy", "yyyy-MM-dd"), convertDate(now_txt, "dd-MM-yyyy", "yyyy-MM-dd"));
        Logger.logMessage("checkForAdLoad", "last_update:" + l_update);
        Logger.logMessage("checkForAdLoad", "current_update:" + now_txt);
        Logger.logMessage("checkForAdLoad", "day_different:" + day_different);
        // A show_ad_after_days of 0, which is also the default, always allows ads. Otherwise the
        // gap must be strictly greater. With 3, a gap of 3 days gives false and 4 gives true. If
        // either date fails to convert, daysBetween returns 0, so any positive setting gives
        // false.
        if (getIntPref(context, "show_ad_after_days", 0) == 0) {
            result = true;
        } else {
            if (day_different > getIntPref(context, "show_ad_after_days", 0)) {
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }

    // Picks 1 (Google) or 2 (Facebook), weighted by the stored ad ratios
    public static int getRandomAdNetwork(Context context) {
        // A draw from 1 to googleRatio+facebookRatio that lands above googleRatio picks Facebook.
        // With the defaults 100 and 0 the draw never exceeds 100, so the result is always 1. With
        // 70 and 30, the values 71 to 100 give 2. If both ratios are 0, randomInt(1,0) returns 0,
        // which gives 1.
        int googleRatio = getIntPref(context, "google_ad_ratio", 100);
        int facebookRatio = getIntPref(context, "facebook_ad_ratio", 0);
        int randomNumber = randomInt(1, googleRatio + facebookRatio);
        Logger.logMessage("GetRandomAd", "Google Ratio: " + googleRatio);
        Logger.logMessage("GetRandomAd", "Facebook Ratio: " + facebookRatio);
        Logger.logMessage("GetRandomAd", "Random Number: " + randomNumber);
        return randomNumber > googleRatio ? 2 : 1;
    }

    public static boolean isExternalStorageMounted() {
        // Check if external storage is mounted
        String state = Environment.getExternalStorageState();
        // Only a fully mounted state counts. A read-only mount or a removed card gives false.
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    public static String getTotalInternalStorage() {
        String result = "";
        try {
            // Total size is block count times block size of the data partition, formatted by
            // formatSize. Any failure gives an empty string.
            File path_data = Environment.getDataDirectory();
            StatFs stat_data = new StatFs(path_data.getPath());
            long block_size_data = stat_data.getBlockSize();
            long block_total_data = stat_data.getBlockCount();
            long totalMemory = block_total_data * block_size_data;
            result = formatSize(totalMemory);
        } catch (Exception e) {
            Logger.logException(e);
        }
        return result;
    }

    public static String getFreeInternalStorage() {
        String result = "";
        try {
            File path_data = Environment.getDataDirectory();
            StatFs stat_data = new StatFs(path_data.getPath());
            long block_size_data = stat_data.getBlockSize();
            // getAvailableBlocks counts the blocks available to apps, which can be fewer than the
            // free blocks on the partition.
            long block_avail_data = stat_data.getAvailableBlocks();
            long availableMemory = block_avail_data * block_size_data;
            result = formatSize(availableMemory);
        } catch (Exception e) {
            Logger.logException(e);
        }
        return result;
    }

    public static String getFreeExternalStorage() {
        String result = "";
        try {
            // Returns an empty string when external storage is not mounted, as well as on failure.
            if (isExternalStorageMounted()) {
                File path = Environment.getExternalStorageDirectory();
                StatFs stat = new StatFs(path.getPath());
                long block_size = stat.getBlockSize();
                long block_avail = stat.getAvailableBlocks();
                long availableMemory = block_avail * block_size;
                result = formatSize(availableMemory);
            } else {
                result = "";
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        return result;
    }

    public static String getTotalExternalStorage() {
        String result = "";
        try {
            // Same mounted check as the free-space method. The total uses getBlockCount instead of
            // the available count.
            if (isExternalStorageMounted()) {
                File path = Environment.getExternalStorageDirectory();
                StatFs stat = new StatFs(path.getPath());
                long block_size = stat.getBlockSize();
                long block_total = stat.getBlockCount();
                long totalMemory = block_total * block_size;
                result = formatSize(totalMemory);
            } else {
                result = "";
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        return result;
    }

    public static String formatSize(long size) {
        String suffix = null;
        String result = "";
        try {
            // Sizes are divided by 1024 at most twice with integer division, so the largest unit
            // is MB and fractions are dropped. For example, 5,368,709,120 bytes becomes 5,242,880
            // KB and then 5,120 MB, and the result is "5,120MB". A value under 1024 gets no
            // suffix.
            if (size >= 1024) {
                suffix = "KB";
                size /= 1024;
                if (size >= 1024) {
                    suffix = "MB";
                    size /= 1024;
                }
            }
            StringBuilder resultBuffer = new StringBuilder(Long.toString(size));
            // Commas are inserted from the right every three digits. Counting down keeps the
            // earlier offsets valid after each insert.
            int commaOffset = resultBuffer.length() - 3;
            while (commaOffset > 0) {
                resultBuffer.insert(commaOffset, ',');
                commaOffset -= 3;
            }
            if (suffix != null) resultBuffer.append(suffix);
            result = resultBuffer.toString();
        } catch (Exception e) {
            Logger.logException(e);
        }
        return result;
    }

    public static String formatDate(long dt, String defaultFormat) {
        String result = "";
        // Formats epoch milliseconds in the device's default time zone and locale. An invalid
        // pattern throws from the constructor, which sits outside the try.
        SimpleDateFormat sdf = new SimpleDateFormat(defaultFormat, Locale.getDefault());
        try {
            Date date = new Date(dt);
            result = sdf.format(date);
        } catch (Exception e) {
            Logger.logException(e);
        }
        return result;
    }

    public static String getDeviceId(Context context) {
        String deviceId = "No DeviceId";
        try {
            // ANDROID_ID is used as the identifier. A null or empty value, or any exception,
            // leaves the fixed fallback text.
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (deviceId == null) {
                deviceId = "No DeviceId";
            } else {
                if (deviceId.length() <= 0) {
                    deviceId = "No DeviceId";
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        return deviceId;
    }

    public static int getVersionCode(Context context) {
        int v = 0;
        try {
            // Uses the legacy int versionCode. It returns 0 if the package lookup fails.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            v = packageInfo.versionCode;
        } catch (Exception e) {
            Logger.logException(e);
        }
        return v;
    }

    public static int countNonSystemApps(Context activity) {
        int count = 0;
        try {
            // Counts every installed application whose FLAG_SYSTEM bit is clear. Any exception
            // resets the count to 0 instead of returning a partial total.
            List<ApplicationInfo> appsList = activity.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
            for (ApplicationInfo app : appsList) {
                if (!isSystemApp(app)) {
                    count = count + 1;
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
            count = 0;
        }
        return count;
    }

    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (mConnectivityManager != null) {
                // Only mobile and Wi-Fi are checked. A network still connecting counts as
                // available, and other network types are not considered.
                NetworkInfo mMobile = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo mWifi = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                if ((mMobile != null && mMobile.isConnectedOrConnecting()) || (mWifi != null && mWifi.isConnectedOrConnecting())) {
                    return true;
                } else {
                    return false;
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        return false;
    }
    
    public static void openPlayStore(Activity activity) {
        try {
            String myAppPackageName = activity.getPackageName();
            // Opens the Play Store web page for this app's own package through ACTION_VIEW. If no
            // app can handle it, the exception is logged.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + myAppPackageName)));
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    public static void hideKeyboard(Context context, EditText editText) {
        // Hiding uses the EditText's window token, so the field must be attached to a window.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }


    public static void saveCashData(Context context, CashData cashData) {
        // The whole CashData is stored as one JSON string under cash_data in the default
        // preferences. getCashItems reads it back from there. The null check below guards only the
        // log line.
        String cData = new Gson().toJson(cashData);
        CommonUtils.setStringPref(context, "cash_data", cData);

        if (cashData != null) {
            Logger.logMessage("save_details", cashData.toString());
        }
    }


    public static boolean isAdDisabled(Context context) {
        // Reads from the package-named boolean preferences, with a default of false when the key
        // is absent. The key names come from AdUnitIds.
        return getBooleanPref(context, AdUnitIds.keyDisableAd, false);
    }

    public static boolean isAccountDisabled(Context context) {
        return getBooleanPref(context, AdUnitIds.keyDisableAccount, false);
    }

    public static ArrayList<CashData.CashEntry> getCashItems(Context activity) {
        // The default passed to getStringPref is the JSON of an empty CashData, so before anything
        // is saved this parses into a fresh object instead of failing on a missing value.
        CashData cashData = new CashData();
        cashData = new Gson().fromJson(CommonUtils.getStringPref(activity, "cash_data", new Gson().toJson(cashData)), new TypeToken<CashData>() {
        }.getType());

        Logger.logMessage(TAG, "CASH_DATA==>" + CommonUtils.getStringPref(activity, "cash_data", ""));
        ArrayList<CashData.CashEntry> list = cashData.getData();
        // A stored object without a list still gives the caller an empty, modifiable list instead
        // of null.
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }
 }
