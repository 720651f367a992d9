/*
 * Keeps a single banner AdView, shared across activities, together with a CustomBuyProView
 * placeholder that stays visible outside the China store while no ad has loaded or the user is
 * inactive. Each activity drives it through onCreate, onResume and onPause with its ad container.
 * Outside the China store, onCreate must come before onResume because onResume sets the
 * placeholder's visibility. While resumed and active, a Timer ticks every 30 seconds and hops to
 * the UI thread. There it reloads the banner when the last load attempt, kept in
 * SharedPreferences, is more than 75 seconds old. The lifecycle calls, the ad listener and the
 * timer share the pause and inactivity flags and mAdWasLoaded.
 */
package ch.garmevio.common.ads;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import ch.garmevio.common.app.GarmevioApp;
import ch.garmevio.common.managers.SignatureManager;
import ch.garmevio.common.tools.Tools;

import com.crittercism.app.Crittercism;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * You need to call onCreate(), onPause() and onResume() on a per-activity basis from the same named functions
 * (also for all activities which contain an ad-call)
 */
public enum AdMediationSingleton {
	INSTANCE;


    private static final String METADATA_KEY_ADMOB_MEDIATION_ID = "ADMOB_MEDIATION_ID";
    private static final String METADATA_KEY_ADMOB_MEDIATION_ID_TABLET = "ADMOB_MEDIATION_ID_TABLET";

    /**
     * Holds the wall-clock time of the latest load attempt, success or failure, which
     * checkAdUpdating compares against.
     */
    private static final String AD_RECEIVED_TIME_PROPEERTY = "lastAdReceivedAttemptTime";
    private static final long AD_CHECK_INTERVAL = 30 * 1000L; // every 30 sec
    private static final long AD_RECEIVED_RESTART_TIME_TRIGGER = 75 * 1000L; // is checked every AD_CHECK_INTERVAL

    private Timer mAdCheckTimer;
    /**
     * True once the current AdView has loaded an ad. It is reset whenever a new AdView is created,
     * so the placeholder shows again until that view loads.
     */
    private boolean mAdWasLoaded;
    /**
     * Starts true so a timer tick does nothing before the first onResume clears it.
     */
    private boolean mInPauseState = true;
    private boolean mInactivityState;

    private AdView mAdView;
    private CustomBuyProView mCustomBuyProView;

    /**
     * Creates the AdView once for each activity, so none stays bound to an activity that has
     * finished. Its listener uses that activity for SharedPreferences.
     */
    private void getAdView(final Activity activity) {
        if (mAdView == null || getActivity(mAdView) != activity) {
            mAdWasLoaded = false;
            mAdView = new AdView(activity);
            mAdView.setAdUnitId(getAdMobMediationId(activity));
            // Tablets get the wider full banner and other devices the standard banner; the unit id
            // follows the same tablet test.
            mAdView.setAdSize(Tools.isTablet() ? AdSize.FULL_BANNER : AdSize.BANNER);
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // memorize the time of the last ad receive attempt
                    long time = System.currentTimeMillis();
                    PreferenceManager.getDefaultSharedPreferences(activity).edit()
                            .putLong(AD_RECEIVED_TIME_PROPEERTY, time).apply();

                    mAdWasLoaded = true;
                    GarmevioApp app = GarmevioApp.getAppContext();
                    if (!app.getAppStore().isChinaStore()) {
                        mCustomBuyProView.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorcode) {
                    // memorize the time of the last ad receive attempt
                    long time = System.currentTimeMillis();
                    PreferenceManager.getDefaultSharedPreferences(activity).edit()
                            .putLong(AD_RECEIVED_TIME_PROPEERTY, time).apply();
                }
            });

            mAdView.loadAd(generateAdRequest());
        }
    }

    /**
     * Both the phone and the tablet tags must be present, even though only one is read for this
     * device. A missing tag throws an Error, while a failed package lookup is swallowed and the
     * initial value is returned.
     */
    private String getAdMobMediationId(Context context) {
        String ADMOB_MEDIATION_ID = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle meta_data = appInfo.metaData;
            if (meta_data != null && meta_data.containsKey(METADATA_KEY_ADMOB_MEDIATION_ID) && meta_data.containsKey(METADATA_KEY_ADMOB_MEDIATION_ID_TABLET)) {
                ADMOB_MEDIATION_ID = meta_data.getString(Tools.isTablet() ? METADATA_KEY_ADMOB_MEDIATION_ID_TABLET : METADATA_KEY_ADMOB_MEDIATION_ID);
            } else {
                throw new Error("Manifest misses " + METADATA_KEY_ADMOB_MEDIATION_ID + " or " + METADATA_KEY_ADMOB_MEDIATION_ID_TABLET + " meta-data tag");
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return ADMOB_MEDIATION_ID;
    }

    /**
     * Nulls the field after cancelling because a cancelled Timer cannot be scheduled again, and
     * startAdCheckTimer only creates a new one when the field is null.
     */
    private void cancelAdTimer() {
        if (mAdCheckTimer != null) {
            mAdCheckTimer.cancel();
            mAdCheckTimer = null;
        }
    }

    /**
     * Runs on the Timer's background thread, so it finds the activity that owns the current AdView
     * and posts the real work to that activity's UI thread. With no AdView or no activity found,
     * the tick does nothing.
     */
    private class CheckAdUpdatingTimerTask extends TimerTask {
        @Override
        public void run() {
            Crittercism.leaveBreadcrumb("AdMediationSingleton: CheckAdUpdatingTimerTask: run()");

            if (mAdView != null) {
                Crittercism.leaveBreadcrumb("AdMediationSingleton: CheckAdUpdatingTimerTask: mAdView != null");
                final Activity activity = getActivity(mAdView);
                if (activity != null) {
                    Crittercism.leaveBreadcrumb("AdMediationSingleton: CheckAdUpdatingTimerTask: a != null");

                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            Crittercism.leaveBreadcrumb("AdMediationSingleton: CheckAdUpdatingTimerTask: runOnUiThread()");

                            // The flags are read again on the UI thread because onPause or
                            // onInactivity may have run between the tick and this post.
                            if (mInPauseState || mInactivityState) {
                                return;
                            }

                            Crittercism.leaveBreadcrumb("AdMediationSingleton: CheckAdUpdatingTimerTask: checkAdUpdating()");
                            checkAdUpdating(activity);
                        }

                    });
                }
            }
        }
    }

    /**
     * getAdView first ensures the view belongs to this activity, creating a new one if not, before
     * the fresh request is loaded.
     */
    private void forceAdUpdating(Activity activity) {
        AdRequest adRequest = generateAdRequest();

        getAdView(activity);
        mAdView.loadAd(adRequest);
    }

    /**
     * Reloads only when the last recorded attempt is more than 75 seconds old. Example: with an
     * attempt at 0 s, the ticks at 30 s and 60 s see gaps of 30 000 and 60 000 ms and do nothing.
     * The tick at 90 s sees 90 000 > 75 000 and reloads. With no stored time the default 0 makes
     * the gap huge, so the first check reloads.
     */
    private void checkAdUpdating(Activity activity) {
        GarmevioApp app = GarmevioApp.getAppContext();
        long lastAdReceivedTime = PreferenceManager.getDefaultSharedPreferences(app).getLong(AD_RECEIVED_TIME_PROPEERTY, 0);
        long curTime = System.currentTimeMillis();

        if ((curTime - lastAdReceivedTime) > AD_RECEIVED_RESTART_TIME_TRIGGER) {
            forceAdUpdating(activity);
        }
    }

    /**
     * Walks the ContextWrapper chain from the view's context until an Activity is found, and
     * returns null if the chain ends without one.
     */
    private static Activity getActivity(View v) {
        Context context = v.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Creates at most one timer. The first check runs at once with delay 0, then every 30 seconds.
     */
    private void startAdCheckTimer() {
        if (mAdCheckTimer == null) {

            mAdCheckTimer = new Timer();
            mAdCheckTimer.scheduleAtFixedRate(new CheckAdUpdatingTimerTask(), 0, AD_CHECK_INTERVAL);
        }
    }


    /**
     * Builds the request used for every banner load; on debug builds the listed devices are
     * registered as test devices.
     */
    public static AdRequest generateAdRequest() {
        AdRequest.Builder builder = new AdRequest.Builder();
        if (SignatureManager.isDebug()) {
            // Note: with this design, test ads are displayed on all Debug builds
            builder.addTestDevice("7F993C1774529A53EC07B7206C293F78");
            builder.addTestDevice("FAE075FD3BF165F323EB5602C802D3F0");
            builder.addTestDevice("BB80B5A1CA1287305FA68AF8BC32EB94");
        }
        return builder.build();
    }

    /**
     * Compares children by identity, so it answers whether this very AdView instance is already in
     * the container.
     */
    private boolean adViewIsAdded(ViewGroup forAdMediation, View adView) {
        int countChildren = forAdMediation.getChildCount();
        for (int child = countChildren - 1; child >= 0; child--) {
            if (forAdMediation.getChildAt(child) == adView) {
                return true;
            }
        }
        return false;
    }

    /*
     * you need to use this method if you use a "configChanges" in the AndroidManifest to prevent the activity from being recreated
     * e.g.: android:configChanges="locale|orientation|screenLayout|keyboardHidden|screenSize"
     */
    public void onConfigurationChanged(ViewGroup forAdMediation) {
        // The container's context must be its Activity. This call ensures the AdView belongs to
        // that activity, then clears every child of the view's current parent, placeholder
        // included, before onCreate and onResume rebuild the container.
        getAdView((Activity) forAdMediation.getContext());
        ViewParent p = mAdView.getParent();
        if (p != null) {
            if (p instanceof ViewGroup) {
                ((ViewGroup) p).removeAllViews();
            }
        }

        forAdMediation.setVisibility(View.VISIBLE);

        onCreate(forAdMediation);
        onResume(forAdMediation);
    }

    /**
     * Stops the reload timer and swaps the banner for the placeholder until onUserInteraction
     * reverses it.
     */
    public void onInactivity() {
        mInactivityState = true;

        cancelAdTimer();
        GarmevioApp app = GarmevioApp.getAppContext();
        if (!app.getAppStore().isChinaStore()) {
            mCustomBuyProView.setVisibility(View.VISIBLE);
        }

        mAdView.setVisibility(View.INVISIBLE);
    }

    public void onUserInteraction() {
        mInactivityState = false;

        // The placeholder is hidden only if the current AdView has already loaded an ad; otherwise
        // it keeps covering the empty banner.
        if (mAdWasLoaded) {
            GarmevioApp app = GarmevioApp.getAppContext();
            if (!app.getAppStore().isChinaStore()) {
                mCustomBuyProView.setVisibility(View.INVISIBLE);
            }
        }

        mAdView.setVisibility(View.VISIBLE);
        // Restarts the reload checks that onInactivity cancelled; it does nothing if the timer is
        // still running.
        startAdCheckTimer();
    }

    /**
     * Creates a new placeholder on each call and moves it into this container; in the China store
     * no placeholder is made.
     */
    public void onCreate(ViewGroup forAdMediation) {
        GarmevioApp app = GarmevioApp.getAppContext();
        if (!app.getAppStore().isChinaStore()) {
            mCustomBuyProView = new CustomBuyProView(forAdMediation.getContext());
            removeFromParentAndAddToViewGroup(forAdMediation, mCustomBuyProView);
        }
    }

    /**
     * Sets the flag and cancels the timer before pausing the view. It then detaches the banner, so
     * the next onResume can add it to whichever container is resumed.
     */
    public void onPause(ViewGroup forAdMediation) {
        mInPauseState = true;
        cancelAdTimer();
        mAdView.pause();
        forAdMediation.setVisibility(View.INVISIBLE);
        forAdMediation.removeView(mAdView);
    }

    public void onResume(ViewGroup forAdMediation) {
        mInPauseState = false;

        forAdMediation.setVisibility(View.VISIBLE);

        getAdView((Activity) forAdMediation.getContext());

        // Adds the banner only when it is not already a child, moving it out of any other parent
        // first.
        if (!adViewIsAdded(forAdMediation, mAdView)) {
            removeFromParentAndAddToViewGroup(forAdMediation, mAdView);
        }
        mAdView.setVisibility(mInactivityState ? View.INVISIBLE : View.VISIBLE);

        GarmevioApp app = GarmevioApp.getAppContext();
        if (!app.getAppStore().isChinaStore()) {
            // Example: no ad loaded yet with the user active gives VISIBLE, an ad loaded with the
            // user active gives INVISIBLE, and an inactive user always gives VISIBLE.
            mCustomBuyProView.setVisibility(!mAdWasLoaded || mInactivityState ? View.VISIBLE : View.INVISIBLE);
        }
        mAdView.resume();

        startAdCheckTimer();
    }

    /**
     * Removal comes first because a view that still has a parent cannot be added to another group.
     */
    public static void removeFromParentAndAddToViewGroup(ViewGroup dst, View v) {
        removeFromParent(v);
        dst.addView(v);
    }

    public static void removeFromParent(View v) {
        ViewParent vp = v.getParent();
        if (vp != null) {
            if (vp instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) vp;
                parent.removeView(v);
            }
        }
    }
}
