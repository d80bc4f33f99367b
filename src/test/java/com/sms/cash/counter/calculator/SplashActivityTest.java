/*
 * Robolectric tests for the splash launch path. Each test writes a settings reply into a temp file
 * served by SettingsServer and points the app at that server with LocalServer. It then builds
 * SplashActivity and advances the main looper's clock to check what was stored in preferences,
 * which dialog shows and which activity starts. setUp snapshots the static state the app keeps
 * across launches and tearDown puts it back, so tests don't leak into each other. launch must run
 * before idleUntil, because idleUntil measures from the uptime that launch records; fetch chains
 * both and then polls until the reply has been applied.
 */
package com.sms.cash.counter.calculator;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.widget.TextView;

import com.sms.cash.counter.calculator.crash.CrashHandler;
import com.sms.cash.counter.calculator.crash.ErrorReportTask;
import com.sms.cash.counter.calculator.request.LocalServer;
import com.sms.cash.counter.calculator.request.RequestParams;
import com.sms.cash.counter.calculator.request.StringDecoder;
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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import server.SettingsServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * The user agent the app is expected to send and store: the system http.agent with "(1;1.0)"
     * appended; the two POST tests and appStartStoresUserAgent compare against it.
     */
    private static final String AGENT = System.getProperty("http.agent") + "(1;1.0)";
    /**
     * Left open with a trailing comma on purpose: each test appends its own ad id and ratio
     * fields, and the reply's closing "}}" ends both meta_values and the reply object.
     */
    private static final String META = "{\"rate_us_count\":9,\"progress_delay\":1500,\"is_update\":2,"
            + "\"update_app_url\":\"https://u.example/app\",\"current_app_version\":1,";

    /**
     * The application Robolectric built from the manifest; every preference helper below reads
     * through it.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Created by the first launch in a test and reused by later launches in that test, so one
     * settings file backs them all; tearDown stops it.
     */
    private SettingsServer server;
    private File settingsFile;
    private String url;
    private String[] ids;
    private boolean rated;
    private Thread.UncaughtExceptionHandler original;
    /**
     * Uptime at the latest launch; idleUntil offsets from this.
     */
    private long started;
    private com.google.android.gms.ads.InterstitialAd googleInterstitial;
    private com.facebook.ads.InterstitialAd facebookInterstitial;

    @Before
    public void setUp() {
        // Captures the base URL the app uses before any test redirects it, so tearDown can point
        // the app back.
        url = new StringDecoder().decodeString1();
        ids = new String[]{AdUnitIds.defaultBannerUnitId, AdUnitIds.defaultInterstitialUnitId,
                AdUnitIds.defaultFbBannerUnitId, AdUnitIds.defaultFbInterstitialUnitId};
        // Runs after ids is filled, so the saved copy holds the values from before this blanking
        // and tearDown restores those.
        AdUnitIds.defaultFbBannerUnitId = AdUnitIds.defaultFbInterstitialUnitId = "";
        rated = SplashActivity.rateCounterIncremented;
        // Saved because launch installs a CrashHandler as the default (checked in the first test),
        // and the crash test installs its own handler too.
        original = Thread.getDefaultUncaughtExceptionHandler();
        googleInterstitial = AdBaseActivity.googleInterstitial;
        facebookInterstitial = AdBaseActivity.facebookInterstitial;
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
        // Runs even when no server was started, so the app always goes back to the URL captured in
        // setUp.
        LocalServer.pointAppAt(url);
        AdUnitIds.defaultBannerUnitId = ids[0];
        AdUnitIds.defaultInterstitialUnitId = ids[1];
        AdUnitIds.defaultFbBannerUnitId = ids[2];
        AdUnitIds.defaultFbInterstitialUnitId = ids[3];
        SplashActivity.rateCounterIncremented = rated;
        Thread.setDefaultUncaughtExceptionHandler(original);
        CommonUtils.dismissDialog();
        AdBaseActivity.googleInterstitial = googleInterstitial;
        AdBaseActivity.facebookInterstitial = facebookInterstitial;
    }

    /** Starts the server with the given settings file content, points the app at it and launches the splash. */
    private SplashActivity launch(String settings) throws Exception {
        // The first call in a test creates the temp file and the server and redirects the app;
        // later calls reuse all three.
        if (server == null) {
            settingsFile = File.createTempFile("settings", ".json");
            settingsFile.deleteOnExit();
            server = new SettingsServer(0, settingsFile);
            LocalServer.pointAppAt(server.baseUrl());
        }
        // Passing null keeps the file's earlier content, so a relaunch is served the same reply
        // (the status-3 test relies on this).
        if (settings != null) {
            Files.writeString(settingsFile.toPath(), settings);
        }
        // Recorded before setup(), so clock time used while the activity is created counts toward
        // later idleUntil targets.
        started = SystemClock.uptimeMillis();
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /** Runs the clock to the given time after the last launch. */
    private void idleUntil(long millis) {
        // Example: launched at uptime 1000 and now at 1800, idleUntil(2000) idles 1200 ms to reach
        // 3000; if that point has already passed, max clamps to 0 and only tasks already due run.
        TestSupport.idle(Math.max(0, started + millis - SystemClock.uptimeMillis()));
    }

    /** Launches with a reply keyed by the app key, runs the clock to the 2 s fetch and waits for its reply on the main looper. */
    private SplashActivity fetch(String reply) throws Exception {
        SplashActivity splash = launch("{\"YOUR_API_KEY\":" + reply + "}");
        // 2000 ms after launch is when the splash's settings fetch fires.
        idleUntil(2000);
        // The reply is handled off the main thread, so the loop sleeps in real time and then runs
        // due main-looper tasks until LAST_META_DATE equals today's date; after 10 s of wall time
        // it returns anyway and leaves the assertions to fail.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end
                && !today().equals(CommonUtils.getStringPref(ctx, "LAST_META_DATE", null)); ) {
            Thread.sleep(20);
            TestSupport.idle(0);
        }
        return splash;
    }

    private static String today() {
        // Same day-month-year pattern the LAST_META_DATE comparison in fetch expects; Locale.US
        // keeps the digits ASCII.
        return new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date());
    }

    private int intPref(String key) {
        // -5 as the missing value keeps an absent key apart from stored values such as 0.
        return CommonUtils.getIntPref(ctx, key, -5);
    }

    private boolean boolPref(String key, boolean missing) {
        // Callers pass the opposite of the value they expect, so a key that was never written
        // fails the assertion.
        return CommonUtils.getBooleanPref(ctx, key, missing);
    }

    private String strPref(String key) {
        return CommonUtils.getStringPref(ctx, key, null);
    }

    private static void assertNoServiceDialog(Activity splash) {
        // Takes the most recent dialog Robolectric recorded and checks it is showing with the
        // no_service_available text in the standard message view.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(splash.getString(R.string.no_service_available),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    /** Drives a first launch: crash handler, open counter, screen info, defaults, then MainActivity after about 3 s. */
    @Test
    public void launchStoresDefaultsAndOpensMain() throws Exception {
        // Stored as 4 so the later check for 5 proves that launch added exactly one.
        CommonUtils.setIntPref(ctx, "app_open_count", 4);
        SplashActivity splash = launch("{}");

        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        assertEquals(5, intPref("app_open_count"));
        // The stored form looks like " (1080 X 1920 Dpi-480)", with a leading space.
        assertTrue(strPref("screen_information").matches(" \\(\\d+ X \\d+ Dpi-\\d+\\)"));
        assertEquals(100, intPref("google_ad_ratio"));
        assertEquals(0, intPref("facebook_ad_ratio"));
        assertEquals(7, intPref("rotate_position"));
        assertEquals(7, intPref("interstitial_position"));
        assertEquals(5, intPref("direct_position"));
        assertEquals(5, intPref("rate_us_count"));
        assertEquals(1000, intPref("PROGRESS_DELAY"));
        assertTrue(boolPref("show_progress", false));
        assertTrue(boolPref("rotate_data", false));
        assertFalse(boolPref("disable_ad", true));

        // Brackets the hand-off: nothing has started 2.5 s after launch, and by 3.5 s MainActivity
        // has started and the splash is finishing.
        idleUntil(2500);
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
        idleUntil(3500);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertNotNull(server.takeRequest(10000)); // the fetch is answered before the server stops
    }

    /** Drives the 2 s settings fetch with a status-1 reply: every setting is stored under its key; a later day's reply replaces the native id. */
    @Test
    public void statusOneReplyStoresSettings() throws Exception {
        // Numeric strings such as "3" must come back as int prefs, flags 1/0 as booleans,
        // disabled_ad 1 as disable_ad true, and is_update 2 from META as update_app 2.
        fetch("{\"statuscode\":1,\"disabled_ad\":1,\"meta_values\":" + META
                + "\"admob_ad_id\":{\"banner\":\"g-ban\",\"interstitial\":\"g-int\"},"
                + "\"fb_ad_id\":{\"banner\":\"f-ban\",\"interstitial\":\"f-int\",\"native\":\"f-nat\"},"
                + "\"ad_ratio\":{\"google\":30,\"facebook\":70},\"rotate_data\":1,\"show_progress\":0,"
                + "\"reload_ad_view\":1,\"interstitial_position\":\"3\",\"direct_position\":\"4\","
                + "\"rotate_position\":\"6\",\"show_ad_after_days\":\"2\"}}");

        // fetch already waited for the reply to be applied, so the request is read back with no
        // wait.
        SettingsServer.Request request = server.takeRequest(0);
        assertEquals("POST", request.method);
        assertTrue(request.fields.containsValue("YOUR_API_KEY"));
        // The server saw only the path, which must be the tail of the full settings URL the app
        // builds.
        assertTrue(RequestParams.getSettingsUrl(ctx).endsWith(request.path));
        assertEquals(AGENT, request.userAgent);
        assertEquals(today(), strPref("LAST_META_DATE"));
        assertEquals("g-ban", strPref("addUnitBannerId"));
        assertEquals("g-int", strPref("addUnitInterstitialId"));
        assertEquals("f-ban", strPref("addUnitFbBannerId"));
        assertEquals("f-int", strPref("addUnitFbInterstitialId"));
        assertEquals("f-nat", strPref("FbNativeAd"));
        assertEquals("https://u.example/app", strPref("update_url"));
        assertEquals(30, intPref("google_ad_ratio"));
        assertEquals(70, intPref("facebook_ad_ratio"));
        assertEquals(9, intPref("rate_us_count"));
        assertEquals(1500, intPref("PROGRESS_DELAY"));
        assertEquals(3, intPref("interstitial_position"));
        assertEquals(4, intPref("direct_position"));
        assertEquals(6, intPref("rotate_position"));
        assertEquals(2, intPref("show_ad_after_days"));
        assertEquals(2, intPref("update_app"));
        assertFalse(boolPref("show_progress", true));
        assertFalse(boolPref("rotate_data", true));
        assertTrue(boolPref("reload_ad_view", false));
        assertTrue(boolPref("disable_ad", false));
        assertFalse(boolPref("disable_account", true));

        // Backdating the date makes fetch's poll wait for a fresh reply; of that second reply,
        // only the new native id is checked.
        CommonUtils.setStringPref(ctx, "LAST_META_DATE", "01-01-2020");
        fetch("{\"statuscode\":2,\"meta_values\":" + META
                + "\"admob_ad_id\":{\"banner\":\"\",\"interstitial\":\"\"},"
                + "\"fb_ad_id\":{\"banner\":\"\",\"interstitial\":\"\",\"native\":\"f-nat-2\"},"
                + "\"ad_ratio\":{\"google\":30,\"facebook\":70}}}");
        assertEquals("f-nat-2", strPref("FbNativeAd"));
    }

    /** Drives a status-3 reply and a later launch: the no-service dialog both times and no MainActivity. */
    @Test
    public void statusThreeDisablesAccountOnThisAndLaterLaunches() throws Exception {
        SplashActivity splash = fetch("{\"statuscode\":3}");
        assertTrue(boolPref("disable_account", false));
        assertNoServiceDialog(splash);
        idleUntil(4000);
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Kept so the relaunch can be shown to open a new dialog rather than reuse the one already
        // showing.
        Dialog first = ShadowDialog.getLatestDialog();
        SplashActivity again = launch(null);
        assertNotSame(first, ShadowDialog.getLatestDialog());
        assertNoServiceDialog(again);
        idleUntil(4000);
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    /** Drives a fetch the server answers with 404: nothing is stored and the defaults stay. */
    @Test
    public void failedFetchChangesNothing() throws Exception {
        // "{}" holds no entry under the app key, which the server answers with 404.
        SplashActivity splash = launch("{}");
        idleUntil(2000);
        assertNotNull(server.takeRequest(10000));
        // With no preference change to wait for, the reply gets a fixed 25 rounds of 20 ms (about
        // half a second) to be processed.
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            TestSupport.idle(0);
        }
        assertNull(strPref("LAST_META_DATE"));
        assertEquals(100, intPref("google_ad_ratio"));
        assertEquals(7, intPref("interstitial_position"));
        assertFalse(boolPref("disable_account", true));
        // A failed fetch still leads to the next activity on the usual schedule.
        idleUntil(3500);
        assertNotNull(shadowOf(splash).getNextStartedActivity());
    }

    /** Drives a status-2 reply with blank ids and positions: old ids kept, facebook 100 forced to 100/0, positions fall back. */
    @Test
    public void blankReplyValuesFallBack() throws Exception {
        // Preset values separate kept data from fallbacks: the old banner ids must survive blank
        // ids, while the blank direct_position replaces 9 with 5.
        CommonUtils.setStringPref(ctx, "addUnitBannerId", "old-ban");
        CommonUtils.setStringPref(ctx, "addUnitFbBannerId", "old-fb");
        CommonUtils.setIntPref(ctx, "direct_position", 9);
        fetch("{\"statuscode\":2,\"meta_values\":" + META
                + "\"admob_ad_id\":{\"banner\":\"\",\"interstitial\":\"g-int\"},"
                + "\"fb_ad_id\":{\"banner\":\"\",\"interstitial\":\"f-int\",\"native\":\"\"},"
                + "\"ad_ratio\":{\"google\":0,\"facebook\":100},\"interstitial_position\":\"\","
                + "\"direct_position\":\"\",\"rotate_position\":\"\",\"show_ad_after_days\":\"\"}}");

        assertEquals("old-ban", strPref("addUnitBannerId"));
        assertEquals("old-fb", strPref("addUnitFbBannerId"));
        assertEquals("g-int", strPref("addUnitInterstitialId"));
        // The reply's google 0 / facebook 100 split ends up stored as 100/0.
        assertEquals(100, intPref("google_ad_ratio"));
        assertEquals(0, intPref("facebook_ad_ratio"));
        assertEquals(5, intPref("direct_position"));
        // Blank rotate_position falls back to 7, the same value a first launch stores.
        assertEquals(7, intPref("rotate_position"));
        // rate_us_count still comes from META even though most other fields are blank.
        assertEquals(9, intPref("rate_us_count"));
    }

    /** Drives an uncaught exception after launch: the report is posted before the previous handler runs. */
    @Test
    public void crashReportPostsTraceThenCallsPreviousHandler() throws Exception {
        Throwable[] passedOn = new Throwable[1];
        SettingsServer.Request[] reported = new SettingsServer.Request[1];
        // This handler is the one in place when launch installs CrashHandler, so it is the
        // previous handler that gets called. It takes the report request at the moment it runs,
        // which is how the test shows the report was posted first.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            passedOn[0] = e;
            try {
                reported[0] = server.takeRequest(0); // the default handler ends the process
            } catch (InterruptedException interrupted) {
                throw new AssertionError(interrupted);
            }
        });
        CommonUtils.setStringPref(ctx, "LAST_META_DATE", today());
        launch("{}");
        RuntimeException boom = new RuntimeException("boom");

        // Calls the installed handler directly on the test thread instead of throwing, so the test
        // keeps running after the handler returns.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), boom);

        SettingsServer.Request report = reported[0];
        assertNotNull(report);
        assertEquals("POST", report.method);
        assertTrue(ErrorReportTask.buildReportUrl(ctx).endsWith(report.path));
        assertEquals(AGENT, report.userAgent);
        // All form values are joined into one string, so the trace text and the device model are
        // found whichever field holds them; the string is also the failure message.
        String fields = report.fields.values().toString();
        assertTrue(fields, fields.contains("RuntimeException: boom"));
        assertTrue(fields, fields.contains(Build.MODEL));
        assertSame(boom, passedOn[0]);
    }

    /** Drives the manifest application's onCreate: User_Agent is the system agent plus "(1;1.0)". */
    @Test
    public void appStartStoresUserAgent() {
        // Confirms Robolectric used the manifest's application class, whose onCreate wrote
        // User_Agent before any test code ran.
        assertTrue(ctx instanceof MyApplication);
        assertEquals(AGENT, strPref("User_Agent"));
    }
}
