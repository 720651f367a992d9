/*
 * Checks the app object under Robolectric: the manifest app is the free LedApp with ads and
 * without in-app billing, pro status follows the package name, and interstitials wait a day after
 * the stored first run time. Other package names are tried through TestApps.start, after which the
 * static isPro reflects the newly started app.
 */
package ch.garmevio.common.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ch.garmevio.ledflashlight.core.app.LedApp;

@RunWith(RobolectricTestRunner.class)
public class GarmevioAppTest {

    @Test
    public void manifestAppIsTheFreeLedApp() {
        GarmevioApp app = GarmevioApp.getAppContext();
        assertSame(RuntimeEnvironment.getApplication(), app);
        assertTrue(app instanceof LedApp);
        assertFalse(GarmevioApp.isPro());
        assertTrue(app.adsEnabled());
        assertFalse(app.isIabSupported());
    }

    @Test
    public void onlyAProPackageIsPro() {
        GarmevioApp pro = TestApps.start("a.b.pro", 5);
        assertTrue(GarmevioApp.isPro());
        assertFalse(pro.adsEnabled());
        // Only a last segment of exactly "pro" makes an app pro; "proto" at the end or "pro" in
        // the middle does not.
        for (String name : new String[]{"a.b.free", "a.b.proto", "a.pro.b"}) {
            TestApps.start(name, 5);
            assertFalse(name, GarmevioApp.isPro());
        }
    }

    @Test
    public void interstitialsWaitADayAfterTheFirstRun() {
        // the first run was stored when the app started
        assertFalse(GarmevioApp.isGoodTimeToShowInterstitialSinceFirstRun());
        // 23 hours fails and 25 hours passes, so the one-day cutoff lies between the two.
        long hour = 60 * 60 * 1000L;
        setFirstRun(System.currentTimeMillis() - 23 * hour);
        assertFalse(GarmevioApp.isGoodTimeToShowInterstitialSinceFirstRun());
        setFirstRun(System.currentTimeMillis() - 25 * hour);
        assertTrue(GarmevioApp.isGoodTimeToShowInterstitialSinceFirstRun());
        // a new start keeps the first run time
        GarmevioApp.getAppContext().onCreate();
        assertTrue(GarmevioApp.isGoodTimeToShowInterstitialSinceFirstRun());
    }

    /**
     * Writes the same key the app stores its first run under, moving the first run into the past.
     */
    private static void setFirstRun(long time) {
        PreferenceManager.getDefaultSharedPreferences(GarmevioApp.getAppContext()).edit()
                .putLong("GarmevioApp_FirstRunTime", time).commit();
    }
}
