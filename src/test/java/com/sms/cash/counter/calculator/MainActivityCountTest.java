/*
 * Robolectric tests of MainActivity's counting screen: per-denomination totals, the summary of
 * note count, rupees and words, the limit dialog that clears everything, and saving a count under
 * an optional title. Fields are changed with setText, or appended digit by digit when a test needs
 * the watcher to see each intermediate value. Results are read from the row totals, the summary
 * views, toasts and the stored entries.
 */
package com.sms.cash.counter.calculator;

import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.sms.cash.counter.calculator.model.CashData;
import com.sms.cash.counter.calculator.utils.CommonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class MainActivityCountTest {
    /**
     * The three arrays are parallel: index i holds the count field, the total view and the value
     * of the same note, from 2000 down to 1.
     */
    static final int[] COUNTS = {R.id.rs2000_count, R.id.rs500_count, R.id.rs200_count, R.id.rs100_count,
            R.id.rs50_count, R.id.rs20_count, R.id.rs10_count, R.id.rs5_count, R.id.rs2_count, R.id.rs1_count};
    static final int[] TOTALS = {R.id.rs2000_total, R.id.rs500_total, R.id.rs200_total, R.id.rs100_total,
            R.id.rs50_total, R.id.rs20_total, R.id.rs10_total, R.id.rs5_total, R.id.rs2_total, R.id.rs1_total};
    static final int[] VALUES = {2000, 500, 200, 100, 50, 20, 10, 5, 2, 1};
    MainActivity main;

    @Before
    public void setUp() {
        // With rate_us_count at 100, the rate prompt is not due, so no dialog gets in the way of
        // the count screen.
        CommonUtils.setIntPref(RuntimeEnvironment.getApplication(), "rate_us_count", 100);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Typing counts fills each row and the summary; clearing fields clears rows and the summary. */
    @Test
    public void countCash() {
        set(R.id.rs500_count, "3");
        set(R.id.rs10_count, "2");
        assertEquals("1500", text(R.id.rs500_total));
        assertEquals("20", text(R.id.rs10_total));
        // 3 + 2 notes make 5, and 1500 + 20 rupees make 1520.
        assertSummary("5", "1520", "One Thousand Five Hundred Twenty");
        set(R.id.rs500_count, "");
        assertEquals("", text(R.id.rs500_total));
        assertSummary("2", "20", "Twenty");
        set(R.id.rs10_count, "");
        // With every field empty, the summary shows zeros and a placeholder text instead of words.
        assertSummary("0", "0", "Start Calculating...");
        set(R.id.rs1_count, "123456");
        assertSummary("123456", "123456", "One Lakh Twenty Three Thousand Four Hundred Fifty Six");
        set(R.id.rs1_count, "");
        set(R.id.rs2000_count, "4500000"); // ten digits of amount, past the int range
        // 4500000 × 2000 = 9000000000, which is spelled as words(900) followed by " Crore".
        assertSummary("4500000", "9000000000", "Nine Hundred Crore");
        for (int id : COUNTS) set(id, "2");
        for (int i = 0; i < 10; i++) assertEquals(String.valueOf(2 * VALUES[i]), text(TOTALS[i]));
        // The note values add up to 2888, so two of each gives 20 notes and 5776 rupees.
        assertSummary("20", "5776", "Five Thousand Seven Hundred Seventy Six");
    }

    /** A count typed past ten digits of amount opens the limit dialog; OK clears every field (2000 and 500 rows). */
    @Test
    public void limitDialogClearsEverything() {
        TestSupport.idle(1500);
        set(R.id.rs10_count, "7");
        // Typed one digit at a time, "500000" gives 1000000000, which is still ten digits. The
        // last "0" makes it 10000000000, eleven digits, and opens the limit dialog.
        type(R.id.rs2000_count, "5000000");
        okLimitDialog();
        TestSupport.idle(1500);
        set(R.id.rs10_count, "7");
        // At 500 rupees the limit is crossed by the eighth digit: 20000000 × 500 = 10000000000.
        type(R.id.rs500_count, "20000000");
        okLimitDialog();
    }

    /** Save: refused with no notes; blank title refused; Add stores newest first; Cancel stores untitled; Back saves nothing. */
    @Test
    public void saveCount() {
        main.findViewById(R.id.save_data).performClick();
        assertEquals("Please add data before save", toast());
        set(R.id.rs500_count, "3");
        Dialog d = openTitleDialog();
        ((EditText) d.findViewById(R.id.edtTitle)).setText("  ");
        d.findViewById(R.id.tvAdd).performClick();
        assertEquals("Please add title", toast());
        assertTrue(d.isShowing());
        assertTrue(items().isEmpty());
        ((EditText) d.findViewById(R.id.edtTitle)).setText("Shop");
        d.findViewById(R.id.tvAdd).performClick();
        assertFalse(d.isShowing());
        assertEquals("Data saved successfully", toast());
        // A successful save clears the saved field, its total and the summary.
        assertEquals("", text(R.id.rs500_count));
        assertEquals("", text(R.id.rs500_total));
        assertSummary("0", "0", "Start Calculating...");
        CashData.CashEntry saved = items().get(0);
        assertEquals("Shop", saved.getTitle());
        assertEquals("3", saved.getRs500());
        assertEquals("1500", saved.getTotalRupees());
        assertEquals("3", saved.getNoteCount());
        assertEquals("One Thousand Five Hundred", saved.getTotalInWords());

        set(R.id.rs10_count, "2");
        // Cancel still saves, as an untitled entry, and the new entry goes to index 0, ahead of
        // "Shop".
        openTitleDialog().findViewById(R.id.tvCancel).performClick();
        List<CashData.CashEntry> list = items();
        assertEquals(2, list.size());
        assertEquals("", list.get(0).getTitle());
        assertEquals("20", list.get(0).getTotalRupees());
        assertEquals("Shop", list.get(1).getTitle());

        set(R.id.rs10_count, "4");
        d = openTitleDialog();
        // The Back key closes the dialog without saving, and the typed count stays in place.
        d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(d.isShowing());
        assertEquals(2, items().size());
        assertEquals("4", text(R.id.rs10_count));
    }

    private void okLimitDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.findViewById(R.id.tvok).performClick();
        assertFalse(d.isShowing());
        for (int i = 0; i < 10; i++) {
            assertEquals("", text(COUNTS[i]));
            assertEquals("", text(TOTALS[i]));
        }
        assertSummary("0", "0", "Start Calculating...");
    }

    private Dialog openTitleDialog() {
        main.findViewById(R.id.save_data).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d.findViewById(R.id.edtTitle));
        assertTrue(d.isShowing());
        return d;
    }

    private void type(int id, String digits) {
        // append fires the text watcher once per digit, so the limit check sees every intermediate
        // amount.
        for (char c : digits.toCharArray()) ((EditText) main.findViewById(id)).append(String.valueOf(c));
    }

    private void set(int id, String s) {
        ((EditText) main.findViewById(id)).setText(s);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private void assertSummary(String notes, String rupees, String words) {
        assertEquals(notes, text(R.id.total_note));
        assertEquals(rupees, text(R.id.total_rs));
        assertEquals(words, text(R.id.in_words));
    }

    /**
     * The toast uses a custom view, so its text is read from the R.id.text view inside it.
     */
    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
    }

    private List<CashData.CashEntry> items() {
        return CommonUtils.getCashItems(main);
    }
}
