/*
 * Manages one interstitial ad at a time through a small state machine. prepareInterstitial creates
 * and starts loading an ad only from IDLE. The ad's listener then moves the state to LOADED, or
 * back to IDLE on failure. show() displays the current ad and returns to IDLE, so the next prepare
 * builds a fresh one. Callers poll isLoaded(), isLoading() or isIdle() to decide when to show or
 * prepare. Pro builds outside the China store also send analytics events when an ad is requested
 * and when it is shown.
 */
package ch.garmevio.common.ads;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import ch.garmevio.common.app.GarmevioApp;
import ch.garmevio.common.managers.AnalyticsManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public enum AdInterstitialAds {
	INSTANCE;

	private enum LoadingState {
		LOADING, IDLE, LOADED
	}

	private static final String METADATA_KEY_ADMOB_MEDIATION_INTERSTITIAL_ID = "ADMOB_MEDIATION_INTERSTITIAL_ID";

	private InterstitialAd mInterstitialAd;
	private LoadingState mLoadingState = LoadingState.IDLE;

	/**
	 * Reads the interstitial unit id from the manifest meta-data. A missing tag throws an Error,
	 * while a failed package lookup is swallowed and the initial value is returned.
	 */
	private String getAdMobMediationId(Context context) {
		String ADMOB_MEDIATION_INTERSTITIAL_ID = "";
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle meta_data = appInfo.metaData;
			if (meta_data != null && meta_data.containsKey(METADATA_KEY_ADMOB_MEDIATION_INTERSTITIAL_ID)) {
				ADMOB_MEDIATION_INTERSTITIAL_ID = meta_data.getString(METADATA_KEY_ADMOB_MEDIATION_INTERSTITIAL_ID);
			} else {
				throw new Error("Manifest misses " + METADATA_KEY_ADMOB_MEDIATION_INTERSTITIAL_ID + " meta-data tag");
			}
		} catch (PackageManager.NameNotFoundException ignored) {
		}
		return ADMOB_MEDIATION_INTERSTITIAL_ID;
	}
	
	/**
	 * Gates the experiment analytics: true only for pro builds whose app store is not the China
	 * store.
	 */
	private boolean isProAndNotChina() {
		GarmevioApp app = GarmevioApp.getAppContext();
		return GarmevioApp.isPro() && !app.getAppStore().isChinaStore();				
	}


	public void prepareInterstitial(final Activity activity, String interstitialId) {
		// Calls made while LOADING or LOADED do nothing, so at most one load is in flight and a
		// loaded ad is not replaced.
		if (mLoadingState == LoadingState.IDLE) {
			final InterstitialAd interstitialAd = new InterstitialAd(activity);
			mInterstitialAd = interstitialAd;
			mInterstitialAd.setAdUnitId(interstitialId);
			AdRequest adRequest = new AdRequest.Builder().build();

			mInterstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					// An ad that show() or a newer prepare left behind changes no state.
					if (interstitialAd == mInterstitialAd)
						mLoadingState = LoadingState.LOADED;
				}

				@Override
				public void onAdFailedToLoad(int errorcode) {
					if (interstitialAd == mInterstitialAd)
						mLoadingState = LoadingState.IDLE;
					super.onAdFailedToLoad(errorcode);
				}

				@Override
				public void onAdOpened() {
					super.onAdOpened();
				}

			});
			// Set before loadAd, so the listener's later move to LOADED or IDLE is what the state
			// ends on.
			mLoadingState = LoadingState.LOADING;

			if (isProAndNotChina()) {
				String packageName = GarmevioApp.getAppContext().getPackageName();
				AnalyticsManager.sendEvent(
						"ExperimentChinaPro", "InterstitialWasRequested", packageName, null);				
			}
			mInterstitialAd.loadAd(adRequest);
		}
	}
	
	public void prepareInterstetial(final Activity activity) {
		String mediationId = getAdMobMediationId(GarmevioApp.getAppContext());
		prepareInterstitial(activity, mediationId);
	}

	public boolean isLoaded() {
		return mLoadingState == LoadingState.LOADED;
	}

	public boolean isLoading() {
		return mLoadingState == LoadingState.LOADING;
	}

	public boolean isIdle() {
		return mLoadingState == LoadingState.IDLE;
	}

	public void show() {
		if (mInterstitialAd != null) {
			if (isProAndNotChina()) {
				String packageName = GarmevioApp.getAppContext().getPackageName();
				AnalyticsManager.sendEvent(
						"ExperimentChinaPro", "InterstitialWasShown", packageName, null);				
			}
			mInterstitialAd.show();
		}
		// Reset even when no ad exists or it never loaded, so the next prepare starts a new
		// request.
		mLoadingState = LoadingState.IDLE;
	}
}
