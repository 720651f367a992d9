/*
 * Checks that the AdMediationSingleton banner is rebuilt for each screen: after onPause hides a
 * container and takes its banner out, onCreate and onResume on a new container add a new ad view
 * made with that container's context. setUp clears the singleton's private fields and runs
 * onCreate and onResume on a fresh container, and tearDown pauses it so its check timer does not
 * carry into the next test. Index 0 of a container holds the buy-pro view and index 1 the banner.
 */
package ch.garmevio.common.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The banner follows the user from screen to screen. */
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

    /**
     * Each call builds its own activity, so each container has its own context, which the
     * assertSame on contexts relies on.
     */
    private static FrameLayout newContainer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        return container;
    }

    @Test
    public void eachScreenGetsABannerOfItsOwn() {
        // Runs pending main-looper work before the first banner is read at index 1.
        shadowOf(Looper.getMainLooper()).idle();
        View ad = mContainer.getChildAt(1);

        mAds.onPause(mContainer);
        assertEquals(View.INVISIBLE, mContainer.getVisibility());
        // Only the buy-pro view is left: pausing removed the banner from the old container.
        assertEquals(1, mContainer.getChildCount());
        mContainer = newContainer();
        mAds.onCreate(mContainer);
        mAds.onResume(mContainer);
        View next = mContainer.getChildAt(1);
        assertNotSame(ad, next);
        assertSame(mContainer.getContext(), next.getContext());
        // the buy-pro view shows until the new banner has loaded
        assertEquals(View.VISIBLE, mContainer.getChildAt(0).getVisibility());
        // Once the posted work runs, the new banner counts as loaded and the buy-pro view is
        // hidden.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, mContainer.getChildAt(0).getVisibility());
    }
}
