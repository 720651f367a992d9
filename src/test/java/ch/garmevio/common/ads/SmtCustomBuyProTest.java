/*
 * Calls SmtCustomBuyPro.requestBannerAd with a listener that records each callback as a word in
 * mEvents, then checks the whole sequence. In the default app the answer is a received buy-pro
 * view whose heart click opens the pro link and reports click, presentScreen and leaveApplication
 * in that order; under ChinaLedApp only failed is reported. Another test builds CustomBuyProView
 * from an attribute set, the constructor that layout inflation uses.
 */
package ch.garmevio.common.ads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.ads.mediation.customevent.CustomEventBannerListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ch.garmevio.common.links.AppLinks;
import ch.garmevio.common.tools.AppStore;
import ch.garmevio.ledflashlight.core.app.LedApp;

/** The custom mediation banner answers the listener with the buy-pro view, or with none. */
@RunWith(RobolectricTestRunner.class)
public class SmtCustomBuyProTest {

    /** An app in the China store, which hides buy-pro. */
    public static class ChinaLedApp extends LedApp {
        @Override
        public AppStore getAppStore() {
            return new AppStore() {
                @Override
                public int getStore() {
                    return AppStore.STORE_CHINA;
                }
            };
        }
    }

    /**
     * Callback names in order of arrival; the tests compare the whole list, so an extra or
     * reordered callback fails them.
     */
    private final List<String> mEvents = new ArrayList<>();
    /**
     * The view given to onReceivedAd; stays null if the request fails.
     */
    private View mReceived;

    private final CustomEventBannerListener mListener = new CustomEventBannerListener() {
        @Override public void onReceivedAd(View view) { mReceived = view; mEvents.add("received"); }
        @Override public void onFailedToReceiveAd() { mEvents.add("failed"); }
        @Override public void onClick() { mEvents.add("click"); }
        @Override public void onPresentScreen() { mEvents.add("presentScreen"); }
        @Override public void onLeaveApplication() { mEvents.add("leaveApplication"); }
    };

    /**
     * A fresh activity per request, so getNextStartedActivity on it sees only what the banner
     * starts.
     */
    private Activity request() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new SmtCustomBuyPro().requestBannerAd(mListener, activity, "label", "", null, null, null);
        return activity;
    }

    @Test
    public void answersWithABuyProViewWhoseHeartOpensTheProLink() {
        Activity activity = request();
        assertEquals(Arrays.asList("received"), mEvents);
        TextView top = (TextView) mReceived.findViewById(R.id.mTextTop);
        assertEquals(activity.getString(R.string.get_pro_button), top.getText().toString());

        mReceived.findViewById(R.id.mAdHeart).performClick();
        Intent link = shadowOf(activity).getNextStartedActivity();
        // The started intent's data must equal this pro link exactly.
        assertEquals(AppLinks.getAppLink(2, 2), link.getDataString());
        assertEquals(Arrays.asList("received", "click", "presentScreen", "leaveApplication"), mEvents);
    }

    @Test
    public void theViewBuiltFromALayoutShowsTheOffer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The two-argument constructor is the one inflation from a layout calls, so the offer text
        // must be set on that path too.
        View view = new CustomBuyProView(activity, Robolectric.buildAttributeSet().build());
        TextView top = (TextView) view.findViewById(R.id.mTextTop);
        assertEquals(activity.getString(R.string.get_pro_button), top.getText().toString());
    }

    @Test
    @Config(application = ChinaLedApp.class)
    public void answersWithNoAdWhereTheStoreHidesBuyPro() {
        request();
        // No view is received: failed must be the only callback.
        assertEquals(Arrays.asList("failed"), mEvents);
    }
}
