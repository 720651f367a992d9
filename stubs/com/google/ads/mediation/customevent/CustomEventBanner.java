// Stand-in for the old AdMob mediation API, which cannot be had here: the members this project calls.
package com.google.ads.mediation.customevent;

import android.app.Activity;

import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;

/**
 * Stand-in: a banner that an app serves itself through AdMob mediation.
 */
public interface CustomEventBanner {

    void destroy();

    void requestBannerAd(CustomEventBannerListener listener, Activity activity, String label,
                         String serverParameter, AdSize adSize, MediationAdRequest mediationAdRequest,
                         Object customEventExtra);
}
