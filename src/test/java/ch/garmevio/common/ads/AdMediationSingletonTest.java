package ch.garmevio.common.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The banner: buy-pro until an ad has loaded, then the ad (buy-pro again while idle). */
@RunWith(RobolectricTestRunner.class)
public class AdMediationSingletonTest {
    private final AdMediationSingleton mAds = AdMediationSingleton.INSTANCE;
    private FrameLayout mContainer;

    @Before
    public void setUp() {
        // the singleton outlives a test: start without an AdView
        ReflectionHelpers.setField(mAds, "mAdView", null);
        ReflectionHelpers.setField(mAds, "mAdWasLoaded", false);
        ReflectionHelpers.setField(mAds, "mInactivityState", false);
        mContainer = newContainer();
        mAds.onCreate(mContainer);
        mAds.onResume(mContainer);
    }

    @After
    public void tearDown() {
        mAds.onPause(mContainer); // stops the check timer
    }

    private static FrameLayout newContainer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        return container;
    }

    @Test
    public void showsBuyProUntilTheAdLoadsThenTheAd() {
        assertEquals(2, mContainer.getChildCount());
        View buyPro = mContainer.getChildAt(0);
        assertTrue(buyPro instanceof CustomBuyProView);
        assertEquals(View.VISIBLE, buyPro.getVisibility());

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, buyPro.getVisibility());
        assertTrue(mContainer.getChildAt(1) instanceof AdView);
        assertEquals(View.VISIBLE, mContainer.getChildAt(1).getVisibility());
    }

    @Test
    public void inactivityShowsBuyProAndPauseMovesTheAdToTheNextScreen() {
        shadowOf(Looper.getMainLooper()).idle();
        View buyPro = mContainer.getChildAt(0);
        View ad = mContainer.getChildAt(1);

        mAds.onInactivity();
        assertEquals(View.VISIBLE, buyPro.getVisibility());
        assertEquals(View.INVISIBLE, ad.getVisibility());
        mAds.onUserInteraction();
        assertEquals(View.INVISIBLE, buyPro.getVisibility());
        assertEquals(View.VISIBLE, ad.getVisibility());

        mAds.onPause(mContainer);
        assertEquals(View.INVISIBLE, mContainer.getVisibility());
        assertEquals(1, mContainer.getChildCount());
        mContainer = newContainer();
        mAds.onCreate(mContainer);
        mAds.onResume(mContainer);
        assertSame(ad, mContainer.getChildAt(1));
        // loaded before: the new screen's buy-pro view stays hidden
        assertEquals(View.INVISIBLE, mContainer.getChildAt(0).getVisibility());
    }
}
