/*
 * Robolectric tests of the prompts and menu actions that MainActivity's screen opens: the more
 * menu's share, rate and privacy items; the delayed rate dialog and its feedback mail; the update
 * dialog; and the exit dialog with its banner and network fallback. setUp fixes the static default
 * ad unit ids and clears the static interstitials, and tearDown restores them. launch() resets the
 * recorded dialogs first, so getLatestDialog only sees dialogs from the newest launch. Started
 * activities are read one at a time with next().
 */
package com.sms.cash.counter.calculator;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.facebook.ads.NativeAdView;
import com.google.android.gms.ads.AdView;
import com.sms.cash.counter.calculator.utils.AdUnitIds;
import com.sms.cash.counter.calculator.utils.CommonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityPromptTest {

    /**
     * This is the app's store page address, which the share text, the rate buttons and the update
     * button are all expected to point at.
     */
    private static final String STORE =
            "https://play.google.com/store/apps/details?id=com.sms.cash.counter.calculator";

    private final Application ctx = RuntimeEnvironment.getApplication();
    /**
     * These keep the static default unit ids from before the test, so tearDown can restore them.
     */
    private String bannerId, interstitialId;

    @Before
    public void setUp() {
        bannerId = AdUnitIds.defaultBannerUnitId;
        interstitialId = AdUnitIds.defaultInterstitialUnitId;
        // The defaults are static, so any value set here would carry over to other tests unless
        // tearDown restores it.
        AdUnitIds.defaultBannerUnitId = "YOUR_AD_UNIT_ID_1";
        AdUnitIds.defaultInterstitialUnitId = "YOUR_AD_UNIT_ID_2";
        AdBaseActivity.googleInterstitial = null;
        AdBaseActivity.facebookInterstitial = null;
        CommonUtils.setIntPref(ctx, "rate_us_count", 5); // app_open_count 0: no rate dialog
    }

    @After
    public void tearDown() {
        AdUnitIds.defaultBannerUnitId = bannerId;
        AdUnitIds.defaultInterstitialUnitId = interstitialId;
        AdBaseActivity.googleInterstitial = null;
        AdBaseActivity.facebookInterstitial = null;
    }

    /** The more menu's Share starts a chooser of a text/plain store link; Rate us views the store page. */
    @Test
    public void moreMenuSharesAndRates() {
        MainActivity main = launch();
        menu(main, R.id.share);
        Intent chooser = next(main);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent in its EXTRA_INTENT extra.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(STORE));

        menu(main, R.id.rate_us);
        assertStore(next(main));
    }

    /** Privacy policy online opens the page with a spinner until it has loaded; offline the settings dialog. */
    @Test
    public void moreMenuPrivacyLoadsPageOnlineAndShowsSettingsDialogOffline() {
        MainActivity main = launch();
        menu(main, R.id.privacy);
        Intent open = next(main);
        assertEquals(PrivacyPolicyActivity.class.getName(), open.getComponent().getClassName());

        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class, open).setup().get();
        WebView web = policy.findViewById(R.id.webView);
        View spinner = policy.findViewById(R.id.progressBar);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://") && url.contains("privacy-policy"));
        assertEquals(View.VISIBLE, spinner.getVisibility());
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Calling the client's callback directly stands for the page finishing its load, which
        // hides the spinner.
        client.onPageFinished(web, url);
        assertEquals(View.GONE, spinner.getVisibility());
        // a link inside the page loads in the same WebView, with the spinner back until it finishes
        assertTrue(client.shouldOverrideUrlLoading(web, "https://www.policy-host.example/terms.html"));
        assertEquals("https://www.policy-host.example/terms.html", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, spinner.getVisibility());

        // Once offline, the privacy item opens a "No connection" dialog instead of starting an
        // activity.
        TestSupport.offline();
        menu(main, R.id.privacy);
        assertEquals("No connection", title(ShadowDialog.getLatestDialog()));
        assertNull(next(main));
    }

    /** A due rate prompt opens 1 s after start; high stars and Rate open the store and set app_open_count -1. */
    @Test
    public void rateDialogAfterOneSecondHighStarsAndRateOpenStore() {
        // Each pass relaunches with app_open_count 5, equal to rate_us_count, so the prompt is due
        // again for each button.
        for (int id : new int[]{R.id.ll_last2star, R.id.ll_rate}) {
            CommonUtils.setIntPref(ctx, "app_open_count", 5);
            MainActivity main = launch();
            // At 900 ms no dialog is shown yet; it appears only once the full second has passed.
            TestSupport.idle(900);
            assertNull(ShadowDialog.getLatestDialog());
            TestSupport.idle(100);
            Dialog rate = ShadowDialog.getLatestDialog();
            assertTrue(rate.isShowing());
            rate.findViewById(id).performClick();
            assertFalse(rate.isShowing());
            // After a rating that opens the store, app_open_count is stored as -1.
            assertEquals(-1, CommonUtils.getIntPref(ctx, "app_open_count", 0));
            assertStore(next(main));
        }
    }

    /** Low stars and Suggestion send the feedback mail, to a Gmail client when one is installed. */
    @Test
    public void rateDialogLowStarsAndSuggestionSendFeedbackMail() {
        for (int id : new int[]{R.id.ll_first3star, R.id.ll_suggestion}) {
            MainActivity main = rateDialogShown();
            Dialog rate = ShadowDialog.getLatestDialog();
            rate.findViewById(id).performClick();
            assertFalse(rate.isShowing());
            TestSupport.idle(1000); // an interstitial shown first closes
            Intent mail = next(main);
            assertEquals(Intent.ACTION_SEND, mail.getAction());
            assertEquals("text/plain", mail.getType());
            assertArrayEquals(new String[]{"support@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
            assertEquals("Feedback for Cash Counter Calculator downloaded from Google Play Store",
                    mail.getStringExtra(Intent.EXTRA_SUBJECT));
            // With no mail app registered, the intent names no component, so the system is left to
            // choose.
            assertNull(mail.getComponent());
        }

        // Both apps resolve text/plain SEND. The Gmail package is picked even though another mail
        // app is registered first.
        mailApp("com.example.mail", "com.example.mail.Compose");
        mailApp("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail");
        MainActivity main = rateDialogShown();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_suggestion).performClick();
        TestSupport.idle(1000);
        assertEquals("com.google.android.gm", next(main).getComponent().getPackageName());
    }

    /** Close only dismisses the rate dialog; feedback while offline only toasts the missing connection. */
    @Test
    public void rateDialogCloseDismissesAndFeedbackOfflineToasts() {
        MainActivity main = rateDialogShown();
        Dialog rate = ShadowDialog.getLatestDialog();
        rate.findViewById(R.id.img_close).performClick();
        assertFalse(rate.isShowing());
        assertNull(next(main));

        main = rateDialogShown();
        TestSupport.offline();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_suggestion).performClick();
        TestSupport.idle(1000);
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.text);
        assertEquals("Internet connection is not available", toast.getText().toString());
        assertNull(next(main));
    }

    /** No rate prompt when app_open_count is below rate_us_count, when offline, or in landscape. */
    @Test
    public void rateDialogOnlyWhenDueOnlineAndPortrait() {
        CommonUtils.setIntPref(ctx, "app_open_count", 4);
        launch();
        TestSupport.idle(2000);
        assertNull(ShadowDialog.getLatestDialog());

        CommonUtils.setIntPref(ctx, "app_open_count", 5);
        // The due count is kept while the orientation changes to landscape, so only the
        // orientation keeps the prompt away.
        RuntimeEnvironment.setQualifiers("+land");
        launch();
        TestSupport.idle(2000);
        assertNull(ShadowDialog.getLatestDialog());

        // Back in portrait, being offline is the only condition left that blocks the prompt.
        RuntimeEnvironment.setQualifiers("+port");
        TestSupport.offline();
        launch();
        TestSupport.idle(2000);
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** update_app 1: Update opens the store, Cancel dismisses, the screen stays; update_app 2: both finish. */
    @Test
    public void updateDialogButtons() {
        // Both update types are tried with both buttons, one launch each, four launches in all.
        for (int type = 1; type <= 2; type++) {
            for (int button : new int[]{BUTTON_POSITIVE, BUTTON_NEGATIVE}) {
                CommonUtils.setIntPref(ctx, "update_app", type);
                MainActivity main = launch();
                AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
                assertEquals("Update available", title(update));
                update.getButton(button).performClick();
                TestSupport.idle(0); // the dialog runs its button listener through the looper
                assertFalse(update.isShowing());
                // Only update_app 2 finishes the activity, whichever button is pressed.
                assertEquals(type == 2, main.isFinishing());
                if (button == BUTTON_POSITIVE) {
                    assertStore(next(main));
                } else {
                    assertNull(next(main));
                }
            }
        }
        // A value outside 1 and 2 shows no update dialog.
        CommonUtils.setIntPref(ctx, "update_app", 3);
        launch();
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** Back opens the exit dialog with a loaded banner; No keeps the screen, Yes finishes it. */
    @Test
    public void backOpensExitDialogWithBannerNoStaysYesFinishes() {
        MainActivity main = launch();
        TestSupport.idle(100); // the banner load answers
        main.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        ViewGroup ad = exit.findViewById(R.id.adLayout);
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertEquals(1, ad.getChildCount());
        assertTrue(ad.getChildAt(0) instanceof AdView);

        exit.findViewById(R.id.btnno).performClick();
        assertFalse(exit.isShowing());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        // The same dialog instance is shown again on the second Back press.
        assertTrue(exit.isShowing());
        exit.findViewById(R.id.btnyes).performClick();
        assertFalse(exit.isShowing());
        assertTrue(main.isFinishing());
    }

    /** The exit dialog's banner falls back: Facebook with no stored native id to Google, and a failed Google banner to the Facebook native ad. */
    @Test
    public void exitBannerFallsBackToTheOtherNetwork() {
        // The ratio picks Facebook, but no Facebook native id is stored, so the Google banner
        // fills the slot.
        CommonUtils.setStringPref(ctx, AdUnitIds.keyAddUnitBanner, "google-banner");
        CommonUtils.setIntPref(ctx, "google_ad_ratio", 0);
        CommonUtils.setIntPref(ctx, "facebook_ad_ratio", 100);
        assertTrue(exitBanner() instanceof AdView);

        // The Google id is empty, so the Google load fails and the Facebook native ad is shown in
        // its place.
        CommonUtils.setStringPref(ctx, AdUnitIds.keyAddUnitBanner, "");
        CommonUtils.setStringPref(ctx, AdUnitIds.keyFbNativeAd, "fb-native");
        CommonUtils.setIntPref(ctx, "google_ad_ratio", 100);
        CommonUtils.setIntPref(ctx, "facebook_ad_ratio", 0);
        assertTrue(exitBanner() instanceof NativeAdView);
    }

    /** The exit dialog's banner is hidden when disable_ad is set, and when offline. */
    @Test
    public void exitBannerHiddenWhenAdsDisabledOrOffline() {
        CommonUtils.setBooleanPref(ctx, AdUnitIds.keyDisableAd, true);
        MainActivity main = launch();
        TestSupport.idle(100);
        main.onBackPressed();
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.adLayout).getVisibility());

        CommonUtils.setBooleanPref(ctx, AdUnitIds.keyDisableAd, false);
        main = launch();
        TestSupport.idle(100);
        // Going offline after launch still hides the exit banner when Back is pressed.
        TestSupport.offline();
        main.onBackPressed();
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.adLayout).getVisibility());
    }

    /** Launches, lets the exit dialog's banner loads answer, presses Back and returns the one banner shown. */
    private static View exitBanner() {
        MainActivity main = launch();
        TestSupport.idle(100);
        main.onBackPressed();
        ViewGroup ad = ShadowDialog.getLatestDialog().findViewById(R.id.adLayout);
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertEquals(1, ad.getChildCount());
        return ad.getChildAt(0);
    }

    /** Starts MainActivity with no dialog recorded yet. */
    private static MainActivity launch() {
        ShadowDialog.reset();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * With app_open_count 5 equal to rate_us_count 5, the prompt is due, and 1 s is when it
     * appears.
     */
    private MainActivity rateDialogShown() {
        CommonUtils.setIntPref(ctx, "app_open_count", 5);
        MainActivity main = launch();
        TestSupport.idle(1000);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        return main;
    }

    /**
     * Opens the popup from the more button and triggers one of its items directly by id.
     */
    private static void menu(MainActivity main, int item) {
        main.findViewById(R.id.iv_more).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertTrue(shadowOf(popup).isShowing());
        popup.getMenu().performIdentifierAction(item, 0);
    }

    /**
     * Registers a fake app that handles text/plain SEND, so the feedback code finds it among the
     * mail apps.
     */
    private void mailApp(String pkg, String name) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = name;
        shadowOf(ctx.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
    }

    /**
     * Returns and consumes the next started intent, or null when nothing was started.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Reads the title from the alertTitle view used by the AlertDialog layout.
     */
    private static String title(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString();
    }

    /**
     * The store is expected to open with a VIEW intent whose data is exactly the STORE address.
     */
    private static void assertStore(Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse(STORE), intent.getData());
    }
}
