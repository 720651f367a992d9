// Stand-in for the old AdMob mediation API, which cannot be had here: the members this project calls.
package com.google.ads.mediation.customevent;

import android.view.View;

/**
 * Stand-in: what a CustomEventBanner tells the mediation about its banner.
 */
public interface CustomEventBannerListener {

    void onReceivedAd(View view);

    void onFailedToReceiveAd();

    void onClick();

    void onPresentScreen();

    void onLeaveApplication();
}
