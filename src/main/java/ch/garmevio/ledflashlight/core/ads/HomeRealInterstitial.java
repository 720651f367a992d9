/*
 * Adds full-screen AdMob interstitials, through the shared AdInterstitialAds.INSTANCE, on top of
 * the in-layout panel of HomeFakeInterstitial. When the gates allow, turning the LED or the screen
 * light on prepares an ad for the unit matching the store and whether the device is a tablet.
 * Turning either one off posts a message that shows the ad 2 s later if it has loaded, and the
 * handler re-posts every 200 ms while the ad is still loading. Showing stamps the same last-shown
 * time the panel uses, so both kinds of ad share one timing gate.
 */
package ch.garmevio.ledflashlight.core.ads;

import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

import ch.garmevio.common.ads.AdInterstitialAds;
import ch.garmevio.common.app.GarmevioApp;
import ch.garmevio.common.tools.AppStore;
import ch.garmevio.common.tools.Tools;
import ch.garmevio.ledflashlight.core.detect.DeviceDetector;

import java.lang.ref.WeakReference;

public abstract class HomeRealInterstitial extends HomeFakeInterstitial {
    private static final int REAL_INTERSTITIAL_DELAY = 2000;
    /**
     * Chosen once in the constructor by store and never changed afterwards.
     */
    private final String INTERSTITIAL_AD_UNIT_ID_LED;
    private final String INTERSTITIAL_AD_UNIT_ID_LED_TABLET;
    private final String INTERSTITIAL_AD_UNIT_ID_SCREEN;
    private final String INTERSTITIAL_AD_UNIT_ID_SCREEN_TABLET;
    private static final int HANDLER_SHOW_REAL_INTERSTITIAL = 0;
    private Handler mHandler = new InterstitialHandler(this);

    /**
     * Ad unit ids are fixed per instance by store, and the 12eggs store has its own set.
     */
    public HomeRealInterstitial() {
        if (GarmevioApp.getAppContext().getAppStore().getStore() == AppStore.STORE_12EGGS) {
            INTERSTITIAL_AD_UNIT_ID_LED = "ca-app-pub-0000000000000000/0000000003";
            INTERSTITIAL_AD_UNIT_ID_LED_TABLET = "ca-app-pub-0000000000000000/0000000004";

            INTERSTITIAL_AD_UNIT_ID_SCREEN = "ca-app-pub-0000000000000000/0000000005";
            INTERSTITIAL_AD_UNIT_ID_SCREEN_TABLET = "ca-app-pub-0000000000000000/0000000006";
        } else {
            INTERSTITIAL_AD_UNIT_ID_LED = "ca-app-pub-0000000000000000/0000000007";
            INTERSTITIAL_AD_UNIT_ID_LED_TABLET = "ca-app-pub-0000000000000000/0000000008";
            INTERSTITIAL_AD_UNIT_ID_SCREEN = "ca-app-pub-0000000000000000/0000000009";
            INTERSTITIAL_AD_UNIT_ID_SCREEN_TABLET = "ca-app-pub-0000000000000000/0000000010";
        }
    }

    private void showRealInterstitialWithDelay(Handler handler, int delay) {
        // Nothing is scheduled when the timing check fails. The message carries only its what
        // code, so removeMessages with that code cancels any pending show.
        if (isGoodTimeToDisplayInterstitial()) {
            Message msg = Message.obtain();
            msg.what = HANDLER_SHOW_REAL_INTERSTITIAL;

            handler.sendMessageDelayed(msg, delay);
        }
    }

    private class InterstitialHandler extends Handler {
        private WeakReference<HomeRealInterstitial> mHome;

        InterstitialHandler(HomeRealInterstitial home) {
            mHome = new WeakReference<>(home);
        }

        @Override
        public void handleMessage(Message m) {
            // A loaded ad is shown and stamped; a loading one is checked again in 200 ms through
            // showRealInterstitialWithDelay, which repeats the timing check; otherwise the message
            // is dropped. With a load finishing 2.3 s after light off, checks run at 2.0 and 2.2 s
            // and the show happens at 2.4 s.
            switch (m.what) {
                case HANDLER_SHOW_REAL_INTERSTITIAL: {
                    if (AdInterstitialAds.INSTANCE.isLoaded()) {
                        AdInterstitialAds.INSTANCE.show();

                        setInterstitialLasttimeShown();
                    } else if (AdInterstitialAds.INSTANCE.isLoading()) {
                        // Still loading: retry shortly
                        HomeRealInterstitial home = mHome.get();
                        if (home != null) {
                            showRealInterstitialWithDelay(home.mHandler, 200);
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * Unlike the LED variant, this does not require a physical LED, and neither variant excludes
     * tablets the way the panel's gate does.
     */
    private boolean canDisplayInterstitialOnScreenLightOff() {
        GarmevioApp appContext = GarmevioApp.getAppContext();
        return appContext.adsEnabled()
                && !appContext.getAppStore().isChinaStore();
    }

    private boolean canDisplayInterstitialOnLedOff() {
        GarmevioApp appContext = GarmevioApp.getAppContext();
        return appContext.adsEnabled()
                    && !DeviceDetector.hasNoPhysicalLed()
                    && !appContext.getAppStore().isChinaStore();
    }

    /**
     * Same rule as the private method in the parent, which this class cannot call.
     */
    private boolean isGoodTimeToDisplayInterstitial() {
        return isGoodTimeToDisplayInterstitialForApp()
                      && GarmevioApp.isGoodTimeToShowInterstitialSinceFirstRun();
    }

    @Override
    protected boolean isGoodTimeToDisplayInterstitialForApp() {
        long lastTime = PreferenceManager.getDefaultSharedPreferences(this)
                .getLong("interstitial_last_time", 0);
        long currentTime = System.currentTimeMillis();

        return (currentTime - lastTime) > INTERSTITIAL_SHOW_PERIOD;
    }

    @Override
    protected void setListeners() {
        super.setListeners();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (canDisplayInterstitialOnLedOff()) {
            // A pending show cannot fire after the pause.
            mHandler.removeMessages(HANDLER_SHOW_REAL_INTERSTITIAL);
        }
    }

    private void prepareInterstitial(String unitId) {
        // Both prepare paths pass through these gates, so preparing a screen-light ad also needs
        // the LED condition and the timing check. Pending shows are cancelled before the new load
        // starts.
        if (!canDisplayInterstitialOnLedOff()) {
            return;
        }
        if (!isGoodTimeToDisplayInterstitial()) {
            return;
        }

        mHandler.removeMessages(HANDLER_SHOW_REAL_INTERSTITIAL);
        AdInterstitialAds.INSTANCE.prepareInterstitial(this, unitId);
    }

    /**
     * Prepares the AdMob interstitial of type "LED"
     */
    @Override
    protected void onSuccessLedOn() {
        // super runs first, so the panel load and this interstitial load can both start from one
        // LED on.
        super.onSuccessLedOn();

        String unitId;
        if (Tools.isTablet()) {
            unitId = INTERSTITIAL_AD_UNIT_ID_LED_TABLET;
        } else {
            unitId = INTERSTITIAL_AD_UNIT_ID_LED;
        }
        prepareInterstitial(unitId);
    }

    /**
     * Prepares the AdMob interstitial of type "screen light"
     */
    @Override
    protected void onScreenLightOn() {
        if (!canDisplayInterstitialOnScreenLightOff()) {
            return;
        }

        // Cancelling here as well as in prepareInterstitial drops a pending show even when
        // prepareInterstitial returns early.
        mHandler.removeMessages(HANDLER_SHOW_REAL_INTERSTITIAL);
        String unitId;
        if (Tools.isTablet()) {
            unitId = INTERSTITIAL_AD_UNIT_ID_SCREEN_TABLET;
        } else {
            unitId = INTERSTITIAL_AD_UNIT_ID_SCREEN;
        }
        prepareInterstitial(unitId);
    }

    /**
     * Displays the prepared AdMob interstitial after the screen light is turned off
     */
    @Override
    protected void onScreenLightOff() {
        if (canDisplayInterstitialOnScreenLightOff()) {
            showRealInterstitialWithDelay(mHandler, REAL_INTERSTITIAL_DELAY);
        }
    }

    @Override
    protected void onLedOff() {
        super.onLedOff();

        // The only gate here is the timing check; the handler shows the ad only if it has loaded.
        showRealInterstitialWithDelay(mHandler, REAL_INTERSTITIAL_DELAY);
    }
}
