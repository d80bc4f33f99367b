/*
 * Runs a cash-counting screen in which ten count fields, for face values 2000, 500, 200, 100, 50,
 * 20, 10, 5, 2 and 1, each have a TextWatcher that multiplies the typed count by its face value
 * and writes the product into a paired total view. After each such edit, updateTotals reads every
 * count and total view back and fills in the note count, the cash total and the total in words.
 * Saving goes from the save button through showTitleDialog to saveData, which puts a new entry at
 * the front of the stored history and resets the fields. The watchers share the lastClickTime
 * field, so a limit dialog from one field holds off the next for a second. onCreate must run first
 * because it finds every view and attaches every listener; at start-up it may also queue the rate
 * and update prompts, depending on stored preferences.
 */
package com.sms.cash.counter.calculator;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.sms.cash.counter.calculator.model.CashData;
import com.sms.cash.counter.calculator.utils.AdUnitIds;
import com.sms.cash.counter.calculator.utils.CommonUtils;
import com.sms.cash.counter.calculator.utils.Logger;
import com.sms.cash.counter.calculator.utils.NumberToWords;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AdBaseActivity {

    /**
     * Each count field is paired with the total view of the same face value. The watchers keep
     * each total as the plain digits of count times face value, and updateTotals parses those
     * digits back.
     */
    EditText rs2000Count, rs500Count, rs200Count, rs100Count, rs50Count, rs20Count, rs10Count, rs5Count, rs2Count, rs1Count;
    TextView rs2000Total, rs500Total, rs200Total, rs100Total, rs50Total, rs20Total,
            rs10Total, rs5Total, rs2Total, rs1Total, totalNote, totalRs, inWords;

    ImageView saveButton, historyButton, moreButton;
    /**
     * The dialogs are held in fields so their own listeners can dismiss them. backDialog is built
     * once in onCreate, while the limit, title and rate dialogs are rebuilt on each show.
     */
    Dialog backDialog, titleDialog, rateDialog, limitDialog;
    /**
     * Shared by all ten count watchers, so a limit dialog opened from one field blocks another
     * from any field for the next 1000 ms.
     */
    private long lastClickTime = 0;
    static boolean flagShown = false;

    /**
     * Looked up in setupBackDialog and shown or hidden again on each back press, because the ad
     * setting or the network may have changed since.
     */
    LinearLayout exitAdLayout;

    /**
     * Builds a new blocking dialog each time it is called. Its OK button wipes every count and
     * total, so an over-limit entry is removed together with the rest of the sheet.
     */
    private void showLimitDialog() {
        limitDialog = new Dialog(this, R.style.Theme_Dialog);
        limitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        limitDialog.setCancelable(false);
        limitDialog.setContentView(R.layout.dialog_limitation);
        limitDialog.getWindow().getAttributes().windowAnimations =
                R.style.DialogSlideAnimation;
        limitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView tvOk = limitDialog.findViewById(R.id.tvok);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                limitDialog.dismiss();
                // Each count cleared here fires its own watcher, which blanks that row's total and
                // recomputes the summary. The explicit total clears still cover rows whose total
                // was left stale by an over-limit entry.
                rs2000Count.setText("");
                rs2000Total.setText("");
                rs500Count.setText("");
                rs500Total.setText("");
                rs200Count.setText("");
                rs200Total.setText("");
                rs100Count.setText("");
                rs100Total.setText("");
                rs50Count.setText("");
                rs50Total.setText("");
                rs20Count.setText("");
                rs20Total.setText("");
                rs10Count.setText("");
                rs10Total.setText("");
                rs5Count.setText("");
                rs5Total.setText("");
                rs2Count.setText("");
                rs2Total.setText("");
                rs1Count.setText("");
                rs1Total.setText("");
                // Returns focus and the cursor to the first field so counting can start again from
                // the top.
                rs2000Count.requestFocus();
                rs2000Count.setSelection(0);
            }
        });
        if (limitDialog != null) {
            limitDialog.show();
        }
        // setCancelable(false) stops a back press from cancelling the dialog, so this listener
        // dismisses it by hand, without clearing the fields. Returning false lets the key event go
        // on to other handlers.
        limitDialog.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    limitDialog.dismiss();
                }
                return false;
            }
        });
    }

    /**
     * Requires backDialog to already have its content view, because every view looked up here
     * comes from that layout.
     */
    private void setupBackDialog() {
        final WindowManager.LayoutParams lp = backDialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        exitAdLayout = backDialog.findViewById(R.id.adLayout);

        // The ad area is visible only when the stored disable-ad flag is false and a network is
        // available; otherwise it is collapsed with GONE so it takes no space.
        boolean isAdDisabled = CommonUtils.getBooleanPref(getFragmentActivity(), AdUnitIds.keyDisableAd, false);
        if (!isAdDisabled && CommonUtils.isNetworkAvailable(getApplicationContext())) {
            exitAdLayout.setVisibility(View.VISIBLE);
        } else {
            exitAdLayout.setVisibility(View.GONE);
        }
        Button yes = backDialog.findViewById(R.id.btnyes);
        Button no = backDialog.findViewById(R.id.btnno);

        // Confirming is the only way out through the back key, because onBackPressed shows this
        // dialog instead of finishing the activity.
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backDialog.dismiss();
                finish();
            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backDialog.dismiss();
            }
        });
        int adId = CommonUtils.getRandomAdNetwork(getApplicationContext());
        Logger.logMessage(logTag, "*** getRandomAd **" + adId);
        Logger.logMessage(logTag, "*** google Id in show dialog **" + AdUnitIds.keyAddUnitBanner);
        // The banner loads into the exit dialog's own ad area, not into the main screen's layout.
        new BannerAdHelper().init(exitAdLayout, MainActivity.this);
    }

    private AlertDialog alertDialog;
    /**
     * Shows a non-cancelable update prompt. An updateType of 2 closes the calling activity after
     * either button, so the user must update or leave; any other value leaves the activity open.
     */
    public void showUpdateDialog(final Activity activity, final int updateType) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity,
                    R.style.MyAlertDialogStyle);
            builder.setTitle(R.string.app_update_title);
            builder.setMessage(R.string.app_update_msg);
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.btn_update, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        CommonUtils.openPlayStore(getFragmentActivity());
                        // Closes the activity only after the store has been opened, so for type 2
                        // the user lands in the store rather than back on this screen.
                        if (updateType == 2) {
                            activity.finish();
                        }
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                }
            });
            builder.setNegativeButton(R.string.btn_cancel,  new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        if (updateType == 2) {
                            activity.finish();
                        }
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                }
            });
            alertDialog = builder.create();
            // The buttons are recoloured after show() because AlertDialog creates its button views
            // only when it is shown, and getButton returns null before then.
            alertDialog.show();
            int textColor = (Color.parseColor("#424242"));
            alertDialog.getButton(Dialog.BUTTON_NEGATIVE).setTextColor(textColor);
            alertDialog.getButton(Dialog.BUTTON_POSITIVE).setTextColor(textColor);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Builds one history entry from what the screen shows, writes the whole history list back,
     * then resets the sheet. The totals are copied as text, so the stored values are exactly the
     * digits on screen.
     */
    public void saveData(String title) {
        ArrayList<CashData.CashEntry> cashItems = CommonUtils.getCashItems(MainActivity.this);

        CashData.CashEntry data = new CashData.CashEntry();
        data.setTotalRupees(totalRs.getText().toString());
        data.setNoteCount(totalNote.getText().toString());
        data.setRs2000(rs2000Count.getText().toString().trim());
        data.setRs500(rs500Count.getText().toString().trim());
        data.setRs200(rs200Count.getText().toString().trim());
        data.setRs100(rs100Count.getText().toString().trim());
        data.setRs50(rs50Count.getText().toString().trim());
        data.setRs20(rs20Count.getText().toString().trim());
        data.setRs10(rs10Count.getText().toString().trim());
        data.setRs5(rs5Count.getText().toString().trim());
        data.setRs2(rs2Count.getText().toString().trim());
        data.setRs1(rs1Count.getText().toString().trim());
        data.setTitle(title);
        data.setTotalInWords(inWords.getText().toString());
        // Saved as epoch milliseconds in string form, leaving any date formatting to the code that
        // reads it.
        data.setDateTime(String.valueOf(System.currentTimeMillis()));
        // Inserting at index 0 keeps the newest entry first; the whole list, not just the new
        // entry, is handed to saveCashData.
        cashItems.add(0, data);

        CashData values = new CashData();
        values.setData(cashItems);
        CommonUtils.saveCashData(MainActivity.this, values);

        CommonUtils.showToast(MainActivity.this, "Data saved successfully");
        // Each cleared count triggers its watcher, which blanks that row's total and reruns
        // updateTotals, so the summary falls to 0 and the words switch to the placeholder text.
        rs2000Count.setText("");
        rs500Count.setText("");
        rs200Count.setText("");
        rs100Count.setText("");
        rs50Count.setText("");
        rs20Count.setText("");
        rs10Count.setText("");
        rs5Count.setText("");
        rs2Count.setText("");
        rs1Count.setText("");

        // Set again after the clears so both summary views read "0" however the watchers left
        // them.
        totalNote.setText("0");
        totalRs.setText("0");
        rs2000Total.setText("");
        rs500Total.setText("");
        rs200Total.setText("");
        rs100Total.setText("");
        rs50Total.setText("");
        rs20Total.setText("");
        rs10Total.setText("");
        rs5Total.setText("");
        rs2Total.setText("");
        rs1Total.setText("");

        rs2000Count.requestFocus();
        rs2000Count.setSelection(0);
    }

    /**
     * Replaces the default back handling with the exit dialog. It does nothing once the activity
     * is destroyed, so the dialog is never shown on a dead window.
     */
    @Override
    public void onBackPressed() {
        if (backDialog != null && !isDestroyed()) {
            boolean isAdDisabled = CommonUtils.getBooleanPref(getFragmentActivity(), AdUnitIds.keyDisableAd, false);
            // The ad area's visibility is worked out again on every press, because the network
            // state may have changed since setupBackDialog ran.
            if (isAdDisabled||!CommonUtils.isNetworkAvailable(getApplicationContext())) {
                exitAdLayout.setVisibility(View.GONE);
            } else {
                exitAdLayout.setVisibility(View.VISIBLE);
            }
            backDialog.show();
        }
    }

    /**
     * Opens a mail composer addressed to the support address from resources, with a subject built
     * from the app name. Without a network it only shows a toast.
     */
    public void onClickFeedback(View view) {
        try {
            updateAdCounters();
            rotateAd();
            if (!CommonUtils.isNetworkAvailable(getFragmentActivity())) {
                CommonUtils.showToast(getFragmentActivity(), getString(R.string.connection_not_available));
            } else {
                // For example, with an app name of "Cash Counter" the subject reads "Feedback for
                // Cash Counter downloaded from " followed by the store name.
                final String app_package_name = "Feedback for " + MainActivity.this.getString(R.string.app_name) + " downloaded from ";

                final String title = app_package_name + "Google Play Store";
                String subject = title;
                String mailto = getString(R.string.support_address);
                final Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setType("text/plain");
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{mailto});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);

                // Prefer a Gmail client when one is installed
                List<ResolveInfo> matches = getPackageManager().queryIntentActivities(emailIntent, 0);
                ResolveInfo best = null;
                // Every resolved activity is checked, and a later match replaces an earlier one,
                // so the last matching client in the list is used. With no match the system picks
                // the handler as usual.
                for (final ResolveInfo info : matches) {
                    if (info.activityInfo.packageName.endsWith(".gm")) {
                        best = info;
                    }
                    if (info.activityInfo.name.toLowerCase().contains("gmail")) {
                        best = info;
                    }
                }
                if (best != null) {
                    emailIntent.setClassName(best.activityInfo.packageName, best.activityInfo.name);
                }
                // The network is checked again before the ad step; when an ad runs, the mail app
                // opens only from the ad-closed callback.
                if (CommonUtils.isNetworkAvailable(getFragmentActivity())) {
                    processDirectAd(getFragmentActivity(),new AdCloseListener() {
                        @Override
                        public void onAdClosed() {
                            startActivity(emailIntent);
                        }
                    });

                } else {
                    startActivity(emailIntent);
                }
            }

        } catch (Exception e) {
            Logger.logException(e);
        }
    }
    /**
     * setContentView has to come before any findViewById, and the watchers have to be attached
     * before the user types, which is why view lookup and listener setup happen here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        if (CommonUtils.isNetworkAvailable(getFragmentActivity())) {
            setupBannerLayout(R.id.adLayout);
        }
        // The exit dialog is built once, with its content set before setupBackDialog looks up its
        // buttons and ad area.
        backDialog = new Dialog(this);
        backDialog.setContentView(R.layout.back_dialog);
        setupBackDialog();

        rs2000Count = findViewById(R.id.rs2000_count);
        rs2000Total = findViewById(R.id.rs2000_total);

        rs500Count = findViewById(R.id.rs500_count);
        rs500Total = findViewById(R.id.rs500_total);

        rs200Count = findViewById(R.id.rs200_count);
        rs200Total = findViewById(R.id.rs200_total);

        rs100Count = findViewById(R.id.rs100_count);
        rs100Total = findViewById(R.id.rs100_total);

        rs50Count = findViewById(R.id.rs50_count);
        rs50Total = findViewById(R.id.rs50_total);

        rs20Count = findViewById(R.id.rs20_count);
        rs20Total = findViewById(R.id.rs20_total);

        rs10Count = findViewById(R.id.rs10_count);
        rs10Total = findViewById(R.id.rs10_total);

        rs5Count = findViewById(R.id.rs5_count);
        rs5Total = findViewById(R.id.rs5_total);

        rs2Count = findViewById(R.id.rs2_count);
        rs2Total = findViewById(R.id.rs2_total);

        rs1Count = findViewById(R.id.rs1_count);
        rs1Total = findViewById(R.id.rs1_total);

        inWords = findViewById(R.id.in_words);
        totalRs = findViewById(R.id.total_rs);
        totalNote = findViewById(R.id.total_note);
        saveButton = findViewById(R.id.save_data);
        moreButton = findViewById(R.id.iv_more);
        historyButton = findViewById(R.id.history);

        // The 2000 row sets a stop flag instead of returning early, but it behaves the same way:
        // an over-limit amount leaves the row's old total in place and skips updateTotals.
        rs2000Count.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Stays false on the normal path and on the exception path, so only the
                // over-length branch skips the recount.
                boolean stop = false;
                if (editable.length() > 0) {
                    try {
                        // Out-of-range text makes parseLong throw. The limit dialog opens and the
                        // text is cleared, so the sums never parse it.
                        long amount = Long.parseLong(editable.toString());
                        // The 10-digit cap means 4999999 notes give 9999998000 and are shown,
                        // while 5000000 notes give 10000000000, which has 11 digits and opens the
                        // limit dialog.
                        amount = amount * 2000;
                        // Amounts longer than 10 digits show the limit dialog instead
                        if ((String.valueOf(amount)).length() <= 10) {
                            rs2000Total.setText("" + amount);
                        } else {
                            stop = true;
                            // A second over-limit edit within 1000 ms of the last dialog returns
                            // quietly, so fast typing does not stack dialogs.
                            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                                return;
                            }
                            lastClickTime = SystemClock.elapsedRealtime();
                            showLimitDialog();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showLimitDialog();
                        // Clearing the text fires this watcher again with empty text, which blanks
                        // the total and recounts before this call goes on to its own recount.
                        editable.clear();
                    }
                } else {
                    rs2000Total.setText("");
                }
                if (!stop) {
                    updateTotals();
                }
            }
        });
        // Same steps as the 2000 row, with an early return in place of the stop flag. The largest
        // accepted count is 19999999 (9999999500); 20000000 gives 11 digits.
        rs500Count.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    try {
                        long amount = Long.parseLong(editable.toString());
                        amount = amount * 500;
                        if ((String.valueOf(amount)).length() <= 10) {
                            rs500Total.setText("" + amount);
                        } else {
                            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                                return;
                            }
                            lastClickTime = SystemClock.elapsedRealtime();
                            showLimitDialog();
                            // The return skips updateTotals, so the summary keeps its last values
                            // while the dialog is up.
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showLimitDialog();
                        editable.clear();
                    }
                } else {
                    rs500Total.setText("");
                }
                updateTotals();

            }
        });
        // At 200 each, 49999999 notes (9999999800) is the most accepted; one more note reaches 11
        // digits.
        rs200Count.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    try {
                        long amount = Long.parseLong(editable.toString());
                        amount = amount * 200;
                        if ((String.valueOf(amount)).length() <= 10) {
                            rs200Total.setText("" + amount);
                        } else {
                            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                                return;
                            }
                            lastClickTime = SystemClock.elapsedRealtime();
                            showLimitDialog();
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showLimitDialog();
                        editable.clear();
                    }
                } else {
                    rs200Total.setText("");
                }
                updateTotals();

            }
        });
        // At 100 each, the most accepted is 99999999 notes, giving 9999999900.
        rs100Count.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    try {
                        long amount = Long.parseLong(editable.toString());
                        amount = amount * 100;
                        if ((String.valueOf(amount)).length() <= 10) {
                            rs100Total.setText("" + amount);
                        } else {
                            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                                return;
                            }
                            lastClickTime = SystemClock.elapsedRealtime();
                            showLimitDialog();
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showLimitDialog();
                        editable.clear();
                    }
                } else {
                    rs100Total.setText("");
                }
                updateTotals();

            }
        });
        // At 50 each, the most accepted is 199999999 notes, giving 9999999950.
        rs50Count.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    try {
                        long amount = Long.parseLong(editable.toString());
                        amount = amount * 50;
                        if ((String.valueOf(amount)).length() <= 10) {
                            rs50Total.setText("" + amount);
                        } else {
                            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                                return;
                            }
                            lastClickTime = SystemClock.elapsedRealtime();
                            showLimitDialog();
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showLimitDialog();
                        editable.clear();
                    }
                } else {
                    rs50Total.setText("");
                }
                updateTotals();

            }
        });
        // At 20 each, the most accepted is 499999999 notes, giving 9999999980.
        rs20Count.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    try {
                        long amount = Long.parseLong(editable.toString());
                        amount = amount * 20;
                        if ((String.valueOf(amount)).length() <= 10) {
                            rs20Total.setText("" + amount);
                        } else {
                            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                                return;
                            }
                            lastClickTime = SystemClock.elapsedRealtime();
                            showLimitDialog();
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showLimitDialog();
                        editable.clear();
                    }
                } else {
                    rs20Total.setText("");
                }
                updateTotals();

            }
        });
        // At 10 each, the most accepted is 999999999 notes, giving 9999999990.
        rs10Count.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    try {
                        long amount = Long.parseLong(editable.toString());
                        amount = amount * 10;
                        if ((String.valueOf(amount)).length() <= 10) {
                            rs10Total.setText("" + amount);
                        } else {
                            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                                return;
                            }
                            lastClickTime = SystemClock.elapsedRealtime();
                            showLimitDialog();
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showLimitDialog();
                        editable.clear();
                    }
                } else {
                    rs10Total.setText("");
                }
                updateTotals();

            }
        });
        // At 5 each, the most accepted is 1999999999 coins, giving 9999999995.
        rs5Count.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    try {
                        long amount = Long.parseLong(editable.toString());
                        amount = amount * 5;
                        if ((String.valueOf(amount)).length() <= 10) {
                            rs5Total.setText("" + amount);
                        } else {
                            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                                return;
                            }
                            lastClickTime = SystemClock.elapsedRealtime();
                            showLimitDialog();
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showLimitDialog();
                        editable.clear();
                    }
                } else {
                    rs5Total.setText("");
                }
                updateTotals();

            }
        });
        // At 2 each, the most accepted is 4999999999 coins, giving 9999999998.
        rs2Count.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    try {
                        long amount = Long.parseLong(editable.toString());
                        amount = amount * 2;
                        if ((String.valueOf(amount)).length() <= 10) {
                            rs2Total.setText("" + amount);
                        } else {
                            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                                return;
                            }
                            lastClickTime = SystemClock.elapsedRealtime();
                            showLimitDialog();
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showLimitDialog();
                        editable.clear();
                    }
                } else {
                    rs2Total.setText("");
                }
                updateTotals();
            }
        });
        // The only row without a multiplication: the count is the amount, so counts of up to 10
        // digits (at most 9999999999) are accepted.
        rs1Count.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    try {
                        long amount = Long.parseLong(editable.toString());
                        if ((String.valueOf(amount)).length() <= 10) {
                            rs1Total.setText("" + amount);
                        } else {
                            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                                return;
                            }
                            lastClickTime = SystemClock.elapsedRealtime();
                            showLimitDialog();
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showLimitDialog();
                        editable.clear();
                    }
                } else {
                    rs1Total.setText("");
                }
                updateTotals();

            }
        });

        // Hides the keyboard first, and opens the history screen only from the ad-closed callback
        // of processDirectAd.
        historyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateAdCounters();
                rotateAd();
                CommonUtils.hideKeyboard(MainActivity.this, rs2000Count);
                Intent intent = new Intent(MainActivity.this, HistoryActivity.class);
                MainActivity.this.processDirectAd(MainActivity.this, new AdCloseListener() {
                    @Override
                    public void onAdClosed() {
                        startActivity(intent);
                    }
                });
            }
        });
        // Reads the note count from the summary view, so that view must hold plain digits; saving
        // is offered only when at least one note or coin has been counted.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateAdCounters();
                rotateAd();
                if (Long.parseLong(totalNote.getText().toString()) > 0) {
                    showTitleDialog();
                } else {
                    CommonUtils.showToast(MainActivity.this, "Please add data before save");
                }
            }
        });

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopup(view);
            }
        });

        // The start-up prompts run only with a network and in portrait orientation; in landscape
        // neither the rate dialog nor the update dialog is shown.
        if (CommonUtils.isNetworkAvailable(getFragmentActivity())&&getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            int openCount = CommonUtils.getIntPref(getFragmentActivity(), "app_open_count", 0);
            int actualCount = CommonUtils.getIntPref(getFragmentActivity(), "rate_us_count", 0);
            // The rate dialog appears when the stored open count has reached the stored threshold.
            // For example, with an open count of 3 and a threshold of 3 it is queued; with 2 it is
            // not.
            if (openCount >= actualCount) {
                Handler handler = new Handler();
                // Delayed by one second on a main-thread Handler, so the dialog opens after the
                // layout is up rather than during onCreate.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showRateDialog();
                    }
                }, 1000);
            }

            int update_dialog = CommonUtils.getIntPref(MainActivity.this, "update_app", 0);
            Logger.logMessage(logTag, "update_dialog==>" + update_dialog);
            // Only the values 1 and 2 show the prompt; 2 also closes the screen after either
            // button, and 0 (the default) shows nothing.
            if (update_dialog == 1 || update_dialog == 2) {
                //show dialog with update functionality and cancel dialog
                showUpdateDialog(MainActivity.this, update_dialog);
            }
        }



    }

    /**
     * Builds the overflow menu from R.menu.options. Sharing sends a plain-text message with the
     * app's store address made from its own package name; the privacy entry needs a network, and
     * rating opens the store.
     */
    public void showPopup(View v) {
        PopupMenu popup = new PopupMenu(MainActivity.this, v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.options, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.share) {
                    updateAdCounters();
                    rotateAd();
                    String link = "https://play.google.com/store/apps/details?id=" + getPackageName();
                    String shareBody = "Count your cash faster using \n" + link + "\n";
                    Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    // Add data to the intent, the receiving app will decide
                    // what to do with it.
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    startActivity(Intent.createChooser(sharingIntent, "Share Using"));
                } else if (item.getItemId() == R.id.privacy) {
                    if (CommonUtils.isNetworkAvailable(MainActivity.this)) {
                        Intent intent = new Intent(MainActivity.this, PrivacyPolicyActivity.class);
                        startActivity(intent);
                    } else {
                        // Without a network, a settings dialog with the connection title and
                        // message is shown instead of the privacy screen.
                        CommonUtils.showSettingsDialog(getFragmentActivity(), getString(R.string.connection_title), getString(R.string.connection_not_available));
                    }
                } else if (item.getItemId() == R.id.rate_us) {
                    CommonUtils.openPlayStore(MainActivity.this);
                }
                // Returning false reports the click as unhandled, but each branch has already done
                // its work.
                return false;
            }
        });
        popup.show();
    }

    /**
     * Rebuilds the summary from scratch on every call by parsing each non-empty count and its row
     * total. Every non-empty count therefore needs a numeric total, because parseLong throws on
     * empty text.
     */
    public void updateTotals() {
        long totalNum = 0;
        long totalCash = 0;
        // A row with an empty count adds nothing. For example, counts of 3 at 500 and 2 at 10 give
        // 5 notes and 1520 in cash.
        if (rs2000Count.getText().length() > 0) {
            totalNum = totalNum + Long.parseLong(rs2000Count.getText().toString());
            totalCash = totalCash + Long.parseLong(rs2000Total.getText().toString());
        }
        if (rs500Count.getText().length() > 0) {
            totalNum = totalNum + Long.parseLong(rs500Count.getText().toString());
            totalCash = totalCash + Long.parseLong(rs500Total.getText().toString());
        }
        if (rs200Count.getText().length() > 0) {
            totalNum = totalNum + Long.parseLong(rs200Count.getText().toString());
            totalCash = totalCash + Long.parseLong(rs200Total.getText().toString());
        }
        if (rs100Count.getText().length() > 0) {
            totalNum = totalNum + Long.parseLong(rs100Count.getText().toString());
            totalCash = totalCash + Long.parseLong(rs100Total.getText().toString());
        }
        if (rs50Count.getText().length() > 0) {
            totalNum = totalNum + Long.parseLong(rs50Count.getText().toString());
            totalCash = totalCash + Long.parseLong(rs50Total.getText().toString());
        }
        if (rs20Count.getText().length() > 0) {
            totalNum = totalNum + Long.parseLong(rs20Count.getText().toString());
            totalCash = totalCash + Long.parseLong(rs20Total.getText().toString());
        }
        if (rs10Count.getText().length() > 0) {
            totalNum = totalNum + Long.parseLong(rs10Count.getText().toString());
            totalCash = totalCash + Long.parseLong(rs10Total.getText().toString());
        }
        if (rs5Count.getText().length() > 0) {
            totalNum = totalNum + Long.parseLong(rs5Count.getText().toString());
            totalCash = totalCash + Long.parseLong(rs5Total.getText().toString());
        }
        if (rs2Count.getText().length() > 0) {
            totalNum = totalNum + Long.parseLong(rs2Count.getText().toString());
            totalCash = totalCash + Long.parseLong(rs2Total.getText().toString());
        }
        if (rs1Count.getText().length() > 0) {
            totalNum = totalNum + Long.parseLong(rs1Count.getText().toString());
            totalCash = totalCash + Long.parseLong(rs1Total.getText().toString());
        }
        totalNote.setText(totalNum + "");
        totalRs.setText(totalCash + "");
        NumberToWords convertRs = new NumberToWords();
        // A total of 0 shows the placeholder text instead of asking the converter to spell out
        // zero.
        if (totalCash > 0) {
            inWords.setText(convertRs.convert(totalCash));
        } else {
            inWords.setText("Start Calculating...");
        }
    }

    /**
     * Asks for a title before saving. Both buttons lead to saveData, so only the back key closes
     * the dialog without saving.
     */
    public void showTitleDialog() {
        titleDialog = new Dialog(MainActivity.this, R.style.Theme_Dialog);
        titleDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        titleDialog.setCancelable(false);
        titleDialog.setContentView(R.layout.dialog_title_cash_count);
        titleDialog.getWindow().getAttributes().windowAnimations =
                R.style.DialogSlideAnimation;
        titleDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final EditText titleInput = titleDialog.findViewById(R.id.edtTitle);
        TextView cancel = titleDialog.findViewById(R.id.tvCancel);
        TextView add = titleDialog.findViewById(R.id.tvAdd);

        // Forces the soft keyboard open so the user can type the title straight away.
        InputMethodManager imm = (InputMethodManager) getFragmentActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        titleInput.requestFocus();
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateAdCounters();
                rotateAd();
                // A title made only of spaces is rejected, but an accepted title is saved
                // untrimmed.
                if (titleInput.getText().toString().trim().isEmpty()) {
                    CommonUtils.showToast(MainActivity.this, "Please add title");
                } else {
                    titleDialog.dismiss();
                    CommonUtils.hideKeyboard(MainActivity.this, titleInput);
                    saveData(titleInput.getText().toString());
                }
            }
        });
        // Cancel still saves the sheet, just with an empty title.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateAdCounters();
                rotateAd();
                titleDialog.dismiss();
                saveData("");
            }
        });

        // Shown only while the activity is alive, so the dialog is never attached to a destroyed
        // window.
        if (titleDialog != null && !isDestroyed()) {
            titleDialog.show();
        }
        // The back key closes the dialog without saving and without clearing the counts.
        titleDialog.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    titleDialog.dismiss();
                }
                return false;
            }
        });
    }

    /**
     * Resets the stored open count to 0 each time it is shown, so the onCreate check must be met
     * again before the next prompt. A full-screen dialog then offers feedback or a rating.
     */
    public void showRateDialog() {
        try {
            CommonUtils.setIntPref(getFragmentActivity(), "app_open_count", 0);
            rateDialog = new Dialog(CommonUtils.getThemeWrapper(getFragmentActivity()));
            rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (rateDialog.getWindow() != null) {
                rateDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                // A transparent background and MATCH_PARENT size let the layout fill the whole
                // screen.
                rateDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                View alert_layout = getLayoutInflater().inflate(R.layout.dialog_rate_us, null);
                ImageView imgClose = alert_layout.findViewById(R.id.img_close);

                LinearLayout llGoodLayout = alert_layout.findViewById(R.id.ll_last2star);
                Button llRate = alert_layout.findViewById(R.id.ll_rate);
                Button llSuggest = alert_layout.findViewById(R.id.ll_suggestion);

                LinearLayout llBadLayout = alert_layout.findViewById(R.id.ll_first3star);



                rateDialog.setContentView(alert_layout);
                rateDialog.show();
                // The low-rating area and the suggestion button both close the dialog and go to
                // the feedback flow in onClickFeedback.
                llBadLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (rateDialog != null) {
                            rateDialog.dismiss();
                        }
                        onClickFeedback(view);
                    }
                });
                llSuggest.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (rateDialog != null) {
                            rateDialog.dismiss();
                        }
                        onClickFeedback(view);
                    }
                });
                imgClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (rateDialog != null) {
                            rateDialog.dismiss();
                        }
                    }
                });

                llGoodLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            if (rateDialog != null) {
                                rateDialog.dismiss();
                            }
                            // Setting the count to -1 keeps the onCreate check false for any
                            // threshold of 0 or more, unless other code raises the count again.
                            CommonUtils.setIntPref(getFragmentActivity(), "app_open_count", -1);
                            CommonUtils.openPlayStore(getFragmentActivity());
                        } catch (Exception e) {
                            Logger.logException(e);
                        }
                    }
                });
                llRate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            if (rateDialog != null) {
                                rateDialog.dismiss();
                            }
                            CommonUtils.setIntPref(getFragmentActivity(), "app_open_count", -1);
                            CommonUtils.openPlayStore(getFragmentActivity());
                        } catch (Exception e) {
                            Logger.logException(e);
                        }
                    }
                });
            }
            // Runs after the window block and is also reached when getWindow returns null; any
            // exception here is only logged.
            rateDialog.show();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }



}
