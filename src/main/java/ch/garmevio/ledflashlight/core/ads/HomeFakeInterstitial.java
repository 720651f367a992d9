/*
 * Adds an in-layout ad panel to the home activity that shows an AdMob or Facebook ad after the LED
 * turns on. onSuccessLedOn starts a load on the current network, whose callbacks reach onAdLoaded
 * (render, state LOADED) or onNoFill (fall back from Facebook to AdMob once, else reset). It also
 * posts a timer that shows the panel 8 seconds later if the ad is ready, polling every 200 ms
 * while the ad is still loading. Closing, back, LED off and pause stop the timer or release the
 * network, and a last-shown time in default shared preferences gates each new load.
 */
package ch.garmevio.ledflashlight.core.ads;

import android.content.res.Configuration;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import ch.garmevio.common.ads.AdMediationSingleton;
import ch.garmevio.common.app.GarmevioApp;
import ch.garmevio.common.tools.AppStore;
import ch.garmevio.common.tools.Tools;
import ch.garmevio.ledflashlight.core.R;
import ch.garmevio.ledflashlight.core.detect.DeviceDetector;

public abstract class HomeFakeInterstitial extends HomeAds {

    /**
     * Contract for each ad network: loadAd starts an asynchronous load that must end in
     * onAdLoaded, onNoFill or onAdError on the activity; renderAd returns the view for the panel,
     * with newConfig null on the first render; onClose releases what the last render registered.
     */
    public interface HomeFakeInterstitialCommon {
        void loadAd(HomeFakeInterstitial home);

        View renderAd(HomeFakeInterstitial home, Configuration newConfig);

        void onClose();
    }

    /**
     * Ad view from the last renderAd; it is null after a close or a final no-fill, which makes
     * renderAdView fall back to IDLE.
     */
    private View mAdView;
    /**
     * Read from the old container on each findViews after the first, before the view fields are
     * replaced, so that onConfigurationChanged knows whether to show the panel again.
     */
    private boolean mAdsWasVisibleBeforeConfigChange;
    private Handler handler = new Handler();
    private LoadingState mLoadingState = LoadingState.IDLE;
    /**
     * Computed during construction, so GarmevioApp's context must be available before this
     * activity is created.
     */
    private InterstitialMode mInterstitialMode = getInitialInterstitialMode();
    private HomeFakeInterstitialCommon mAdMobInterstitial
            = new HomeAdMobMediumRectangleAds();
    private HomeFakeInterstitialCommon mFacebookInterstitial
            = new HomeFacebookNativeAds();
    /**
     * Only a LOADED ad with the panel hidden is shown; LOADING re-posts the check every
     * INTERSTITIAL_SHOW_IF_LOADED ms, and IDLE ends the cycle. For an ad that loads 8.3 s after
     * LED on, the checks at 8.0 and 8.2 s see LOADING and the check at 8.4 s shows it.
     */
    private Runnable mInterstitialDelayRunnable = new Runnable() {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mLoadingState == LoadingState.LOADED && !isAdsVisible()) {
                        renderAdView();
                    } else if (mLoadingState == LoadingState.LOADING) {
                        // Still loading: check again shortly
                        startInterstitialTimer(INTERSTITIAL_SHOW_IF_LOADED);
                    }
                }
            });
        }
    };
    private ViewGroup mForNativeAd;
    private ViewGroup mNativeAdsContainer;
    private View mNativeAdsCloseButton;
    /**
     * getCurrentInterstitial is read before the mode is reset, so onClose reaches the network that
     * supplied the shown ad. Nulling mAdView stops a later configuration change from re-rendering,
     * and the mode reset matches onNoFill's.
     */
    View.OnClickListener mOnCloseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Memory cleanup
            HomeFakeInterstitialCommon interstitial = getCurrentInterstitial();
            interstitial.onClose();

            mForNativeAd.removeAllViews();
            mAdView = null;

            mNativeAdsContainer.setVisibility(View.INVISIBLE);
            mLoadingState = LoadingState.IDLE;
            if (GarmevioApp.getAppContext().getAppStore().getStore() == AppStore.STORE_12EGGS) {
                mInterstitialMode = InterstitialMode.MODE_ADMOB;
            } else {
                mInterstitialMode = InterstitialMode.MODE_FACEBOOK;
            }
        }
    };

    private static final int MSECONDS_IN_DAY = 1000 * 60 * 60 * 24;
    public static final int INTERSTITIAL_SHOW_DELAY_TIME = 8 * 1000;
    /**
     * Minimum gap in ms since the last recorded show; at 0, the strict comparison passes once any
     * millisecond has elapsed.
     */
    public static final int INTERSTITIAL_SHOW_PERIOD = 0;

    public static final int INTERSTITIAL_SHOW_IF_LOADED
            = 200;

    private enum LoadingState {
        LOADING,
        IDLE,
        LOADED;
    }

    private enum InterstitialMode {
        MODE_ADMOB,
        MODE_FACEBOOK;
    }

    /**
     * The 12eggs store and China stores start on AdMob, and all others start on Facebook.
     */
    private InterstitialMode getInitialInterstitialMode() {
        return GarmevioApp.getAppContext().getAppStore().getStore() == AppStore.STORE_12EGGS
                ? InterstitialMode.MODE_ADMOB
                : GarmevioApp.getAppContext().getAppStore().isChinaStore()
                ? InterstitialMode.MODE_ADMOB
                : InterstitialMode.MODE_FACEBOOK;
    }

    /**
     * China stores and the 12eggs store always get AdMob whatever the mode. For others the mode
     * decides, which is how onNoFill switches networks.
     */
    private HomeFakeInterstitialCommon getCurrentInterstitial() {
        HomeFakeInterstitialCommon interstitial;
        if (GarmevioApp.getAppContext().getAppStore().isChinaStore()) {
            interstitial = mAdMobInterstitial;
        } else if (GarmevioApp.getAppContext().getAppStore().getStore() == AppStore.STORE_12EGGS) {
            interstitial = mAdMobInterstitial;
        } else {
            switch (mInterstitialMode) {
                default:
                case MODE_FACEBOOK:
                    interstitial = mFacebookInterstitial;
                    break;
                case MODE_ADMOB:
                    interstitial = mAdMobInterstitial;
                    break;
            }
        }

        return interstitial;
    }

    /**
     * Every lifecycle hook here checks this first, since the panel views are looked up only when
     * it holds. Tablets, devices without a physical LED, China stores and disabled ads are all
     * excluded.
     */
    private boolean canDisplayInterstitial() {
        GarmevioApp appContext = GarmevioApp.getAppContext();
        return appContext.adsEnabled()
                && !Tools.isTablet()
                && !DeviceDetector.hasNoPhysicalLed()
                && !appContext.getAppStore().isChinaStore();
    }

    private boolean isGoodTimeToDisplayInterstitial() {
        return isGoodTimeToDisplayInterstitialForApp()
                && GarmevioApp.isGoodTimeToShowInterstitialSinceFirstRun();
    }

    protected boolean isGoodTimeToDisplayInterstitialForApp() {
        // A missing key reads as 0, so with no show recorded the gap is the full current time and
        // the check passes.
        long lastTime = PreferenceManager.getDefaultSharedPreferences(this)
                .getLong("interstitial_last_time", 0);
        long currentTime = System.currentTimeMillis();
        return currentTime - lastTime > INTERSTITIAL_SHOW_PERIOD;
    }

    @Override
    protected void findViews() {
        super.findViews();

        if (canDisplayInterstitial()) {
            if (mNativeAdsContainer != null) {
                mAdsWasVisibleBeforeConfigChange =
                        mNativeAdsContainer.getVisibility() == View.VISIBLE;
            }
            mForNativeAd = (ViewGroup) findViewById(R.id.mForNativeAd);
            mNativeAdsContainer = (ViewGroup) findViewById(R.id.mNativeAdsContainer);
            mNativeAdsCloseButton = findViewById(R.id.mNativeAdsCloseButton);
        }
    }

    @Override
    protected void setListeners() {
        super.setListeners();

        if (canDisplayInterstitial()) {
            // Needs findViews to have run first, because the close button is only found there.
            mNativeAdsCloseButton.setOnClickListener(mOnCloseListener);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mAdView != null) {
            if (canDisplayInterstitial()) {
                // Rerendering needs mAdView set, the panel visible at the last findViews, and
                // state LOADED. The old view is detached first, since Android refuses to add a
                // view that still has a parent; renderAdView then reattaches it and stamps the
                // show time.
                if (mAdsWasVisibleBeforeConfigChange
                		&&
                		mLoadingState == LoadingState.LOADED
                		) {
                    AdMediationSingleton.removeFromParent(mAdView);
                    HomeFakeInterstitialCommon interstitial = getCurrentInterstitial();
                    mAdView = interstitial.renderAd(this, newConfig);
                    renderAdView();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (canDisplayInterstitial()) {
            if (isAdsVisible()) {
                // Back closes a visible panel instead of leaving; the listener ignores its view
                // argument, so null is passed.
                mOnCloseListener.onClick(null);
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    protected void startInterstitialTimer(long showDelayTime) {
        // Handler keeps duplicate posts of the same runnable, so each call adds a check;
        // stopInterstitialTimer removes all pending ones at once.
        handler.postDelayed(mInterstitialDelayRunnable, showDelayTime);
    }

    private void stopInterstitialTimer() {
        handler.removeCallbacks(mInterstitialDelayRunnable);
    }

    void setInterstitialLasttimeShown() {
        // commit writes synchronously, under the key read by the period checks here and in
        // HomeRealInterstitial.
        PreferenceManager.getDefaultSharedPreferences(this)
                .edit()
                .putLong("interstitial_last_time", System.currentTimeMillis())
                .commit();
    }

    private void renderAdView() {
        // A null view, as when renderAd returned null, returns the state to IDLE so the next LED
        // on can load again; the show time is stamped in both cases.
        if (mAdView != null) {
            mForNativeAd.addView(mAdView);
            mNativeAdsContainer.setVisibility(View.VISIBLE);
        } else {
            mLoadingState = LoadingState.IDLE;
        }
        setInterstitialLasttimeShown();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The load state is kept, so an ad already LOADED can still be shown after the next LED
        // on.
        if (canDisplayInterstitial()) {
            stopInterstitialTimer();

            getCurrentInterstitial().onClose();
        }
    }

    private void loadInterstitial() {
        try {
            // LOADING is set before loadAd, so a callback arriving even during the call overwrites
            // it rather than being overwritten. A throwing load resets to IDLE and stamps the
            // time, which delays the next attempt by the period.
            mLoadingState = LoadingState.LOADING;
            HomeFakeInterstitialCommon interstitial = getCurrentInterstitial();
            interstitial.loadAd(this);
        } catch (Exception e) {
            mLoadingState = LoadingState.IDLE;

            setInterstitialLasttimeShown();
        }
    }

    private boolean isAdsVisible() {
        return mNativeAdsContainer.getVisibility() == View.VISIBLE;
    }

    @Override
    protected void onSuccessLedOn() {
        if (canDisplayInterstitial()) {
            // The two checks are independent: a load starts only from IDLE, while the timer starts
            // whenever a load is running or done and the panel is hidden. An ad left LOADED from
            // an earlier LED on skips the load and is shown 8 s after this one.
            if (isGoodTimeToDisplayInterstitial()
                    && mLoadingState == LoadingState.IDLE
                    && !isAdsVisible()) {
                loadInterstitial();
            }

            if (mLoadingState != LoadingState.IDLE
                    && !isAdsVisible()) {
                startInterstitialTimer(INTERSTITIAL_SHOW_DELAY_TIME);
            }
        }
    }

    @Override
    protected void onLedOff() {
        if (canDisplayInterstitial()) {
            stopInterstitialTimer();

            getCurrentInterstitial().onClose();
        }
    }

    void onAdError() {
        onNoFill();
    }

    void onAdLoaded() {
        HomeFakeInterstitialCommon interstitial = getCurrentInterstitial();
        // Rendered at load time with no configuration; the timer attaches it to the panel later.
        mAdView = interstitial.renderAd(this, null);
        mLoadingState = LoadingState.LOADED;
    }

    void onNoFill() {
        // Fall back from Facebook to AdMob once, otherwise give up until next time
        if (mInterstitialMode == InterstitialMode.MODE_FACEBOOK) {
            // Outside STORE_12EGGS and China stores the mode starts at MODE_FACEBOOK, so a first
            // no-fill switches to AdMob and reloads, and a second no-fill lands in the else
            // branch; stores that start on AdMob go straight there.
            mInterstitialMode = InterstitialMode.MODE_ADMOB;
            loadInterstitial();
        } else {
            // The reset stamps the show time, so no load is tried again until the period passes.
            mAdView = null;
            mLoadingState = LoadingState.IDLE;
            if (GarmevioApp.getAppContext().getAppStore().getStore() == AppStore.STORE_12EGGS) {
                mInterstitialMode = InterstitialMode.MODE_ADMOB;
            } else {
                mInterstitialMode = InterstitialMode.MODE_FACEBOOK;
            }

            setInterstitialLasttimeShown();
        }
    }
}
