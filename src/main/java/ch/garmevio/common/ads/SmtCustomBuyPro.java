/*
 * Serves the buy-pro placeholder as an AdMob custom event banner. On each request it builds a
 * CustomBuyProView and replaces its click handlers with one that opens the app link, logs the
 * click and reports it to the mediation listener. The view is then handed over as the received ad.
 * When the app store hides the buy-pro offer, the request is reported as failed instead.
 */
package ch.garmevio.common.ads;

import android.app.Activity;
import android.view.View;

import ch.garmevio.common.app.GarmevioApp;
import ch.garmevio.common.links.AppLinks;
import ch.garmevio.common.managers.AnalyticsManager;

import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBanner;
import com.google.ads.mediation.customevent.CustomEventBannerListener;

/**
 * Custom banner event for using the custom mediation adapter in AdMob
 */
public class SmtCustomBuyPro implements CustomEventBanner {

    /**
     * Holds no resources, so there is nothing to release.
     */
    @Override
    public void destroy() {
    }

    @Override
    public void requestBannerAd(final CustomEventBannerListener listener, final Activity activity,
                                String label, String serverParameter, AdSize adSize, MediationAdRequest mediationAdRequest, Object customEventExtra) {

        // do not render when the app store hides the buy pro offer
        GarmevioApp app = GarmevioApp.getAppContext();
        if (!app.getAppStore().hideBuyPro()) {

            View customBuyProView = new CustomBuyProView(activity);
            // This handler always opens the app link and never the billing activity. It replaces
            // CustomBuyProView.onClick() on every clickable view, so the listener hears each click.
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any Throwable from opening the link, from analytics or from the listener is
                    // swallowed, so a failed click ends here.
                    try {
                        String url = AppLinks.getAppLink(GarmevioApp.getAppContext().getThisApp(), 2);
                        AppLinks.openAppLink(activity, url);
                        if (v.getId() == R.id.mAdHeart) {
                            AnalyticsManager.sendEvent("CustomEvent", "CustomBuyProHeartClicked");

                        } else {
                            AnalyticsManager.sendEvent("CustomEvent", "CustomBuyProClicked");
                        }
                        // Reported after the link is opened, in the order click, present screen,
                        // leave application.
                        listener.onClick();
                        listener.onPresentScreen();
                        listener.onLeaveApplication();
                    } catch (Throwable ignored) {
                    }
                }
            };
            // The root view gets the handler too, so a click anywhere on the banner is reported.
            customBuyProView.setOnClickListener(onClickListener);
            customBuyProView.findViewById(R.id.mCustomBuyPro).setOnClickListener(onClickListener);
            customBuyProView.findViewById(R.id.mAdBanner).setOnClickListener(onClickListener);
            View adHeart = customBuyProView.findViewById(R.id.mAdHeart);
            adHeart.setOnClickListener(onClickListener);
            // The view is handed over only after every handler is set.
            listener.onReceivedAd(customBuyProView);
        } else {
            listener.onFailedToReceiveAd();
        }
    }
}
