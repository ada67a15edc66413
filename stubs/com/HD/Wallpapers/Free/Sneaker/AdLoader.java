package com.HD.Wallpapers.Free.Sneaker;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad network's banner loader: it shows no ad and leaves the ad layout empty.
 */
public final class AdLoader {
	public static void load(Activity activity, LinearLayout adLayout) {
	}

	public static void load(Activity activity, LinearLayout adLayout, AdConfig.Placement placement) {
	}

	public static void reload() {
	}
}
