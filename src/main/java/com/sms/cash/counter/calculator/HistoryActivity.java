/*
 * Shows the stored cash entries in a vertical list and lets the user delete all of them after
 * confirming in a dialog. onCreate loads the entries once, attaches the adapter only when the list
 * is non-empty, and wires the delete-all view to showDeleteDialog. Confirming clears the shared
 * entries list, refreshes the adapter, swaps the empty-state views, and saves an empty CashData so
 * the deletion persists.
 */
package com.sms.cash.counter.calculator;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.sms.cash.counter.calculator.history.HistoryAdapter;
import com.sms.cash.counter.calculator.model.CashData;
import com.sms.cash.counter.calculator.utils.CommonUtils;

import java.util.ArrayList;

public class HistoryActivity extends AdBaseActivity {
    RecyclerView recyclerView;
    HistoryAdapter adapter;
    /**
     * The same list instance is handed to the adapter and later cleared in place by the delete
     * confirmation.
     */
    ArrayList<CashData.CashEntry> entries;
    Dialog deleteDialog;
    public static TextView noDataView;
    public static TextView deleteAllView;

    /**
     * Builds a new dialog on every call, so repeated taps each create and show a fresh instance
     * assigned to deleteDialog.
     */
    private void showDeleteDialog() {
        deleteDialog = new Dialog(HistoryActivity.this, R.style.Theme_Dialog);
        deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Non-cancelable means outside touches do not close the dialog; the back key is handled by
        // the key listener set below.
        deleteDialog.setCancelable(false);
        deleteDialog.setContentView(R.layout.dialog_delete_entry);
        deleteDialog.getWindow().getAttributes().windowAnimations = R.style.DialogSlideAnimation;
        deleteDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        TextView yesView = (TextView) deleteDialog.findViewById(R.id.tvYes);
        TextView noView = (TextView) deleteDialog.findViewById(R.id.tvNo);
        TextView messageTv = (TextView) deleteDialog.findViewById(R.id.msg);
        messageTv.setText("Are you sure to delete all the entries?");
        yesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
                // Clearing, rebinding and notifying in this order makes the list redraw empty
                // before the empty CashData is written to storage.
                entries.clear();
                adapter.setData(entries, recyclerView);
                adapter.notifyDataSetChanged();
                noDataView.setVisibility(View.VISIBLE);
                deleteAllView.setVisibility(View.GONE);
                // Saving a CashData built from the now-empty list overwrites the stored entries,
                // so they stay gone on the next launch.
                CashData cashData = new CashData();
                cashData.setData(entries);
                CommonUtils.saveCashData(HistoryActivity.this, cashData);
            }
        });
        noView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });
        if (deleteDialog != null) {
            deleteDialog.show();
        }
        deleteDialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {

                // Back closes the dialog even though it is non-cancelable; returning false lets
                // the key event continue to other handlers.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    arg0.dismiss();
                }
                return false;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        recyclerView = (RecyclerView) findViewById(R.id.rvHistory);
        noDataView = (TextView) findViewById(R.id.tvNoData);
        deleteAllView = (TextView) findViewById(R.id.delete_all);

        // The banner is set up only if the network is reachable at creation time; it is not
        // retried later here.
        if (CommonUtils.isNetworkAvailable(getFragmentActivity())) {
            setupBannerLayout(R.id.adLayout);
        }

        entries = CommonUtils.getCashItems(HistoryActivity.this);
        // With no entries, no adapter or layout manager is attached and the delete-all view is
        // hidden, so the confirm handler that uses the adapter cannot be reached through that
        // view.
        if (entries.size() > 0) {
            noDataView.setVisibility(View.GONE);
            adapter = new HistoryAdapter(this);
            adapter.setData(entries, recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
        } else {
            noDataView.setVisibility(View.VISIBLE);
            deleteAllView.setVisibility(View.GONE);
        }

        deleteAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog();
            }
        });
    }
}
