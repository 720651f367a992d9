/*
 * Loads a medium-rectangle AdMob banner for the home screen's ad panel and reports the result back
 * to HomeFakeInterstitial. Each loadAd call builds a new AdView tied to the activity, and renderAd
 * hands back that same view.
 */
package ch.garmevio.ledflashlight.core.ads;

import android.content.res.Configuration;
import android.view.View;

import ch.garmevio.common.ads.AdMediationSingleton;
import ch.garmevio.common.app.GarmevioApp;
import ch.garmevio.common.tools.AppStore;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

class HomeAdMobMediumRectangleAds implements HomeFakeInterstitial.HomeFakeInterstitialCommon {
	@Override
	public void onClose() {
		//Do nothing
	}

	private AdView mAdView;

	private String getAdUnitID() {
		return GarmevioApp.getAppContext().getAppStore().getStore() == AppStore.STORE_12EGGS
				? "ca-app-pub-0000000000000000/0000000001"
				: "ca-app-pub-0000000000000000/0000000002";
	}

	@Override
	public void loadAd(final HomeFakeInterstitial home) {
		mAdView = new AdView(home);
		mAdView.setAdUnitId(getAdUnitID());
		mAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
		mAdView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				home.onAdLoaded();
			}

			@Override
			public void onAdFailedToLoad(int errorcode) {
				// Only a no-fill code goes to onNoFill; any other code goes to onAdError, which
				// HomeFakeInterstitial also routes into onNoFill.
				if (errorcode == AdRequest.ERROR_CODE_NO_FILL) {
					home.onNoFill();
				} else {
					home.onAdError();
				}
			}

		});
		AdRequest adRequest = AdMediationSingleton.generateAdRequest();
		mAdView.loadAd(adRequest);
	}

	@Override
	public View renderAd(HomeFakeInterstitial home, Configuration newConfig) {
		// newConfig is ignored, so after a rotation the view built in loadAd is simply attached
		// again.
		return mAdView;
	}

}
