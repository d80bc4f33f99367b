package com.sms.cash.counter.calculator;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.sms.cash.counter.calculator.utils.AdUnitIds;
import com.sms.cash.counter.calculator.utils.AdUtils;
import com.sms.cash.counter.calculator.utils.CommonUtils;
import com.sms.cash.counter.calculator.utils.Logger;

import java.util.ArrayList;

/**
 * Base activity that manages loading, refreshing and hiding of the ad banner.
 * It also controls displaying of interstitials using google and facebook networks.
 */
public class AdBaseActivity extends AppCompatActivity {

    public static ArrayList<String> adTagList = new ArrayList<String>();
    public static ArrayList<String> adNameList = new ArrayList<String>();
    /**
     * For updating Ui from worker threads
     */
    public Handler handler = new Handler();


    // Google interstitial
    static InterstitialAd googleInterstitial;
    // Facebook interstitial
    static com.facebook.ads.InterstitialAd facebookInterstitial;


    /**
     * Keeping track of ads flow
     */
    private boolean directAdRequested = false;
    private boolean adShownFlag = false;

    /**
     * interstitial close callback
     */
    public interface AdCloseListener {
        /**
         * Continuation for the caller of processDirectAd. It is invoked when the flow ends without
         * an ad, when a delayed show finds the ad no longer ready, or when a shown interstitial is
         * dismissed.
         */
        public void onAdClosed();
    }



    /**
     * For displaying progress dialog while ads are loading or after they are loaded
     */
    private ProgressDialog progressDialog;

    /*
     * Google Banner view
     */
    private AdView googleBannerView;

    /*
     * Ui element for displaying ads
     */
    protected LinearLayout adLayout;

    /**
     * Facebook banner currently placed in adLayout. It is destroyed and set to null when it fails
     * to load and in onDestroy.
     */
    private com.facebook.ads.AdView facebookBannerView;

    boolean bannerFlag = false;
    /**
     * Copied from the isRetry argument of the banner loaders. If a load fails while this is set,
     * the failure handler clears it and may load the other network with isRetry false. For
     * example, loadGoogleBannerAd(true) fails, then loadFacebookBannerAd(false) runs; if that also
     * fails, no further attempt follows.
     */
    private boolean retryRequested = false;


    /**
     * Shared by each Google banner view that loadGoogleBannerAd creates. On failure it destroys
     * the view and may fall back to a Facebook banner; on success it marks the banner loaded.
     */
    private AdListener googleBannerListener = new AdListener() {


        public void onAdOpened() {
            super.onAdOpened();

        }

        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
            try {

                // A false bannerLoaded makes loadBannerAd rebuild a banner on its next call and
                // keeps rotateAd from running.
                bannerLoaded = false;
                if (googleBannerView != null) {
                    googleBannerView.destroy();
                    googleBannerView = null;
                }

                Logger.logMessage("LocalBaseActivity", "isRetry:|| " + retryRequested);

                // Falls back only once per retry load. The flag is cleared first, and the fallback
                // load passes false, so a second failure stops the chain.
                if (retryRequested) {
                    retryRequested = false;
                    // The fallback needs the google_ad_ratio int pref to be exactly 100. With
                    // nothing stored it reads 0, so no Facebook banner is tried.
                    if (CommonUtils.getIntPref(getFragmentActivity(), "google_ad_ratio", 0) == 100) {
                        loadFacebookBannerAd(false);
                    }
                }

            } catch (Exception e) {
                Logger.logException(e);
            }

        }

        public void onAdLoaded() {
            super.onAdLoaded();
            try {
                // Lets rotateAd proceed. While googleBannerView is non-null, it also stops
                // loadBannerAd from building a replacement.
                bannerLoaded = true;

            } catch (Exception e) {
                Logger.logException(e);
            }
        }



    };

    /**
     * Mirror of googleBannerListener for Facebook banners: on an error it destroys the view and
     * may fall back to Google, and on load it marks the banner loaded.
     */
    com.facebook.ads.AdListener facebookBannerListener = new com.facebook.ads.AdListener() {

        @Override
        public void onLoggingImpression(Ad ad) {

        }

        @Override
        public void onAdClicked(Ad ad) {

        }

        @Override
        public void onError(Ad ad, AdError adError) {
            try {

                // Cleared so the next loadBannerAd call builds a new banner.
                bannerLoaded = false;
                if (facebookBannerView != null) {

                    facebookBannerView.destroy();
                    facebookBannerView = null;
                }

                // Same single-fallback rule as the Google listener, in the other direction.
                if (retryRequested) {
                    retryRequested = false;
                    // The Google fallback runs only when the facebook_ad_ratio int pref is exactly
                    // 100; the default of 0 skips it.
                    if (CommonUtils.getIntPref(getFragmentActivity(), "facebook_ad_ratio", 0) == 100) {
                        loadGoogleBannerAd(false);
                    }
                }

            } catch (Exception e) {
                Logger.logException(e);
            }
        }

        @Override
        public void onAdLoaded(Ad ad) {
            try {

                bannerLoaded = true;

            } catch (Exception e) {
                Logger.logException(e);
            }
        }


    };


    /**
     * To refresh ad views at an interval
     */
    protected Runnable connectedRefreshTask = new Runnable() {
        @Override
        public void run() {

            // The network is checked again when the post fires, because setupBannerLayout checked
            // it 1500 ms earlier.
            if (CommonUtils.isNetworkAvailable(getFragmentActivity())) {
                refreshBannerAd();
            }
        }
    };

    /**
     * To refresh ad views
     */
    protected Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            // Needs no network check of its own, because refreshBannerAd starts with one and stops
            // rescheduling while offline.
            refreshBannerAd();
        }
    };

    /**
     * To know if the ads are loaded
     */
    protected boolean bannerLoaded = false;
    /**
     * Holds the phase of rotateTask, not the current visibility of adLayout. When true, the next
     * run shows the layout. When false and rotation is off, the next run hides it for 3000 ms.
     */
    protected boolean bannerVisible = true;
    /**
     * To rotate between normal ad and rotate ad
     */
    protected boolean rotateEnabled = false;

    /**
     * Toggles the banner visibility while rotating
     */
    protected Runnable rotateTask = new Runnable() {
        @Override
        public void run() {

            // With rotation on, a run only makes sure the banner is visible and sets the phase to
            // false. It does not repost itself.
            if (rotateEnabled) {
                bannerVisible = false;
                if (adLayout != null && adLayout.getVisibility() == View.GONE) {
                    adLayout.setVisibility(View.VISIBLE);
                }
            } else {
                // Rotation off: a run that finds false hides the banner and reposts itself 3000 ms
                // later. That run finds true and shows the banner again, so one rotateAd call
                // yields a single 3-second gap.
                if (bannerVisible == false) {
                    bannerVisible = true;
                    if (adLayout != null && adLayout.getVisibility() == View.VISIBLE) {
                        adLayout.setVisibility(View.GONE);
                    }
                    // Reposting only from the hide step is what ends the cycle after one
                    // hide-and-show pair.
                    handler.postDelayed(rotateTask, 3000);
                } else {
                    bannerVisible = false;
                    if (adLayout != null && adLayout.getVisibility() == View.GONE) {
                        adLayout.setVisibility(View.VISIBLE);
                    }
                }

            }
        }
    };


    /**
     * Shows an interstitial before the caller continues, with adCloseListener as the continuation.
     * It returns at once through the listener when offline, when ads are disabled, or when neither
     * static interstitial exists. Otherwise it attaches close handlers and shows the loaded ad
     * only when the pref counters allow; if they don't, the caller continues immediately. An
     * exception is logged and the listener is not called.
     */
    public void processDirectAd(final Activity activity, AdCloseListener adCloseListener) {

        try {

            // The network check uses this activity, while isAdDisabled is given the activity
            // argument.
            if (!CommonUtils.isNetworkAvailable(this.getFragmentActivity()) || CommonUtils.isAdDisabled(activity)) {
                adCloseListener.onAdClosed();
                // Immediate continuations are followed by a fade_in/fade_out transition override.
                // Continuations that run from the dismissal handlers call adCloseListener without
                // it.
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                return;
            }
            Logger.logMessage(logTag, "ProcessDir");
            // Neither load method has created an interstitial yet, so there is nothing to show.
            if (googleInterstitial == null && facebookInterstitial == null) {
                adCloseListener.onAdClosed();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                return;

            }
            directAdRequested = true;
            // Google is preferred whenever its static instance exists. The facebook listener gets
            // the close listener too, since a facebook ad may be the one shown.
            if (googleInterstitial != null) {
                if (googleInterstitial != null) {
                    Logger.logMessage(logTag, "processDirectAd: googleInterstial is not null....");

                    showGoogleInterstitial(activity, adCloseListener);
                    showFacebookInterstitial(activity, adCloseListener);

                } else {
                    Logger.logMessage(logTag, "processDirectAd: googleInterstial is null....");

                    loadGoogleInterstitial();
                }

            } else if (facebookInterstitial != null) {

                // Google is absent here, so only the Facebook interstitial gets the caller's close
                // listener.
                Logger.logMessage(logTag, "processDirectAd: FaceboookInterstial is not null....");

                showFacebookInterstitial(activity, adCloseListener);

            } else {

                Logger.logMessage(logTag, "processDirectAd: FaceboookInterstial is null....");

                loadFacebookInterstitial();

            }
            // The keyDisableAd boolean pref is a separate switch from isAdDisabled above. When it
            // is set, the caller continues at once.
            if (!CommonUtils.getBooleanPref(activity, AdUnitIds.keyDisableAd, false)) {
                // Check if ad is loaded taking into considerations each provider
                boolean isAdLoaded = false;
                boolean isShowGoogle = false;
                boolean isGoogleAdLoaded = googleInterstitial != null
                        ? googleInterstitial.isLoaded() : false;
                boolean isFacebookAdLoaded = facebookInterstitial != null
                        ? facebookInterstitial.isAdLoaded() : false;
                // Google wins when both ads are loaded. For example, Google not loaded and
                // Facebook loaded gives isAdLoaded true and isShowGoogle false, so the Facebook ad
                // is shown.
                if (isGoogleAdLoaded) {
                    isShowGoogle = true;
                    isAdLoaded = true;
                } else if (isFacebookAdLoaded) {
                    isShowGoogle = false;
                    isAdLoaded = true;
                } else {
                    isAdLoaded = false;
                    isShowGoogle = false;
                }

                Logger.logMessage(logTag, "*******************************************************");
                Logger.logMessage(logTag, "*** isAdLoaded : " + isAdLoaded);
                Logger.logMessage(logTag, "*** isGoogleAdLoaded : " + isGoogleAdLoaded);
                Logger.logMessage(logTag,
                        "*** isFacebookAdLoaded : " + isFacebookAdLoaded);
                Logger.logMessage(logTag, "*** isShowGoogle: " + isShowGoogle);
                Logger.logMessage(logTag, "*******************************************************");
                if (isAdLoaded) {
                    Logger.logMessage("LocalBaseActivity",
                            "counter: " + CommonUtils.getIntPref(activity, "ad_counter_progress", 0));

                    Logger.logMessage("LocalBaseActivity",
                            "PROGRESS_AD_COUNT: " + CommonUtils.getIntPref(activity, "progress_ad_count", 1));

                    // Frequency gate: an ad shows only once the ad_counter_progress pref reaches
                    // progress_ad_count (defaults 0 and 1). For example, with progress_ad_count 3,
                    // a counter of 2 gives 3 <= 2, which is false, so the caller continues; at 3
                    // the ad shows. With neither pref stored, 1 <= 0 fails.
                    if (CommonUtils.getIntPref(activity, "progress_ad_count", 1) <= CommonUtils.getIntPref(activity,
                            "ad_counter_progress", 0)) {
                        // The show_progress pref chooses a "Please wait..." dialog and a delayed
                        // show over an immediate show.
                        boolean isShowProgress = CommonUtils.getBooleanPref(activity, "show_progress", false);
                        if (isShowProgress) {
                            // Must run before the WithProgress calls, which call
                            // progressDialog.show() without a null check. Any dialog still showing
                            // is dismissed first.
                            progressDialog = createProgressDialog();
                            if (isShowGoogle) {
                                if (isGoogleAdLoaded) {
                                    showGoogleInterstitialWithProgress(adCloseListener);
                                }
                            } else {
                                if (isFacebookAdLoaded) {
                                    showFacebookInterstitialWithProgress(adCloseListener);
                                }
                            }
                        } else {
                            if (isShowGoogle) {
                                if (isGoogleAdLoaded) {
                                    Logger.logMessage(logTag, "isGoogleAdLoaded");
                                    // The handler attached earlier by showGoogleInterstitial hands
                                    // adCloseListener the result when this ad is dismissed.
                                    googleInterstitial.show();
                                }
                            } else {
                                if (isFacebookAdLoaded) {
                                    facebookInterstitial.show();
                                }
                            }
                        }
                    } else {
                        // Counter below the threshold: continue without an ad.
                        adCloseListener.onAdClosed();
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    }
                } else {
                    adCloseListener.onAdClosed();
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }

            } else {
                adCloseListener.onAdClosed();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }

        } catch (Exception e) {
            Logger.logException(e);
        }


    }

    /**
     * Attaches a listener to the shared Google interstitial rather than showing it. When the ad
     * opens, the handler dismisses the progress dialog. If loading fails, it shows a loaded
     * Facebook ad or may start a Facebook load. When the ad closes, it resets the progress counter
     * and calls adCloseListener, which is null when attached from loadGoogleInterstitial.
     */
    private void showGoogleInterstitial(final Activity activity, final AdCloseListener adCloseListener) {
        if (googleInterstitial != null) {
            Logger.logMessage(logTag, "HandleGoogleInters: ----" + googleInterstitial.isLoaded());
            googleInterstitial.setAdListener(new AdListener() {
                @Override
                public void onAdOpened() {
                    super.onAdOpened();

                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    // Clears the marker set by the Facebook error handler when a loaded Google ad
                    // was available as a substitute.
                    if (googleFallbackPending) {
                        googleFallbackPending = false;

                    }
                }

                @Override
                public void onAdFailedToLoad(int i) {

                    super.onAdFailedToLoad(i);

                    Logger.logMessage(logTag, "onAdFailedToLoad: googleInterstial ");

                    boolean isGoogleAdLoaded = googleInterstitial.isLoaded();

                    // If no Google ad is loaded, a loaded Facebook ad is shown in its place.
                    // Otherwise, with google_ad_ratio at 100, a new Facebook load starts. If the
                    // Google ad reports loaded, it is shown directly.
                    if (!isGoogleAdLoaded) {
                        // Fall back to facebook interstitial

                        boolean isFacebookAdLoaded = facebookInterstitial != null
                                ? facebookInterstitial.isAdLoaded() : false;

                        if (isFacebookAdLoaded) {
                            // Marks Facebook as the substitute; onInterstitialDisplayed on the
                            // Facebook listener clears the mark.
                            facebookFallbackPending = true;
                            facebookInterstitial.show();

                        } else {
                            // loadFacebookInterstitial attaches a listener with a null
                            // continuation to the new Facebook ad, replacing any listener set
                            // earlier.
                            if (CommonUtils.getIntPref(getFragmentActivity(), "google_ad_ratio", 0) == 100) {
                                // Load new facebook interstitial
                                loadFacebookInterstitial();
                            }

                        }

                    } else {
                        googleInterstitial.show();
                    }
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }

                @Override
                public void onAdClosed() {
                    // Google interstitial is closed
                    super.onAdClosed();
                    Logger.logMessage(logTag, "process ******* onAdClosed");
                    CommonUtils.resetProgressCounter(activity);
                    // The null case comes from loadGoogleInterstitial; a dismissal then only
                    // resets the counter.
                    if (adCloseListener != null) {
                        adCloseListener.onAdClosed();
                    }

                }

            });
        }

    }

    /**
     * To show interstitial from facebook
     *
     * @param activity
     */
    private void showFacebookInterstitial(final Activity activity, final AdCloseListener adCloseListener) {
        // Like the Google version, this only attaches a listener to the shared Facebook
        // interstitial; the ad is shown elsewhere.
        if (facebookInterstitial != null) {
            facebookInterstitial.setAdListener(new InterstitialAdListener() {
                @Override
                public void onLoggingImpression(Ad ad) {

                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    // Clears the substitute marker set by the Google load-failure handler.
                    if (facebookFallbackPending) {
                        facebookFallbackPending = false;

                    }

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {

                    // Restarts the progress counter and releases the caller, as the google close
                    // path does.
                    CommonUtils.resetProgressCounter(activity);
                    if (adCloseListener != null) {
                        adCloseListener.onAdClosed();
                    }

                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onAdLoaded(Ad ad) {
                    Logger.logMessage(logTag, "ProcessDir fb");
                }

                // On a Facebook error, a loaded Google ad only sets googleFallbackPending, which
                // is cleared when the Google ad opens. Without one, and with the facebook_ad_ratio
                // pref at 100, a new Google load starts.
                public void onError(Ad ad, AdError error) {
                    Logger.logMessage(logTag, "FacebookInterstial processdir onError: ");

                    boolean isGoogleAdLoaded = googleInterstitial != null
                            ? googleInterstitial.isLoaded() : false;
                    if (isGoogleAdLoaded) {
                        googleFallbackPending = true;
                        Logger.logMessage(logTag, "onError: ----Facebook error show google GoogleInt show: ");
                    } else {
                        if (CommonUtils.getIntPref(getFragmentActivity(), "facebook_ad_ratio", 0) == 100) {

                            loadGoogleInterstitial();
                        }
                    }

                }
            });
        }
    }


    /**
     * Set up banner, check if its time refresh it, refresh it if needed
     */
    @Override
    protected void onResume() {
        // Each resume preloads an interstitial on a randomly chosen network before handling the
        // banner.
        super.onResume();
        Logger.logMessage(logTag, "LocalBaseActivity :: 123");


        loadRandomInterstitial();
        Logger.logMessage(logTag, "0");

        try {
            // Only an existing, loaded AdUtils banner is resumed, followed by setupBannerLayout,
            // which schedules a refresh.
            if (AdUtils.hasAdView(getFragmentActivity()) && AdUtils.isAdLoaded(getFragmentActivity())) {
                AdUtils.resumeAd(getFragmentActivity());
                Logger.logMessage(logTag, "1");
                setupBannerLayout(R.id.adLayout);

            }
            if (googleBannerView != null) {
                Logger.logMessage(logTag, "2");

                googleBannerView.pause();
            }
        } catch (Exception e) {
            Logger.logException(e);
        }


    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Stops pending ad tasks and destroys ad views
     */
    @Override
    protected void onDestroy() {
        try {
            // Cancels the posted refresh and rotate tasks so none of them runs against a destroyed
            // screen.
            handler.removeCallbacks(connectedRefreshTask);
            handler.removeCallbacks(refreshTask);
            handler.removeCallbacks(rotateTask);
            Logger.logMessage(logTag, "Desttoy");
            if (googleBannerView != null) {
                googleBannerView.destroy();
                googleBannerView = null;
            }
            if (facebookBannerView != null) {
                facebookBannerView.destroy();
                facebookBannerView = null;
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        // The interstitials are static and shared by every screen, so they are not destroyed here.
        super.onDestroy();
    }

    /**
     * Pause ads
     */
    @Override
    protected void onPause() {
        try {
            // The AdUtils banner is paused only if it exists and has loaded.
            if (AdUtils.hasAdView(getFragmentActivity()) && AdUtils.isAdLoaded(getFragmentActivity())) {
                AdUtils.pauseAd(getFragmentActivity());
            }
            if (googleBannerView != null) {
                googleBannerView.resume();
            }
        } catch (Exception e) {
            Logger.logException(e);
        }

        super.onPause();
    }


    /**
     * Sets up banner with given resource id for ad container and rotate property
     *
     * @param viewLayoutResourceId
     */
    public void setupBannerLayout(final int viewLayoutResourceId) {
        Logger.logMessage(logTag, "LocalBaseActivity :: 456");
        // The rotation setting is read again from the rotate_data pref on each call.
        setRotateEnabled(CommonUtils.getBooleanPref(getFragmentActivity(), "rotate_data", false));

        // Lookup and layer setup run once. Later calls reuse adLayout even if they pass a
        // different id.
        if (adLayout == null) {
            // initializing ad layout with layout id passed
            adLayout = (LinearLayout) findViewById(viewLayoutResourceId);

            try {
                // Uses a software layer on API 21 and above, or on any model whose name contains
                // "nexus". The banner loaders instead test for exactly API 21.
                boolean isLollipopOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
                boolean nexus = Build.MODEL.toLowerCase().contains("nexus");
                if (isLollipopOrLater || nexus) {
                    adLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
        try {
            // Show ad if necessary parameters are ready
            if (CommonUtils.shouldShowAd(this.getFragmentActivity())) {

                // The refresh runs only if ads may be shown, the account and ads are enabled, and
                // the network is up. Removing before posting keeps a single pending refresh, 1500
                // ms out, however often this is called.
                if (!CommonUtils.isAccountDisabled(getFragmentActivity())
                        && !CommonUtils.isAdDisabled(getFragmentActivity())
                        && CommonUtils.isNetworkAvailable(getFragmentActivity())) {

                    handler.removeCallbacks(connectedRefreshTask);
                    handler.postDelayed(connectedRefreshTask, 1500);
                } else {
                    // Cancels the scheduled tasks and empties and hides the layout.
                    hideBannerAd();
                }
            } else {
                hideBannerAd();
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * To set rotation of ads
     *
     * @param rotateEnbled Set true if rotation is wanted
     */
    protected void setRotateEnabled(boolean rotateEnbled) {
        this.rotateEnabled = rotateEnbled;
    }

    private boolean facebookFallbackPending = false;
    private boolean googleFallbackPending = false;


    /**
     * AppCompatActivity is a FragmentActivity, so this activity itself is the context for the pref
     * and utility calls.
     */
    public FragmentActivity getFragmentActivity() {
        return this;
    }

    /**
     * Loads banner ad with defined settings
     */
    protected void loadBannerAd() {
        Logger.logMessage(logTag, "LocalBaseActivity :: 111");
        Logger.logMessage(logTag, "loadBannerAd ||");
        // Does nothing offline or while adLayout is null, so setupBannerLayout or a banner loader
        // must have set adLayout first.
        if (CommonUtils.isNetworkAvailable(getFragmentActivity()) && adLayout != null) {
            try {
                boolean isReloadAdView = CommonUtils.getBooleanPref(getFragmentActivity(),
                        "reload_ad_view", false);
                // The reload_ad_view pref chooses between building a banner per network here and
                // reusing the shared AdUtils view.
                if (isReloadAdView) {

                    // Rebuilds when there is no Google view or the last banner did not load.
                    // googleBannerView stays null while a Facebook banner is up, so in that state
                    // each call builds a new banner.
                    if (googleBannerView == null || !bannerLoaded) {

                        Logger.logMessage(logTag, "loadBannerAd  IN ||");
                        int index = CommonUtils.getRandomAdNetwork(this.getApplicationContext());
                        Logger.logMessage(logTag, "*** getRandomAd **" + index);
                        // A result of 2 picks Facebook; 1 or any other value picks Google. Loads
                        // pass isRetry true, so a failure can fall back once to the other network.
                        if (index == 1) {
                            loadGoogleBannerAd(true);
                        } else if (index == 2) {
                            loadFacebookBannerAd(true);
                        } else {
                            loadGoogleBannerAd(true);
                        }

                    }
                } else {

                    Logger.logMessage(logTag, "loadGoogleBannerAdd AddUtils.getAdView Call");
                    // Clears any previous child and shows the layout before adding the AdUtils
                    // view.
                    adLayout.removeAllViews();
                    adLayout.setVisibility(View.VISIBLE);
                    adLayout.addView(AdUtils.getAdView(getFragmentActivity()));

                }
            } catch (Exception e) {
                Logger.logException(e);
            }

        }
    }


    /**
     * Refreshes the banner ad
     */
    protected void refreshBannerAd() {
        // While offline nothing is loaded or rescheduled, so refreshing stops until
        // setupBannerLayout runs again.
        if (CommonUtils.isNetworkAvailable(getFragmentActivity())) {

            // making sure that there is only one instance
            handler.removeCallbacks(refreshTask);

            boolean isReloadAdView = CommonUtils.getBooleanPref(getFragmentActivity(),
                    "reload_ad_view",
                    false);

            // In reload mode the banner listeners set bannerLoaded, and rotateTask is not
            // scheduled from here.
            if (isReloadAdView) {
                loadBannerAd();
            } else {
                boolean isAdLoaded = AdUtils.isAdLoaded(getFragmentActivity());
                // In shared-view mode, once AdUtils reports the banner loaded, it is attached,
                // marked loaded, and rotateTask is scheduled 3000 ms out.
                if (isAdLoaded) {

                    // Banner is ready, load it
                    loadBannerAd();

                    // Set here because this class attaches no listener to the AdUtils view to
                    // update the flag.
                    bannerLoaded = true;

                    handler.removeCallbacks(rotateTask);
                    handler.postDelayed(rotateTask, 3000);

                } else {

                    // banner is not ready, wait for it to be ready
                    bannerLoaded = false;
                    // Hidden while waiting so an empty banner area is not shown.
                    if (adLayout != null && adLayout.getVisibility() == View.VISIBLE) {
                        adLayout.setVisibility(View.GONE);
                    }
                    AdUtils.loadAdIfNeeded(getFragmentActivity());
                    // Polls every 1500 ms until the AdUtils banner is loaded or the network drops.
                    handler.postDelayed(refreshTask, 1500);
                }

            }
        }
    }

    /**
     * Call to show rotating banner
     */
    public void rotateAd() {
        try {

            Logger.logMessage(logTag, "rotateAd Call");

            // Runs only with a loaded banner. It increments the ad counters; when canShowRotateAd
            // allows, it posts rotateTask at once with the phase set to false, which hides the
            // banner for 3000 ms when rotate_data is off.
            if (adLayout != null && bannerLoaded) {

                Logger.logMessage(logTag, "rotateAd Call with add loaded");

                // The counters are incremented even when canShowRotateAd then refuses the
                // rotation.
                CommonUtils.incrementAdCounters(getFragmentActivity());
                boolean canRotateAd = CommonUtils.canShowRotateAd(getFragmentActivity());
                if (canRotateAd) {
                    setRotateEnabled(CommonUtils.getBooleanPref(getFragmentActivity(),
                            "rotate_data", false));

                    Logger.logMessage(logTag, "canShowRotateAd Now");
                    bannerVisible = false;

                    // Removing first keeps only one rotate sequence queued.
                    handler.removeCallbacks(rotateTask);
                    handler.post(rotateTask);
                }
            }

        } catch (Exception e) {
            Logger.logException(e);
        }

    }

    /**
     * Hides and releases the ad view
     */
    public void hideBannerAd() {

        try {
            // Cancels the three banner tasks first so that a pending refresh cannot bring the
            // banner back after it is hidden.
            handler.removeCallbacks(connectedRefreshTask);
            handler.removeCallbacks(refreshTask);
            handler.removeCallbacks(rotateTask);
            if (adLayout != null) {
                adLayout.removeAllViews();
                if (adLayout.getVisibility() == View.VISIBLE) {
                    adLayout.setVisibility(View.GONE);
                }
            }
            try {
                // The AdUtils view is destroyed only if it exists and has loaded; bannerLoaded is
                // cleared either way.
                if (AdUtils.hasAdView(getFragmentActivity()) && AdUtils.isAdLoaded(getFragmentActivity())) {

                    AdUtils.destroyAd(getFragmentActivity());
                }
                bannerLoaded = false;

                if (googleBannerView != null) {
                    googleBannerView.destroy();
                    googleBannerView = null;
                }
            } catch (Exception e) {
                Logger.logException(e);

            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }



    /**
     * Update ad counters and banner view when back button is pressed
     */
    @Override
    public void onBackPressed() {
        // Counters are updated before rotateAd, which increments its own counters.
        updateAdCounters();
        rotateAd();
        // Finishes directly instead of calling super.onBackPressed().
        getFragmentActivity().finish();

    }

    /**
     * Load Google interstitial if it is not loaded yet
     */
    public void loadGoogleInterstitial() {
        try {

            // A loaded ad is kept. Otherwise a new InterstitialAd replaces the static one,
            // dropping a previous instance that has not loaded yet.
            if (googleInterstitial != null && googleInterstitial.isLoaded()) {

                Logger.logMessage(logTag, "LoadGoogleInterstital: loaded ");


            } else {
                Logger.logMessage(logTag, "LoadGoogleInterstital: not loaded ");
                // The static field keeps this instance, created with this activity as context, for
                // use by later screens.
                googleInterstitial = new InterstitialAd(this);
                // The unit id comes from prefs, with defaultInterstitialUnitId when none is stored.
                googleInterstitial.setAdUnitId(CommonUtils.getStringPref(getFragmentActivity(), AdUnitIds.keyAddUnitInterstitial, AdUnitIds.defaultInterstitialUnitId));
                AdRequest googleRequest = new AdRequest.Builder().build();
                googleInterstitial.loadAd(googleRequest);

                // Attaches the fallback and close handlers with a null continuation;
                // processDirectAd attaches its own before showing.
                showGoogleInterstitial(getFragmentActivity(), null);
            }
        } catch (Exception e) {
            Logger.logException(e);

        }
    }

    /**
     * Load Facebook interstitial if it is not loaded yet
     */
    public void loadFacebookInterstitial() {
        try {
            boolean isFacebookAdLoaded = facebookInterstitial != null
                    ? facebookInterstitial.isAdLoaded() : false;

            // A loaded Facebook ad is kept; otherwise a new instance replaces the static one.
            if (facebookInterstitial != null && isFacebookAdLoaded) {

                Logger.logMessage(logTag, "LoadAdFbInterstitial: loaded ");


            } else {

                Logger.logMessage(logTag, "LoadAdFbInterstitial: not loaded ");

                // The placement id comes from the keyAddUnitFbInterstitial pref, defaulting to
                // defaultFbInterstitialUnitId.
                facebookInterstitial = new com.facebook.ads.InterstitialAd(this, CommonUtils.getStringPref(getFragmentActivity(), AdUnitIds.keyAddUnitFbInterstitial, AdUnitIds.defaultFbInterstitialUnitId));
                facebookInterstitial.loadAd(); // only preload

                // Attaches the Facebook handlers with a null continuation, so dismissing this ad
                // only resets the progress counter.
                showFacebookInterstitial(getFragmentActivity(), null);

            }
        } catch (Exception e) {
            Logger.logException(e);
        }

    }

    /**
     * Shows the dialog, then waits for the PROGRESS_DELAY int pref (default 1000 ms) before
     * showing the ad. The onAdOpened handler from showGoogleInterstitial dismisses the dialog.
     * processDirectAd calls this only when the Google ad is loaded, so the interstitial is
     * non-null there.
     */
    public void showGoogleInterstitialWithProgress(final AdCloseListener adCloseListener) {
        try {


            if (googleInterstitial != null) {

                progressDialog.show();
                // The delay gives the dialog time on screen; the readiness check runs only when
                // the delayed task fires.
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        // Re-checked after the delay. If the ad is no longer ready, the dialog
                        // closes, the caller goes on and a new load starts.
                        if (googleInterstitial != null && googleInterstitial.isLoaded()) {
                            googleInterstitial.show();
                        } else {
                            // adCloseListener must be non-null here; processDirectAd always passes
                            // its own.
                            progressDialog.dismiss();
                            adCloseListener.onAdClosed();

                            loadGoogleInterstitial();

                        }
                    }
                }, CommonUtils.getIntPref(getFragmentActivity(), "PROGRESS_DELAY", 1000));
            }
        } catch (Exception e) {
            Logger.logException(e);
        }

    }

    /**
     * Same flow as the Google version for the Facebook interstitial; onInterstitialDisplayed
     * dismisses the dialog.
     */
    public void showFacebookInterstitialWithProgress(final AdCloseListener adCloseListener) {
        try {


            if (facebookInterstitial != null) {

                progressDialog.show();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        boolean isFacebookAdLoaded = facebookInterstitial != null
                                ? facebookInterstitial.isAdLoaded() : false;
                        if (facebookInterstitial != null && isFacebookAdLoaded) {
                            facebookInterstitial.show();
                        } else {
                            progressDialog.dismiss();
                            adCloseListener.onAdClosed();

                            loadFacebookInterstitial();

                        }
                    }
                }, CommonUtils.getIntPref(getFragmentActivity(), "PROGRESS_DELAY", 1000));
            }
        } catch (Exception e) {
            Logger.logException(e);
        }

    }

    /**
     * Same rule as loadBannerAd: 2 picks Facebook, anything else Google. Each loader keeps an ad
     * that is already loaded, so repeated resumes don't reload it.
     */
    public void loadRandomInterstitial() {
        int index = CommonUtils.getRandomAdNetwork(this.getApplicationContext());
        Logger.logMessage(logTag, "*** getRandomAd **" + index);
        if (index == 1) {
            loadGoogleInterstitial();
        } else if (index == 2) {
            loadFacebookInterstitial();
        } else {
            loadGoogleInterstitial();
        }
    }

    /**
     * Called from onBackPressed; advances the counters that the processDirectAd gate and rotateAd
     * rely on.
     */
    public void updateAdCounters() {
        try {
            // Counters advance only when ads may be shown, the account and ads are enabled, and
            // the network is up.
            if (CommonUtils.shouldShowAd(this.getFragmentActivity())) {

                if (!CommonUtils.isAccountDisabled(getFragmentActivity())
                        && !CommonUtils.isAdDisabled(getFragmentActivity())
                        && CommonUtils.isNetworkAvailable(getFragmentActivity())) {

                    // Update counters

                    CommonUtils.incrementCommonCounter(getFragmentActivity());
                    CommonUtils.incrementProgressCounter(getFragmentActivity());

                    CommonUtils.canShowProgressAd(getFragmentActivity());

                }
            }

        } catch (Exception e) {
            Logger.logException(e);
        }
    }


    /**
     * Builds a fresh indeterminate dialog themed through CommonUtils.getThemeWrapper and stores it
     * in progressDialog for the WithProgress methods.
     */
    public ProgressDialog createProgressDialog() {

        // Dismisses a dialog that is still showing so that replacing the field does not leave it
        // on screen.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        progressDialog = new ProgressDialog(CommonUtils.getThemeWrapper(getFragmentActivity()));
        progressDialog.setMessage("Please wait...");
        progressDialog.setTitle("");
        progressDialog.setIndeterminate(true);

        boolean isRotateData = CommonUtils.getBooleanPref(getFragmentActivity(), "rotate_data", false);

        // With rotate_data set, the dialog can't be cancelled, so the back key can't dismiss it
        // during the delay.
        if (isRotateData) {
            progressDialog.setCancelable(false);
        } else {
            progressDialog.setCancelable(true);
        }

        return progressDialog;
    }

    /**
     * Runtime class name, so log lines name the concrete subclass.
     */
    public String logTag = getClass().getName();

    private void loadGoogleBannerAd(boolean isRetry) {
        Logger.logMessage(logTag, "LocalBaseActivity :: 789");
        Logger.logMessage(logTag, "loadGoogleBannerAdd Call|||" + CommonUtils.getStringPref(getFragmentActivity(), AdUnitIds.keyAddUnitBanner, AdUnitIds.defaultBannerUnitId));

        // Cleared before the request; googleBannerListener sets it on load.
        bannerLoaded = false;
        // Decides whether googleBannerListener may try Facebook once after a failure.
        retryRequested = isRetry;

        if (adLayout == null) {
            // initializing ad layout with layout id passed
            adLayout = (LinearLayout) findViewById(R.id.adLayout);

            try {
                // Exactly API 21 here, unlike the 21-and-above test in setupBannerLayout.
                boolean isLollipop = Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP;
                boolean nexus = Build.MODEL.toLowerCase().contains("nexus");
                if (isLollipop || nexus) {
                    adLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }
            } catch (Exception e) {
                Logger.logException(e);
            }
        }


        // Each call builds a fresh view with the shared listener, using the keyAddUnitBanner pref
        // or defaultBannerUnitId.
        googleBannerView = new AdView(getFragmentActivity());
        googleBannerView.setAdUnitId(CommonUtils.getStringPref(getFragmentActivity(), AdUnitIds.keyAddUnitBanner, AdUnitIds.defaultBannerUnitId));
        googleBannerView.setAdSize(AdSize.BANNER);
        googleBannerView.setAdListener(googleBannerListener);

        Logger.logMessage(logTag, "loadGoogleBannerAdd:--------- ");

        // The load starts before the view is attached; its result arrives through
        // googleBannerListener.
        googleBannerView.loadAd(new AdRequest.Builder().build());


        // Replaces the layout's current banner and makes the layout visible if it was hidden.
        if (adLayout != null) {

            adLayout.removeAllViews();
            adLayout.addView(googleBannerView);
            if (adLayout.getVisibility() == View.GONE) {
                Logger.logMessage(logTag, "LocalBaseActivity :: 000");
                adLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Builds a new Facebook banner and places it in adLayout. Retry loads use the 50-pixel height
     * and non-retry loads the 90-pixel height.
     */
    public void loadFacebookBannerAd(boolean isRetry) {
        try {
            Logger.logMessage(logTag, "loadFacebookBannerAdd Call ||");

            // Cleared before loading; facebookBannerListener sets it on success.
            bannerLoaded = false;

            retryRequested = isRetry;

            if (adLayout == null) {
                // initializing ad layout with layout id passed
                adLayout = (LinearLayout) findViewById(R.id.adLayout);

                try {
                    boolean isLollipop = Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP;
                    boolean nexus = Build.MODEL.toLowerCase().contains("nexus");
                    if (isLollipop || nexus) {
                        adLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    }
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }


            Logger.logMessage("LocalBaseActivity", "isRetry:|| " + isRetry);

            if (isRetry) {
                // Retry and non-retry loads pass different banner heights.
                facebookBannerView = new com.facebook.ads.AdView(getFragmentActivity(), CommonUtils.getStringPref(getFragmentActivity(), AdUnitIds.keyAddUnitFbBanner, AdUnitIds.defaultFbBannerUnitId), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
            } else {
                facebookBannerView = new com.facebook.ads.AdView(getFragmentActivity(), CommonUtils.getStringPref(getFragmentActivity(), AdUnitIds.keyAddUnitFbBanner, AdUnitIds.defaultFbBannerUnitId), com.facebook.ads.AdSize.BANNER_HEIGHT_90);
            }

            // The shared listener handles a failure, including the single fallback to Google when
            // retryRequested is set.
            facebookBannerView.setAdListener(facebookBannerListener);
            facebookBannerView.loadAd();


            // Replaces the layout's current banner and shows the layout if it was hidden.
            if (adLayout != null) {

                adLayout.removeAllViews();
                adLayout.addView(facebookBannerView);
                if (adLayout.getVisibility() == View.GONE) {
                    adLayout.setVisibility(View.VISIBLE);
                }
            }
        } catch (Resources.NotFoundException e) {
            // Only a missing resource is caught here. Other exceptions reach the caller, whether
            // that is loadBannerAd or a banner listener, each of which logs them.
            Logger.logException(e);

        }

    }


}
