// Stand-in for the Facebook Audience Network SDK, which cannot be had here: the members this project calls.
package com.facebook.ads;

/**
 * Stand-in: receives the events of an ad.
 */
public interface AdListener {

    void onError(Ad ad, AdError error);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);
}
