/*
 * Routes every screen start through one shared interstitial helper: the start is wrapped in a
 * Runnable, and the helper's ad mode decides when that Runnable runs.
 */
package com.HD.Wallpapers.Free.Sneaker;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens a screen behind the app's interstitial, which runs the start when its ad mode says so.
 */
public final class ActivityLauncher {
	static InterstitialHelperBase interstitial = new NoAdInterstitialHelper();

	public static void start(final Activity activity, final Intent intent) {
		interstitial.showInterstitial(new Runnable() {
			@Override
			public void run() {
				activity.startActivity(intent);
			}
		});
	}
}
