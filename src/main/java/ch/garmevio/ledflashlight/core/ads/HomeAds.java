/*
 * Shows AdMediationSingleton's banner in the home layout's mForAdMediation container when the app
 * has ads enabled, forwarding the activity's lifecycle to it. Every touch restarts a two-minute
 * timer on the main thread; when it runs out the singleton hears of the inactivity. With ads
 * disabled the container is hidden and no call reaches the singleton.
 */
package ch.garmevio.ledflashlight.core.ads;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import ch.garmevio.common.ads.AdMediationSingleton;
import ch.garmevio.common.app.GarmevioApp;
import ch.garmevio.ledflashlight.core.Home;
import ch.garmevio.ledflashlight.core.R;

/**
 * Adds the banner of AdMediationSingleton to the home screen while ads are enabled. After a while
 * without touches the banner is told the user is inactive, so it stops refreshing.
 */
public abstract class HomeAds extends Home {
    /**
     * Two minutes, 2 × 60 × 1000 = 120000 ms.
     */
    public static final long INACTIVITY_TIME = 2 * 60 * 1000L;

    private ViewGroup mForAdMediation;
    private Handler mInactivityHandler = new Handler();
    private Runnable mInactivityRunnable = new Runnable() {
        @Override
        public void run() {
            AdMediationSingleton.INSTANCE.onInactivity();
        }
    };

    private boolean adsEnabled() {
        return GarmevioApp.getAppContext().adsEnabled();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (adsEnabled()) {
            // Home's onCreate has already called findViews, so mForAdMediation is set by now.
            AdMediationSingleton.INSTANCE.onCreate(mForAdMediation);
        }
    }

    @Override
    protected void findViews() {
        super.findViews();

        mForAdMediation = (ViewGroup) findViewById(R.id.mForAdMediation);
        // Hidden on every rebuild, since each layout brings a new container.
        if (!adsEnabled()) {
            mForAdMediation.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (adsEnabled()) {
            AdMediationSingleton.INSTANCE.onResume(mForAdMediation);
            restartInactivityTimer();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (adsEnabled()) {
            // Stopped while away, so no inactivity is reported for a paused screen.
            mInactivityHandler.removeCallbacks(mInactivityRunnable);
            AdMediationSingleton.INSTANCE.onPause(mForAdMediation);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (adsEnabled()) {
            AdMediationSingleton.INSTANCE.onConfigurationChanged(mForAdMediation);
        }
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();

        if (adsEnabled()) {
            AdMediationSingleton.INSTANCE.onUserInteraction();
            // Each touch pushes the inactivity report another INACTIVITY_TIME into the future.
            restartInactivityTimer();
        }
    }

    private void restartInactivityTimer() {
        // Removing the pending run first keeps at most one report queued.
        mInactivityHandler.removeCallbacks(mInactivityRunnable);
        mInactivityHandler.postDelayed(mInactivityRunnable, INACTIVITY_TIME);
    }
}
