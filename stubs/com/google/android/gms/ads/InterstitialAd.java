// Stand-in for the Google Mobile Ads SDK, which cannot be had here: the members this project calls.
package com.google.android.gms.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in: a full-screen ad. loadAd() reports onAdLoaded() through the main looper; show() shows
 * a loaded ad once as a plain dialog that says "Ad" and reports onAdOpened().
 */
public class InterstitialAd {
    private final Context mContext;
    private AdListener mAdListener;
    private String mAdUnitId;
    private boolean mLoaded;

    public InterstitialAd(Context context) {
        mContext = context;
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mLoaded = true;
                if (mAdListener != null) {
                    mAdListener.onAdLoaded();
                }
            }
        });
    }

    public void show() {
        if (!mLoaded) {
            return;
        }
        mLoaded = false;
        new AlertDialog.Builder(mContext).setMessage("Ad").show();
        if (mAdListener != null) {
            mAdListener.onAdOpened();
        }
    }
}
