/*
 * Robolectric tests of MainActivity's ad behaviour: the shared application banner, the activity's
 * own Google or Facebook banner chosen by ratio, and the interstitial that may be shown before
 * HistoryActivity opens. The interstitials live in static fields of AdBaseActivity, so setUp saves
 * them and clears them, and tearDown puts them back. setUp also writes the preferences the
 * activity reads for ratios, thresholds and unit ids. Each test then moves time forward with
 * TestSupport.idle and checks the views, the counters in preferences and the next started
 * activity.
 */
package com.sms.cash.counter.calculator;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;
import com.sms.cash.counter.calculator.utils.AdUnitIds;
import com.sms.cash.counter.calculator.utils.CommonUtils;
import com.sms.cash.counter.calculator.utils.MyApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static com.sms.cash.counter.calculator.TestSupport.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdFlowTest {

    private Context ctx;
    /**
     * These hold the static interstitials found before the test, so tearDown can restore them for
     * later tests.
     */
    private com.google.android.gms.ads.InterstitialAd savedGoogle;
    private com.facebook.ads.InterstitialAd savedFacebook;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        savedGoogle = AdBaseActivity.googleInterstitial;
        savedFacebook = AdBaseActivity.facebookInterstitial;
        // Clearing both means a loaded ad from an earlier test cannot decide what this test's
        // History tap does.
        AdBaseActivity.googleInterstitial = null;
        AdBaseActivity.facebookInterstitial = null;
        // The defaults a first launch stores, and no rate prompt in the way.
        CommonUtils.setIntPref(ctx, "google_ad_ratio", 100);
        CommonUtils.setIntPref(ctx, "facebook_ad_ratio", 0);
        CommonUtils.setIntPref(ctx, "show_ad_after_days", 0);
        // Both thresholds are 7; the History tests put a counter at 6 so that one click's
        // increment reaches it.
        CommonUtils.setIntPref(ctx, "interstitial_position", 7);
        CommonUtils.setIntPref(ctx, "rotate_position", 7);
        // The History tests wait for this 1000 ms delay before the Google interstitial is shown.
        CommonUtils.setIntPref(ctx, "PROGRESS_DELAY", 1000);
        CommonUtils.setIntPref(ctx, "rate_us_count", 5);
        CommonUtils.setBooleanPref(ctx, "reload_ad_view", false);
        CommonUtils.setBooleanPref(ctx, "rotate_data", true);
        CommonUtils.setBooleanPref(ctx, "show_progress", true);
        // Tests set these ids to an empty string when they need the matching Google load to fail.
        CommonUtils.setStringPref(ctx, AdUnitIds.keyAddUnitBanner, "google-banner");
        CommonUtils.setStringPref(ctx, AdUnitIds.keyAddUnitInterstitial, "google-inter");
    }

    @After
    public void tearDown() {
        AdBaseActivity.googleInterstitial = savedGoogle;
        AdBaseActivity.facebookInterstitial = savedFacebook;
    }

    /** MainActivity polls the shared banner every 1.5 s, shows it once loaded; rotateAd counts, hideBannerAd empties. */
    @Test
    public void sharedBannerShownAfterLoadThenRotatedAndHidden() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MyApplication app = (MyApplication) ctx;
        LinearLayout adLayout = main.findViewById(R.id.adLayout);
        // The banner only appears on a later poll, so the first 1.5 s leaves the layout empty even
        // though app.adView exists.
        idle(1500); // first poll: not loaded yet, a load is requested
        assertNotNull(app.adView);
        assertEquals(View.GONE, adLayout.getVisibility());
        assertEquals(0, adLayout.getChildCount());
        idle(1500); // next poll finds it loaded
        assertEquals(View.VISIBLE, adLayout.getVisibility());
        assertEquals(1, adLayout.getChildCount());
        assertSame(app.adView, adLayout.getChildAt(0));

        // Starting from unset (read as 0), one rotation with a loaded banner puts both counters at
        // 1.
        main.rotateAd();
        assertEquals(1, CommonUtils.getIntPref(ctx, "rotate_ad_counter", 0));
        assertEquals(1, CommonUtils.getIntPref(ctx, "ad_counter_rotate", 0));

        main.hideBannerAd();
        assertEquals(View.GONE, adLayout.getVisibility());
        assertEquals(0, adLayout.getChildCount());
        main.rotateAd(); // no banner loaded any more: counters stay
        assertEquals(1, CommonUtils.getIntPref(ctx, "rotate_ad_counter", 0));
    }

    /** With disable_ad set, MainActivity's ad layout stays hidden and empty and no banner is requested. */
    @Test
    public void disabledAdsHideBanner() {
        CommonUtils.setBooleanPref(ctx, AdUnitIds.keyDisableAd, true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 4 s covers more than two 1.5 s polls, so a banner request would already have happened if
        // ads were enabled.
        idle(4000);
        LinearLayout adLayout = main.findViewById(R.id.adLayout);
        assertEquals(View.GONE, adLayout.getVisibility());
        assertEquals(0, adLayout.getChildCount());
        assertNull(((MyApplication) ctx).adView);
    }

    /** reload_ad_view: own Google or Facebook banner by ratio; a failing Google banner falls back only at google_ad_ratio 100. */
    @Test
    public void ownBannerFollowsRatioAndFallback() {
        // With reload_ad_view set, the activity builds its own banner, and the ratio decides which
        // network that banner comes from.
        CommonUtils.setBooleanPref(ctx, "reload_ad_view", true);
        CommonUtils.setStringPref(ctx, AdUnitIds.keyAddUnitFbBanner, "fb-banner");
        MainActivity main = launchWithBanner();
        assertTrue(banner(main) instanceof AdView);
        assertTrue(main.bannerLoaded);

        CommonUtils.setIntPref(ctx, "google_ad_ratio", 0);
        CommonUtils.setIntPref(ctx, "facebook_ad_ratio", 100);
        main = launchWithBanner();
        assertTrue(banner(main) instanceof com.facebook.ads.AdView);
        assertTrue(main.bannerLoaded);

        // An empty Google banner id makes the Google load fail; with google_ad_ratio at 100, the
        // Facebook banner takes its place.
        CommonUtils.setStringPref(ctx, AdUnitIds.keyAddUnitBanner, "");
        CommonUtils.setIntPref(ctx, "google_ad_ratio", 100);
        CommonUtils.setIntPref(ctx, "facebook_ad_ratio", 0);
        main = launchWithBanner();
        assertTrue(banner(main) instanceof com.facebook.ads.AdView);
        assertTrue(main.bannerLoaded);

        CommonUtils.setIntPref(ctx, "google_ad_ratio", 50); // still always Google, but no fallback
        main = launchWithBanner();
        assertTrue(banner(main) instanceof AdView);
        // The Google banner stays in the layout but never loads, because fallback only happens at
        // a ratio of 100.
        assertFalse(main.bannerLoaded);
    }

    /** History with a loaded Google interstitial and reached counters: progress dialog, ad after PROGRESS_DELAY, History on close; unreached: at once. */
    @Test
    public void historyWaitsForGoogleInterstitial() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        idle(100);
        CommonUtils.setIntPref(ctx, "ad_counter_progress", 6); // the click's updateAdCounters makes it 7
        main.findViewById(R.id.history).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        assertTrue(progress.isShowing());
        // At 900 ms the 1000 ms PROGRESS_DELAY has not yet passed, so History has not started and
        // the ad is still unshown.
        idle(900);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(AdBaseActivity.googleInterstitial.isLoaded());
        // 200 ms more brings the total to 1100 ms, past the delay, so the ad is shown and the
        // dialog closes. A shown ad reports not loaded, and History starts once the ad closes.
        idle(200);
        assertFalse(AdBaseActivity.googleInterstitial.isLoaded()); // shown, so used up
        assertFalse(progress.isShowing());
        assertStartedHistory(main);
        // Showing the ad resets the progress counter to 0.
        assertEquals(0, CommonUtils.getIntPref(ctx, "ad_counter_progress", -1));

        controller.pause().resume(); // back on the screen: a new interstitial loads
        idle(100);
        assertTrue(AdBaseActivity.googleInterstitial.isLoaded());
        main.findViewById(R.id.history).performClick(); // counter 1, below the drawn threshold
        assertStartedHistory(main);
        // A click that is not due starts History without showing the ad, so the ad stays loaded
        // for later.
        assertTrue(AdBaseActivity.googleInterstitial.isLoaded());
    }

    /** The Google ad no longer ready when the progress delay ends, and its reload failing: the dialog closes and History starts. */
    @Test
    public void historyStartsWhenInterstitialGoneAfterProgressDelay() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(100);
        CommonUtils.setIntPref(ctx, "ad_counter_progress", 6);
        main.findViewById(R.id.history).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // The fresh instance was never loaded, so when the delay ends there is nothing to show.
        // The empty id set next makes its reload fail too.
        AdBaseActivity.googleInterstitial = new com.google.android.gms.ads.InterstitialAd(main); // as an expired ad
        CommonUtils.setStringPref(ctx, AdUnitIds.keyAddUnitInterstitial, "");
        // 1100 ms passes the 1000 ms PROGRESS_DELAY.
        idle(1100);
        assertFalse(progress.isShowing());
        assertStartedHistory(main);
    }

    /** History with a loaded Facebook interstitial (ratio 0/100, no progress): History on close; nothing loaded: at once. */
    @Test
    public void historyWaitsForFacebookInterstitial() {
        useFacebookInterstitialsOnly();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(100);
        // At google_ad_ratio 0, no Google interstitial is created at all.
        assertNull(AdBaseActivity.googleInterstitial);
        assertTrue(AdBaseActivity.facebookInterstitial.isAdLoaded());
        tapHistoryWhenDueAndCloseFacebookAd(main);
        // show_progress is false here, so no progress dialog is ever opened.
        assertNull(ShadowDialog.getLatestDialog());

        CommonUtils.setIntPref(ctx, "ad_counter_progress", 6); // reached again, but nothing loaded
        main.findViewById(R.id.history).performClick();
        assertStartedHistory(main);
    }

    /** Google instance failed, Facebook loaded in its place: the Facebook ad a due History tap shows starts History on close. */
    @Test
    public void facebookAdBesideFailedGoogleStartsHistory() {
        // An empty Google id makes the Google load fail, and the Facebook id lets a Facebook
        // interstitial load beside it.
        CommonUtils.setStringPref(ctx, AdUnitIds.keyAddUnitInterstitial, "");
        CommonUtils.setStringPref(ctx, AdUnitIds.keyAddUnitFbInterstitial, "fb-inter");
        CommonUtils.setBooleanPref(ctx, "show_progress", false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(100);
        // The Google instance exists but failed, while the Facebook one is ready.
        assertFalse(AdBaseActivity.googleInterstitial.isLoaded());
        assertTrue(AdBaseActivity.facebookInterstitial.isAdLoaded());
        tapHistoryWhenDueAndCloseFacebookAd(main);
    }

    /** Facebook ratio: Back from History (History pause, Main resume, History stop and destroy) keeps the shared ad for the next due tap. */
    @Test
    public void historyDestroyKeepsSharedFacebookInterstitial() {
        useFacebookInterstitialsOnly();
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        idle(100);
        CommonUtils.setIntPref(ctx, "progress_ad_count", 7);
        // Nothing has pushed ad_counter_progress to the threshold here, so the tap is not due and
        // starts History at once.
        main.findViewById(R.id.history).performClick(); // not due: History at once
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(HistoryActivity.class.getName(), next.getComponent().getClassName());
        // These calls follow the order Android uses when one activity covers another and then
        // returns: Main pauses, History starts, and Main stops.
        mainController.pause();
        ActivityController<HistoryActivity> history = Robolectric.buildActivity(HistoryActivity.class, next).setup();
        mainController.stop();
        idle(100);
        history.get().onBackPressed();
        history.pause();
        mainController.restart().resume();
        // History is stopped and destroyed only after Main resumes, which is where a shared static
        // ad could be lost if History tore it down.
        history.stop().destroy();
        idle(100);
        // The Facebook ad is still loaded after History is destroyed, so the next due tap can show
        // it.
        assertTrue(AdBaseActivity.facebookInterstitial.isAdLoaded());
        tapHistoryWhenDueAndCloseFacebookAd(main);
    }

    /** Facebook ratio 100 with a Facebook interstitial id and no progress dialog. */
    private void useFacebookInterstitialsOnly() {
        CommonUtils.setIntPref(ctx, "google_ad_ratio", 0);
        CommonUtils.setIntPref(ctx, "facebook_ad_ratio", 100);
        CommonUtils.setStringPref(ctx, AdUnitIds.keyAddUnitFbInterstitial, "fb-inter");
        CommonUtils.setBooleanPref(ctx, "show_progress", false);
    }

    /** A due History tap shows the loaded Facebook ad; History starts only when it closes, and the counter resets. */
    private void tapHistoryWhenDueAndCloseFacebookAd(MainActivity main) {
        // The click raises the counter from 6 to the threshold of 7, which makes the tap due.
        CommonUtils.setIntPref(ctx, "ad_counter_progress", 6);
        main.findViewById(R.id.history).performClick();
        // Nothing starts while the ad is on screen.
        assertNull(shadowOf(main).getNextStartedActivity());
        // 10 ms is enough for the Facebook ad to show and close, after which History starts and
        // the counter is back at 0.
        idle(10);
        assertFalse(AdBaseActivity.facebookInterstitial.isAdLoaded());
        assertStartedHistory(main);
        assertEquals(0, CommonUtils.getIntPref(ctx, "ad_counter_progress", -1));
    }

    private static MainActivity launchWithBanner() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 2 s gives the banner load time to answer before banner() checks the layout.
        idle(2000);
        return main;
    }

    /**
     * Asserts the layout is visible and holds exactly one child, and returns that child so the
     * caller can check its type.
     */
    private static View banner(MainActivity main) {
        LinearLayout adLayout = main.findViewById(R.id.adLayout);
        assertEquals(View.VISIBLE, adLayout.getVisibility());
        assertEquals(1, adLayout.getChildCount());
        return adLayout.getChildAt(0);
    }

    /**
     * getNextStartedActivity consumes the intent it returns, so a second call here checks a later
     * start, not the same one again.
     */
    private static void assertStartedHistory(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(HistoryActivity.class.getName(), next.getComponent().getClassName());
    }
}
