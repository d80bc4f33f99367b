/*
 * Robolectric tests for CommonUtils' static helpers and for NumberToWords, using real shared
 * preferences through the application context. The ad-gate tests set position, counter and
 * threshold prefs, call the gate, then read back which counters were reset and which threshold was
 * drawn; get returns -1 for a missing key. Each test drives its branches in sequence, so a later
 * block depends on prefs left by the call before it.
 */
package com.sms.cash.counter.calculator.utils;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

    private Context ctx;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
    }

    private void set(String key, int value) {
        CommonUtils.setIntPref(ctx, key, value);
    }

    private int get(String key) {
        return CommonUtils.getIntPref(ctx, key, -1);
    }

    /** canShowRotateAd: exact position hit, cycle end, drawn threshold reached, below threshold. */
    @Test
    public void rotateAdThresholdsAndResets() {
        set("rotate_position", 7);
        set("rotate_ad_counter", 3);
        set("ad_counter_rotate", 7);
        // Both counters equal the position 7, so an ad shows, both counters are zeroed and a new
        // threshold is drawn from 5..7.
        assertTrue(CommonUtils.canShowRotateAd(ctx));
        assertEquals(0, get("rotate_ad_counter"));
        assertEquals(0, get("ad_counter_rotate"));
        assertTrue(get("rotate_ad_count") >= 5 && get("rotate_ad_count") <= 7);

        set("rotate_ad_counter", 7);
        set("ad_counter_rotate", 2);
        set("rotate_ad_count", 9);
        // rotate_ad_counter reaching 7 ends the cycle: no ad, but both counters reset and a fresh
        // 5..7 draw replaces the stale 9.
        assertFalse(CommonUtils.canShowRotateAd(ctx));
        assertEquals(0, get("rotate_ad_counter"));
        assertEquals(0, get("ad_counter_rotate"));
        assertTrue(get("rotate_ad_count") >= 5 && get("rotate_ad_count") <= 7);

        set("rotate_ad_counter", 4);
        set("ad_counter_rotate", 4);
        set("rotate_ad_count", 5);
        // 4 is below the threshold 5, so there is no ad and the counter stays as it was.
        assertFalse(CommonUtils.canShowRotateAd(ctx));
        assertEquals(4, get("ad_counter_rotate"));
        set("ad_counter_rotate", 5);
        // Reaching the threshold shows an ad, zeroes only ad_counter_rotate and moves
        // rotate_ad_count from 5 to 8.
        assertTrue(CommonUtils.canShowRotateAd(ctx));
        assertEquals(0, get("ad_counter_rotate"));
        assertEquals(4, get("rotate_ad_counter"));
        assertEquals(8, get("rotate_ad_count"));

        set("rotate_position", 3); // small positions draw from 1..position
        set("ad_counter_rotate", 3);
        // ad_counter_rotate 3 equals the new position 3, taking the exact-hit branch again.
        assertTrue(CommonUtils.canShowRotateAd(ctx));
        assertTrue(get("rotate_ad_count") >= 1 && get("rotate_ad_count") <= 3);
    }

    /** canShowProgressAd: same branches as rotate, but ad_counter_progress is never zeroed. */
    @Test
    public void progressAdThresholdsKeepCounter() {
        set("interstitial_position", 7);
        set("progress_ad_counter", 2);
        set("ad_counter_progress", 7);
        // Same trace as rotate's first block, except ad_counter_progress keeps its 7.
        assertTrue(CommonUtils.canShowProgressAd(ctx));
        assertEquals(0, get("progress_ad_counter"));
        assertEquals(7, get("ad_counter_progress"));
        assertTrue(get("progress_ad_count") >= 5 && get("progress_ad_count") <= 7);

        set("progress_ad_counter", 7);
        set("ad_counter_progress", 3);
        set("progress_ad_count", 9);
        assertFalse(CommonUtils.canShowProgressAd(ctx));
        assertEquals(0, get("progress_ad_counter"));
        assertEquals(3, get("ad_counter_progress"));
        assertTrue(get("progress_ad_count") >= 5 && get("progress_ad_count") <= 7);

        set("progress_ad_counter", 2);
        set("ad_counter_progress", 4);
        set("progress_ad_count", 5);
        assertFalse(CommonUtils.canShowProgressAd(ctx));
        set("ad_counter_progress", 5);
        assertTrue(CommonUtils.canShowProgressAd(ctx));
        // The counter stays at 5 even though an ad is shown, while progress_ad_count moves from 5
        // to 8.
        assertEquals(5, get("ad_counter_progress"));
        assertEquals(8, get("progress_ad_count"));

        // Only resetProgressCounter zeroes ad_counter_progress, together with progress_ad_counter.
        CommonUtils.resetProgressCounter(ctx);
        assertEquals(0, get("ad_counter_progress"));
        assertEquals(0, get("progress_ad_counter"));
    }

    /** randomInt stays within [min, max] and reaches both ends; getRandomAdNetwork follows 100/0 and 0/100. */
    @Test
    public void randomBoundsAndNetworkPick() {
        Set<Integer> seen = new HashSet<>();
        // Missing one of three values in 300 draws has odds near (2/3)^300, so the set check shows
        // both bounds are inclusive.
        for (int n = 0; n < 300; n++) {
            seen.add(CommonUtils.randomInt(5, 7));
        }
        assertEquals(new HashSet<>(Arrays.asList(5, 6, 7)), seen);
        assertEquals(1, CommonUtils.randomInt(1, 1));

        set("google_ad_ratio", 100);
        set("facebook_ad_ratio", 0);
        // Network 1 for an all-google ratio and 2 for all-facebook, over 50 draws each.
        for (int n = 0; n < 50; n++) {
            assertEquals(1, CommonUtils.getRandomAdNetwork(ctx));
        }
        set("google_ad_ratio", 0);
        set("facebook_ad_ratio", 100);
        for (int n = 0; n < 50; n++) {
            assertEquals(2, CommonUtils.getRandomAdNetwork(ctx));
        }
    }

    /** shouldShowAd: threshold 0 always shows; otherwise only more days than the threshold since the last date. */
    @Test
    public void shouldShowAdAfterDays() {
        // Threshold 0 shows at once; with threshold 5, both 0 and exactly 5 days back say no and
        // 30 days says yes, so the gap must be strictly greater.
        CommonUtils.setStringPref(ctx, "last_user_ad_update_date", daysAgo(0));
        set("show_ad_after_days", 0);
        assertTrue(CommonUtils.shouldShowAd(ctx));
        set("show_ad_after_days", 5);
        assertFalse(CommonUtils.shouldShowAd(ctx));
        CommonUtils.setStringPref(ctx, "last_user_ad_update_date", daysAgo(5));
        assertFalse(CommonUtils.shouldShowAd(ctx));
        CommonUtils.setStringPref(ctx, "last_user_ad_update_date", daysAgo(30));
        assertTrue(CommonUtils.shouldShowAd(ctx));
    }

    private static String daysAgo(int days) {
        // The L keeps the product long: 30 days is 2,592,000,000 ms, more than an int holds.
        return CommonUtils.formatDate(System.currentTimeMillis() - days * 86_400_000L, "dd-MM-yyyy");
    }

    /** daysBetween: one day apart, reversed, unparsable. */
    @Test
    public void daysBetweenDates() {
        assertEquals(1, CommonUtils.daysBetween("2024-01-01", "2024-01-02"));
        assertEquals(-1, CommonUtils.daysBetween("2024-01-02", "2024-01-01"));
        // January's 31 days.
        assertEquals(31, CommonUtils.daysBetween("2024-01-01", "2024-02-01"));
        // Text that can't be parsed on either side gives 0, the same as equal dates.
        assertEquals(0, CommonUtils.daysBetween("2024-01-01", "soon"));
        assertEquals(0, CommonUtils.daysBetween("", "2024-01-02"));
    }

    /** formatSize: bytes without suffix, KB, MB, with thousands commas. */
    @Test
    public void formatSizeSuffixesAndCommas() {
        // Units step by 1024 with truncation: 1048575 / 1024 gives 1023KB, not 1024KB, and MB is
        // the largest unit, so 2^40 bytes shows as 1,048,576MB.
        assertEquals("0", CommonUtils.formatSize(0));
        assertEquals("512", CommonUtils.formatSize(512));
        assertEquals("1,023", CommonUtils.formatSize(1023));
        assertEquals("1KB", CommonUtils.formatSize(1024));
        assertEquals("1,023KB", CommonUtils.formatSize(1048575));
        assertEquals("1MB", CommonUtils.formatSize(1048576));
        assertEquals("5,120MB", CommonUtils.formatSize(5368709120L));
        assertEquals("1,048,576MB", CommonUtils.formatSize(1099511627776L));
    }

    /** getCashItems: nothing stored, and a stored value without "data", both give empty lists. */
    @Test
    public void cashItemsEmptyWhenMissing() {
        // With no cash_data stored, an empty list comes back rather than null.
        assertTrue(CommonUtils.getCashItems(ctx).isEmpty());
        CommonUtils.setStringPref(ctx, "cash_data", "{}");
        assertNotNull(CommonUtils.getCashItems(ctx));
        assertTrue(CommonUtils.getCashItems(ctx).isEmpty());
    }

    /** NumberToWords in the Indian system: max int, teens, tens, exact hundreds/thousands/lakhs/crores. */
    @Test
    public void numberToWordsIndianSystem() {
        NumberToWords w = new NumberToWords();
        // Indian grouping splits 2147483647 as 214 crore, 74 lakh, 83 thousand, 6 hundred, 47;
        // everything above a crore goes into the crore group, which is then spelled with its own
        // Hundred.
        assertEquals("Two Hundred Fourteen Crore Seventy Four Lakh Eighty Three Thousand Six Hundred Forty Seven",
                w.convert(2147483647));
        assertEquals("Zero", w.convert(0));
        assertEquals("Ten", w.convert(10));
        assertEquals("Thirteen", w.convert(13));
        assertEquals("Nineteen", w.convert(19));
        assertEquals("Twenty", w.convert(20));
        assertEquals("Ninety Nine", w.convert(99));
        assertEquals("One Hundred", w.convert(100));
        assertEquals("One Hundred Eleven", w.convert(111));
        assertEquals("One Thousand", w.convert(1000));
        // Zero groups are skipped, so 10005 has no hundreds part.
        assertEquals("Ten Thousand Five", w.convert(10005));
        assertEquals("One Lakh", w.convert(100000));
        assertEquals("One Lakh Ten Thousand", w.convert(110000));
        assertEquals("One Crore", w.convert(10000000));
        assertEquals("One Crore One", w.convert(10000001));
        assertEquals("Ninety Nine Crore", w.convert(990000000));
    }
}
