package ch.garmevio.common.app;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.List;

import ch.garmevio.common.feedback.FeedbackManager;
import ch.garmevio.common.feedback.ProblemReportActivity;
import ch.garmevio.common.tools.AppStore;
import ch.garmevio.common.tools._DebugCommon;

/**
 * The application class every Garmevio app extends. Holds the instance for static access and the
 * answers each app gives about itself (store, home screen, names, pro features).
 */
public abstract class GarmevioApp extends Application {
    private static GarmevioApp sInstance;

    /** Default preferences key of the first run time (ms). */
    private static final String KEY_FIRST_RUN_TIME = "GarmevioApp_FirstRunTime";

    /** Interstitials wait this long after the first run. */
    private static final long INTERSTITIAL_DELAY_SINCE_FIRST_RUN = 24L * 60 * 60 * 1000;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        getFirstRunTime();
    }

    /** The running application, set in onCreate. */
    public static GarmevioApp getAppContext() {
        return sInstance;
    }

    /** True only for a pro package (name ending in ".pro"). */
    public static boolean isPro() {
        return sInstance.getPackageName().endsWith(".pro");
    }

    /** True once a day has passed since the first run. */
    public static boolean isGoodTimeToShowInterstitialSinceFirstRun() {
        return System.currentTimeMillis() - getFirstRunTime() >= INTERSTITIAL_DELAY_SINCE_FIRST_RUN;
    }

    /** The first run time, stored now when none is kept yet. */
    private static long getFirstRunTime() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(sInstance);
        long time = preferences.getLong(KEY_FIRST_RUN_TIME, 0);
        if (time == 0) {
            time = System.currentTimeMillis();
            preferences.edit().putLong(KEY_FIRST_RUN_TIME, time).apply();
        }
        return time;
    }

    public abstract AppStore getAppStore();

    public abstract Class<? extends Activity> getHomeClass();

    /** The app's number in the links (AppLinksDirect). */
    public abstract int getThisApp();

    public abstract String[] getTeam();

    public abstract String getAppName();

    public abstract String getAppNameFreeVersion();

    /** The features the pro version adds, one text each. */
    public abstract List<String> getProFeaturesAll();

    /** The picture shown with a Facebook share. */
    public abstract String getSharePictureURL();

    public boolean adsEnabled() {
        return !isPro() && !_DebugCommon.DISABLE_ADS_AND_IAB;
    }

    /** The package name without its ".free" or ".pro" ending. */
    public String getGeneralPackageName() {
        String packageName = getPackageName();
        if (packageName.endsWith(".free")) {
            return packageName.substring(0, packageName.length() - ".free".length());
        }
        if (packageName.endsWith(".pro")) {
            return packageName.substring(0, packageName.length() - ".pro".length());
        }
        return packageName;
    }

    /** This build has no in-app billing. */
    public boolean isIabSupported() {
        return false;
    }

    /** The in-app billing screen; none in this build. */
    public Class<? extends Activity> getBillingActivity() {
        return null;
    }

    /** Lists the known problems and FAQ for the user to pick from. */
    public void problemStandard(Activity activity) {
        FeedbackManager.showProblemList(activity);
    }

    /** Opens the problem report screen. */
    public void problemReport(Activity activity) {
        activity.startActivity(new Intent(activity, ProblemReportActivity.class));
    }
}
