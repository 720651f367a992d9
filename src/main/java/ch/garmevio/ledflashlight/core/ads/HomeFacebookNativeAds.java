/*
 * Builds a Facebook native ad for the home screen's ad panel. loadAd starts an asynchronous
 * NativeAd load and reports the outcome to HomeFakeInterstitial, which then calls renderAd.
 * renderAd inflates the facebook_native_ad_unit layout, adds an AdChoicesView, and has inflateAd
 * fill in the text, icon and media and register the ad for clicks. onClose undoes that
 * registration, and all three act on the ad from the latest loadAd.
 */
package ch.garmevio.ledflashlight.core.ads;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.garmevio.common.app.GarmevioApp;
import ch.garmevio.common.tools.AppStore;
import ch.garmevio.common.tools.Tools;
import ch.garmevio.ledflashlight.core.R;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdViewAttributes;

import java.util.Collections;

class HomeFacebookNativeAds implements HomeFakeInterstitial.HomeFakeInterstitialCommon {

    private NativeAd mNativeAd;
    private NativeAdViewAttributes adViewAttributes = new NativeAdViewAttributes()
            .setBackgroundColor(Color.TRANSPARENT)
            .setTitleTextColor(Color.WHITE)
            .setButtonColor(Color.WHITE);

    @Override
    public void onClose() {
        // onClose can run from pause or LED off before any load has happened, hence the null
        // check.
        if (mNativeAd != null) {
            mNativeAd.unregisterView();
        }
    }

    private NativeAdView.Type getAdViewType(Activity activity) {
        int h = activity.getWindow().getDecorView().getHeight(); // in px
        return getAdViewType((int) Tools.pxToDp(h));
    }

    private NativeAdView.Type getAdViewType(int height) {
        return (height >= 400)
                ? NativeAdView.Type.HEIGHT_400
                : (height >= 300)
                ? NativeAdView.Type.HEIGHT_300
                : (height >= 120)
                ? NativeAdView.Type.HEIGHT_120
                : NativeAdView.Type.HEIGHT_100;
    }

    private NativeAdView.Type getAdViewType(Activity activity, Configuration newConfig) {
        NativeAdView.Type adViewType;

        if (newConfig == null) {
            adViewType = getAdViewType(activity);
        } else {
            int w = activity.getWindow().getDecorView().getWidth();
            int h = activity.getWindow().getDecorView().getHeight();

            final int minUsableLedGoalFrameHeight =
                    (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
                            ? Math.min(w, h)
                            : Math.max(w, h);
            adViewType = getAdViewType((int) Tools.pxToDp(minUsableLedGoalFrameHeight));
        }

        return adViewType;
    }

    @Override
    public View renderAd(HomeFakeInterstitial home, Configuration newConfig) {
        LinearLayout adView = null;
        // Any failure while building is only logged: the result is null if inflation failed,
        // otherwise the layout as far as it was filled.
        try {
            adView = (LinearLayout) home
                            .getLayoutInflater()
                            .inflate(
                                    R.layout.facebook_native_ad_unit,
                                    null);

            AdChoicesView adChoicesView = new AdChoicesView(home, mNativeAd, true);
            // Index 0 makes the AdChoices view the layout's first child.
            adView.addView(adChoicesView, 0);

            inflateAd(mNativeAd, adView, home);

        } catch (Exception e) {
            Log.d(getClass().getSimpleName(), "", e);
        } finally {
            // The show time is stamped even when building fails, and since renderAd runs as soon
            // as the ad loads, the stamp marks load time rather than display time.
            home.setInterstitialLasttimeShown();
        }

        return adView;
    }

    private static void inflateAd(
            NativeAd ad,
            View view,
            Context context) {

        // A missing view id gives null here and a NullPointerException on first use, which ends in
        // renderAd's catch.
        ImageView nativeAdIcon = (ImageView) view.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = (TextView) view.findViewById(R.id.native_ad_title);
        TextView nativeAdBody = (TextView) view.findViewById(R.id.native_ad_body);
        MediaView nativeAdMedia = (MediaView) view.findViewById(R.id.native_ad_media);

        nativeAdMedia.setAutoplay(AdSettings.isVideoAutoplay());
        nativeAdMedia.setAutoplayOnMobile(AdSettings.isVideoAutoplayOnMobile());

        TextView nativeAdSocialContext = (TextView) view.findViewById(R.id.native_ad_social_context);
        Button nativeAdCallToAction = (Button) view.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdSocialContext.setText(ad.getAdSocialContext());
        nativeAdCallToAction.setText(ad.getAdCallToAction());
        nativeAdCallToAction.setVisibility(View.VISIBLE);

        nativeAdTitle.setText(ad.getAdTitle());
        nativeAdBody.setText(ad.getAdBody());

        // Download and display the ad icon.
        NativeAd.Image adIcon = ad.getAdIcon();
        NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);

        // Size the media view from the cover image, at most a third of the screen height.
        NativeAd.Image adCoverImage = ad.getAdCoverImage();
        int bannerWidth = adCoverImage.getWidth();
        int bannerHeight = adCoverImage.getHeight();

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width;
        // A freshly inflated layout has not been measured and reports width 0, so the screen width
        // stands in.
        if (view.getWidth() > 0) {
            width = view.getWidth();
        } else {
            width = metrics.widthPixels;
        }
        // Height keeps the cover image's aspect ratio, capped at a third of the screen: a 1080 px
        // width with a 1200x628 cover gives 1080 / 1200 * 628 = 565, and on a 1920 px tall screen
        // the cap is 640, so 565 is used. A zero cover width makes the ratio infinite, whose int
        // cast is Integer.MAX_VALUE, so the cap applies.
        nativeAdMedia.setLayoutParams(new LinearLayout.LayoutParams(
                width,
                Math.min((int) ((double) width / bannerWidth * bannerHeight), metrics.heightPixels / 3)));
        nativeAdMedia.setNativeAd(ad);
        // The media view is made non-clickable and only the call-to-action button is passed as
        // clickable below, so only the button is registered for ad clicks.
        nativeAdMedia.setClickable(false);

        // Register the CTA button to listen for clicks.
        ad.registerViewForInteraction(view, Collections.<View>singletonList(nativeAdCallToAction));
    }

    public String getAdId() {
        return GarmevioApp.getAppContext().getAppStore().getStore() == AppStore.STORE_12EGGS ? "" : "FACEBOOK_PLACEMENT_ID";
    }

    @Override
    public void loadAd(final HomeFakeInterstitial home) {
        // Each call replaces the previous NativeAd, so a later onClose unregisters only the newest
        // one.
        mNativeAd = new NativeAd(home, getAdId());
        mNativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                // No-fill goes to onNoFill, which may retry on AdMob; any other error goes to
                // onAdError.
                if (error == AdError.NO_FILL) {
                    home.onNoFill();
                } else {
                    home.onAdError();
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                home.onAdLoaded();
            }

            @Override
            public void onAdClicked(Ad ad) {

            }
        });

        mNativeAd.loadAd();
    }
}
