/*
 * Shows saved cash-count entries in a RecyclerView, with one card per entry giving its title,
 * date, totals, amount in words and the note count for each denomination from 2000 down to 1.
 * setData must be called before the list is laid out, because getItemCount reads the list it
 * stores. Each card's delete icon opens a confirm dialog. On yes, the entry is removed from that
 * list and the list is saved through CommonUtils.saveCashData, and when none remain,
 * HistoryActivity's static empty-state views are switched. The adapter keeps the caller's list
 * itself, so removals here also change the caller's list.
 */
package com.sms.cash.counter.calculator.history;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.sms.cash.counter.calculator.HistoryActivity;
import com.sms.cash.counter.calculator.R;
import com.sms.cash.counter.calculator.model.CashData;
import com.sms.cash.counter.calculator.utils.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> {

    /**
     * createHolder replaces this with the parent's context, and the delete dialog uses whichever
     * context is current.
     */
    private Context context;

    /**
     * The caller's own list, stored by reference in setData.
     */
    private ArrayList<CashData.CashEntry> entries;

    RecyclerView recyclerView;

    /**
     * Holds the latest dialog so the yes and no listeners can dismiss it.
     */
    Dialog deleteDialog;

    public HistoryAdapter(Context context) {
        this.context = context;

    }

    @Override
    public int getItemCount() {
        // entries must already be set by setData; an empty list shows no cards.
        return entries.size();
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(HistoryViewHolder holder, int position) {
        bindHistoryItem(holder, position);
    }

    /**
     * The delete listener captures the position this card had when it was bound, so the card must
     * be rebound after an earlier entry is removed.
     */
    public void bindHistoryItem(HistoryViewHolder holder, final int position) {

        // An empty title hides its view, so the card shows no blank line.
        if (entries.get(position).getTitle().isEmpty()) {
            holder.titleView.setVisibility(View.GONE);
        } else {
            holder.titleView.setVisibility(View.VISIBLE);
        }

        holder.titleView.setText(entries.get(position).getTitle());
        // The stored date is milliseconds held in a string and is parsed with Long.parseLong, so a
        // non-numeric value throws NumberFormatException. The pattern gives day, short month name,
        // year, then 12-hour time with seconds and an AM/PM marker.
        holder.dateTimeView.setText(formatDate(Long.parseLong(entries.get(position).getDateTime()), "dd MMM yyyy, hh:mm:ss aa"));
        holder.totalRsView.setText(entries.get(position).getTotalRupees());
        holder.totalNoteView.setText(entries.get(position).getNoteCount());
        holder.inWordsView.setText(entries.get(position).getTotalInWords());
        // Each count gets a " notes" suffix, so a stored "3" shows as "3 notes".
        holder.note2000View.setText(entries.get(position).getRs2000() + " notes");
        holder.note500View.setText(entries.get(position).getRs500() + " notes");
        holder.note200View.setText(entries.get(position).getRs200() + " notes");
        holder.note100View.setText(entries.get(position).getRs100() + " notes");
        holder.note50View.setText(entries.get(position).getRs50() + " notes");
        holder.note20View.setText(entries.get(position).getRs20() + " notes");
        holder.note10View.setText(entries.get(position).getRs10() + " notes");
        holder.note5View.setText(entries.get(position).getRs5() + " notes");
        holder.note2View.setText(entries.get(position).getRs2() + " notes");
        holder.note1View.setText(entries.get(position).getRs1() + " notes");

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDeleteDialog(position);
            }
        });

    }

    private void showDeleteDialog(final int position) {

        // A new dialog is built on each tap; because it is not cancelable, the key listener below
        // is what closes it on back.
        deleteDialog = new Dialog(context, R.style.Theme_Dialog);
        deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        deleteDialog.setCancelable(false);
        deleteDialog.setContentView(R.layout.dialog_delete_entry);
        deleteDialog.getWindow().getAttributes().windowAnimations = R.style.DialogSlideAnimation;
        deleteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        final TextView yesView = (TextView) deleteDialog.findViewById(R.id.tvYes);
        TextView noView = (TextView) deleteDialog.findViewById(R.id.tvNo);

        yesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteDialog.dismiss();
                // The entry is removed first, then the removal is announced, then the views from
                // position onward are asked to rebind, so the positions their delete listeners
                // captured match the shorter list.
                entries.remove(position);
                notifyItemRemoved(position);
                notifyItemRangeChanged(position, entries.size());

                // Persist the remaining entries
                CashData cashData = new CashData();
                // A new CashData wrapping the same list, now without the removed entry, is passed
                // to saveCashData.
                cashData.setData(entries);
                CommonUtils.saveCashData(context, cashData);
                // When the last entry goes, HistoryActivity's static views show the empty message
                // and hide delete-all; both must already have been set by HistoryActivity.
                if (entries.size() == 0) {
                    HistoryActivity.noDataView.setVisibility(View.VISIBLE);
                    HistoryActivity.deleteAllView.setVisibility(View.GONE);
                }
            }
        });

        noView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteDialog.dismiss();
            }
        });

        if (deleteDialog != null)
            deleteDialog.show();
        // Back dismisses the dialog here, and returning false still lets the event go on to
        // default handling.
        deleteDialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                }
                return false;
            }
        });
    }

    /**
     * Only the references are stored; nothing is notified here, so the caller must set the data
     * before the adapter is attached or notify the adapter itself.
     */
    public void setData(ArrayList<CashData.CashEntry> entries, RecyclerView recyclerView) {
        this.entries = entries;
        this.recyclerView = recyclerView;
    }

    public HistoryViewHolder createHolder(ViewGroup parent, int viewType) {

        // The dialog's context is replaced with the parent's context on each new holder.
        context = parent.getContext();

        // attachToRoot is false because RecyclerView adds the item view itself.
        View itemView = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.layout_history, parent, false);
        HistoryViewHolder viewHolder = new HistoryViewHolder(itemView);
        return viewHolder;
    }

    /**
     * A new SimpleDateFormat is made on each call, using the default locale and time zone, as the
     * Calendar also does.
     */
    public static String formatDate(long time, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return sdf.format(calendar.getTime());

    }

    /**
     * Looks up every view of one inflated card once, so binding does not search the layout each
     * time.
     */
    public class HistoryViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        TextView dateTimeView;
        TextView totalRsView;
        TextView totalNoteView;
        TextView inWordsView;
        TextView note2000View;
        TextView note500View;
        TextView note200View;
        TextView note100View;
        TextView note50View;
        TextView note20View;
        TextView note10View;
        TextView note5View;
        TextView note2View;
        TextView note1View;
        ImageView deleteButton;

        public HistoryViewHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.title);
            dateTimeView = (TextView) itemView.findViewById(R.id.date_time);

            totalRsView = (TextView) itemView.findViewById(R.id.total_rs);
            totalNoteView = (TextView) itemView.findViewById(R.id.total_note);
            inWordsView = (TextView) itemView.findViewById(R.id.in_words);
            note2000View = (TextView) itemView.findViewById(R.id.note_2000);
            note500View = (TextView) itemView.findViewById(R.id.note_500);
            note200View = (TextView) itemView.findViewById(R.id.note_200);
            note100View = (TextView) itemView.findViewById(R.id.note_100);
            note50View = (TextView) itemView.findViewById(R.id.note_50);
            note20View = (TextView) itemView.findViewById(R.id.note_20);
            note10View = (TextView) itemView.findViewById(R.id.note_10);
            note5View = (TextView) itemView.findViewById(R.id.note_5);
            note2View = (TextView) itemView.findViewById(R.id.note_2);
            note1View = (TextView) itemView.findViewById(R.id.note_1);

            deleteButton = (ImageView) itemView.findViewById(R.id.delete_entry);
        }
    }
}
