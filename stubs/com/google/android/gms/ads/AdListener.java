// Stand-in for the Google Mobile Ads SDK, which cannot be had here: the members this project calls.
package com.google.android.gms.ads;

/**
 * Stand-in: receives the events of an AdView or an InterstitialAd. Every method does nothing.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }
}
