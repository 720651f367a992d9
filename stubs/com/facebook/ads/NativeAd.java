// Stand-in for the Facebook Audience Network SDK, which cannot be had here: the members this project calls.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in: a native ad with plain values. loadAd() reports onAdLoaded() through the main looper;
 * a click on a registered view reports onAdClicked().
 */
public class NativeAd implements Ad {
    private final Context mContext;
    private final String mPlacementId;
    private AdListener mAdListener;
    private final List<View> mRegisteredViews = new ArrayList<>();

    /** Stand-in: an image of the ad; it is never downloaded. */
    public static class Image {
        private final int mWidth;
        private final int mHeight;

        Image(int width, int height) {
            mWidth = width;
            mHeight = height;
        }

        public int getWidth() {
            return mWidth;
        }

        public int getHeight() {
            return mHeight;
        }
    }

    public NativeAd(Context context, String placementId) {
        mContext = context;
        mPlacementId = placementId;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mAdListener != null) {
                    mAdListener.onAdLoaded(NativeAd.this);
                }
            }
        });
    }

    public String getAdTitle() {
        return "Ad";
    }

    public String getAdBody() {
        return "An ad";
    }

    public String getAdSocialContext() {
        return "";
    }

    public String getAdCallToAction() {
        return "Open";
    }

    public Image getAdIcon() {
        return new Image(128, 128);
    }

    public Image getAdCoverImage() {
        return new Image(1200, 628);
    }

    /** Shows a plain grey square in place of the image. */
    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
        imageView.setImageDrawable(new ColorDrawable(Color.GRAY));
    }

    public void registerViewForInteraction(View view, List<View> clickableViews) {
        unregisterView();
        for (View clickable : clickableViews) {
            clickable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mAdListener != null) {
                        mAdListener.onAdClicked(NativeAd.this);
                    }
                }
            });
            mRegisteredViews.add(clickable);
        }
    }

    public void unregisterView() {
        for (View clickable : mRegisteredViews) {
            clickable.setOnClickListener(null);
        }
        mRegisteredViews.clear();
    }
}
