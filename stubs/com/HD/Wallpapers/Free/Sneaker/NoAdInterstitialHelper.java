package com.HD.Wallpapers.Free.Sneaker;

import android.app.Activity;

/**
 * Stand-in for the ad network's interstitial: it never has an ad, so the action it is shown for
 * runs at once.
 */
public class NoAdInterstitialHelper extends InterstitialHelperBase {
	@Override
	protected int getAdState() {
		return AdConfig.RUN_AFTER_CLOSE;
	}

	@Override
	protected boolean isClosed() {
		return true;
	}

	@Override
	protected boolean isLoaded() {
		return false;
	}

	@Override
	protected boolean shouldShowAd(Activity activity) {
		return false;
	}

	@Override
	protected void loadAd() {
	}

	@Override
	protected boolean tryShowAd() {
		return false;
	}
}
