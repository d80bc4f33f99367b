/*
 * Robolectric tests of HistoryActivity built on entries saved through MainActivity's save dialog.
 * They cover the empty state, row contents listed newest first, deleting a single entry, and
 * deleting all entries. Each delete is confirmed or refused in a dialog, and the test checks both
 * what is stored (read with CommonUtils.getCashItems) and the rows the RecyclerView shows.
 */
package com.sms.cash.counter.calculator;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sms.cash.counter.calculator.model.CashData;
import com.sms.cash.counter.calculator.utils.CommonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {
    /**
     * These are the note-count views of a history row, in order from 2000 down to 1, matching the
     * order of the counts passed to assertRow.
     */
    static final int[] NOTES = {R.id.note_2000, R.id.note_500, R.id.note_200, R.id.note_100, R.id.note_50,
            R.id.note_20, R.id.note_10, R.id.note_5, R.id.note_2, R.id.note_1};
    MainActivity main;
    HistoryActivity history;

    @Before
    public void setUp() {
        // Interstitials are cleared so that the History button opens the activity directly.
        // rate_us_count 100 keeps the rate prompt from being due and covering the screen.
        AdBaseActivity.googleInterstitial = null;
        AdBaseActivity.facebookInterstitial = null;
        CommonUtils.setIntPref(RuntimeEnvironment.getApplication(), "rate_us_count", 100);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        AdBaseActivity.googleInterstitial = null;
        AdBaseActivity.facebookInterstitial = null;
    }

    /** The history button opens HistoryActivity: empty state with nothing saved, else every entry newest first. */
    @Test
    public void historyListsSavedEntries() {
        openHistory();
        assertEquals(View.VISIBLE, history.findViewById(R.id.tvNoData).getVisibility());
        assertEquals(View.GONE, history.findViewById(R.id.delete_all).getVisibility());

        ((EditText) main.findViewById(R.id.rs10_count)).setText("2");
        save("Shop", R.id.rs500_count, "3");
        // An empty title takes the Cancel path, which still stores the entry but without a title.
        save("", R.id.rs2000_count, "1");
        openHistory();
        assertEquals(View.GONE, history.findViewById(R.id.tvNoData).getVisibility());
        assertEquals(View.VISIBLE, history.findViewById(R.id.delete_all).getVisibility());
        assertEquals(2, rows().getAdapter().getItemCount());

        View newest = row(0);
        // The newest entry has no title, so its title view is hidden.
        assertEquals(View.GONE, newest.findViewById(R.id.title).getVisibility());
        assertRow(newest, "2000", "1", "Two Thousand", "1", "0", "0", "0", "0", "0", "0", "0", "0", "0");
        View older = row(1);
        assertEquals(View.VISIBLE, older.findViewById(R.id.title).getVisibility());
        assertEquals("Shop", text(older, R.id.title));
        // The timestamp is expected to look like a two-digit day, a month word, a four-digit year,
        // then two-digit time parts and a word after them.
        assertTrue(text(older, R.id.date_time).matches("\\d\\d \\w+ \\d{4}, \\d\\d:\\d\\d:\\d\\d \\w+"));
        assertRow(older, "1520", "5", "One Thousand Five Hundred Twenty", "0", "3", "0", "0", "0", "0", "2", "0", "0", "0");
    }

    /** A row's delete then No keeps it, Yes removes and persists it; removing the last shows the empty state. */
    @Test
    public void deleteEntries() {
        save("A", R.id.rs500_count, "1");
        save("B", R.id.rs500_count, "2");
        save("C", R.id.rs500_count, "3");
        history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        // Rows are listed newest first (C, B, A), so row 1 is B. Answering No leaves all three
        // entries.
        confirm(row(1).findViewById(R.id.delete_entry), R.id.tvNo);
        assertTitles("C", "B", "A");
        confirm(row(1).findViewById(R.id.delete_entry), R.id.tvYes);
        assertTitles("C", "A");
        confirm(row(1).findViewById(R.id.delete_entry), R.id.tvYes);
        assertTitles("C");
        assertEquals(View.GONE, history.findViewById(R.id.tvNoData).getVisibility());
        confirm(row(0).findViewById(R.id.delete_entry), R.id.tvYes);
        assertTitles();
        assertEquals(View.VISIBLE, history.findViewById(R.id.tvNoData).getVisibility());
        assertEquals(View.GONE, history.findViewById(R.id.delete_all).getVisibility());
    }

    /** Delete-all then No keeps every entry; Yes removes and persists all and shows the empty state. */
    @Test
    public void deleteAllEntries() {
        save("A", R.id.rs500_count, "1");
        save("B", R.id.rs500_count, "2");
        history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        confirm(history.findViewById(R.id.delete_all), R.id.tvNo);
        assertTitles("B", "A");
        confirm(history.findViewById(R.id.delete_all), R.id.tvYes);
        assertTitles();
        assertEquals(View.VISIBLE, history.findViewById(R.id.tvNoData).getVisibility());
        assertEquals(View.GONE, history.findViewById(R.id.delete_all).getVisibility());
    }

    /** getCashItems gives an empty list with nothing stored and with a stored value lacking "data". */
    @Test
    public void cashItemsNeverNull() {
        assertTrue(CommonUtils.getCashItems(main).isEmpty());
        CommonUtils.setStringPref(main, "cash_data", "{}");
        assertTrue(CommonUtils.getCashItems(main).isEmpty());
    }

    /**
     * Clearing the interstitials means the click is never held back by an ad, so History starts at
     * once.
     */
    private void openHistory() {
        AdBaseActivity.googleInterstitial = null;
        AdBaseActivity.facebookInterstitial = null;
        main.findViewById(R.id.history).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(HistoryActivity.class.getName(), next.getComponent().getClassName());
        history = Robolectric.buildActivity(HistoryActivity.class, next).setup().get();
    }

    /**
     * Types one count, opens the title dialog and either adds the title or, for an empty title,
     * presses Cancel, which saves the entry untitled.
     */
    private void save(String title, int countId, String count) {
        ((EditText) main.findViewById(countId)).setText(count);
        main.findViewById(R.id.save_data).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.edtTitle)).setText(title);
        d.findViewById(title.isEmpty() ? R.id.tvCancel : R.id.tvAdd).performClick();
    }

    /**
     * Asserts that the confirm dialog opens and that the chosen button closes it, then waits 1 s
     * before the caller checks the list.
     */
    private void confirm(View button, int choice) {
        button.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.findViewById(choice).performClick();
        assertFalse(d.isShowing());
        TestSupport.idle(1000);
    }

    private void assertTitles(String... titles) {
        List<CashData.CashEntry> stored = CommonUtils.getCashItems(history);
        assertEquals(titles.length, stored.size());
        // When the list has no adapter it has no rows, so it counts as 0.
        assertEquals(titles.length, rows().getAdapter() == null ? 0 : rows().getAdapter().getItemCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], stored.get(i).getTitle());
            assertEquals(titles[i], text(row(i), R.id.title));
        }
    }

    private void assertRow(View row, String rupees, String notes, String words, String... counts) {
        assertEquals(rupees, text(row, R.id.total_rs));
        assertEquals(notes, text(row, R.id.total_note));
        assertEquals(words, text(row, R.id.in_words));
        for (int i = 0; i < 10; i++) assertEquals(counts[i] + " notes", text(row, NOTES[i]));
    }

    private RecyclerView rows() {
        return history.findViewById(R.id.rvHistory);
    }

    /**
     * Measuring and laying out a 720 × 20000 area makes the layout manager lay out every row;
     * findViewByPosition only returns views that have been laid out.
     */
    private View row(int position) {
        RecyclerView rv = rows();
        rv.measure(makeMeasureSpec(720, EXACTLY), makeMeasureSpec(20000, EXACTLY));
        rv.layout(0, 0, 720, 20000);
        return rv.getLayoutManager().findViewByPosition(position);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
