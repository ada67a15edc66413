/*
 * Static hooks that the screens consult before falling back from the chooser to the system
 * wallpaper picker.
 */
package com.HD.Wallpapers.Free.Sneaker;

import android.app.Activity;
import android.content.Intent;

/**
 * How the screens set a wallpaper when the "Set as" chooser is not the way.
 */
public final class WallpaperSupport {
	/** Below API 9, true sends the photo to the chooser anyway; the asset is set directly instead. */
	public static boolean isChooserPreferred() {
		return false;
	}

	/** True when the system's wallpaper picker can take over from a chooser that nobody handles. */
	public static boolean hasFallbackHandler() {
		// Needs AndromoApplication.onCreate to have run; a null result from resolveActivity means
		// no app handles the action.
		return new Intent(Intent.ACTION_SET_WALLPAPER)
				.resolveActivity(AndromoApplication.getInstance().getPackageManager()) != null;
	}

	public static void openFallbackHandler(Activity activity) {
		// With no handler, startActivity throws ActivityNotFoundException, so check
		// hasFallbackHandler first.
		activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
	}
}
