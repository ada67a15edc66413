package com.HD.Wallpapers.Free.Sneaker;

import android.content.Context;

/**
 * Stand-in for the ad network's settings; the ad network is not part of this app. The RUN_*
 * modes say when an interstitial runs the action it was shown for.
 */
public final class AdConfig {
	public static final int RUN_BEFORE_AD = 0;
	public static final int RUN_AFTER_SHOW = 1;
	public static final int RUN_AFTER_CLOSE = 2;
	public static final int RUN_AFTER_CLOSE_OR_SKIP = 3;

	public enum Placement {
		CONTENT
	}

	/** The ad configuration of a screen: this stand-in has only the one, 0. */
	public static int getConfigIndex(Context context) {
		return 0;
	}
}
