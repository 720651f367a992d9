/*
 * Checks the load states of the AdInterstitialAds singleton: a second prepare while a load runs
 * keeps the same ad object, and a failed load returns it to idle so the next prepare starts
 * loading again. State is read through the private mInterstitialAd field and the listener stored
 * inside the ad.
 */
package ch.garmevio.common.ads;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The interstitial loads once at a time, and again after a failed load. */
@RunWith(RobolectricTestRunner.class)
public class AdInterstitialAdsTest {
    private final AdInterstitialAds mAds = AdInterstitialAds.INSTANCE;
    private Activity mActivity;

    @Before
    public void setUp() {
        // the singleton outlives a test: show() without an ad makes it IDLE
        ReflectionHelpers.setField(mAds, "mInterstitialAd", null);
        mAds.show();
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void ignoresPrepareWhileLoadingAndRetriesAfterAFailedLoad() {
        // The first prepare creates the ad and starts its load; its reference is kept to compare
        // with the ad after the second prepare.
        mAds.prepareInterstitial(mActivity, "unit");
        Object first = ReflectionHelpers.getField(mAds, "mInterstitialAd");
        mAds.prepareInterstitial(mActivity, "unit");
        assertSame(first, ReflectionHelpers.getField(mAds, "mInterstitialAd"));

        // Calling the ad's own listener stands for the ad library reporting a failed load, so no
        // network is needed.
        AdListener listener = ReflectionHelpers.getField(first, "mAdListener");
        listener.onAdFailedToLoad(0);
        assertTrue(mAds.isIdle());
        mAds.prepareInterstitial(mActivity, "unit");
        assertTrue(mAds.isLoading());
    }
}
