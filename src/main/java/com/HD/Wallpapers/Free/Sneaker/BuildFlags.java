/*
 * Fixed switches of this build; isWallpaperDisabled always returns false.
 */
package com.HD.Wallpapers.Free.Sneaker;

/**
 * Settings of this build.
 */
public final class BuildFlags {
	/** True in a build that hides the wallpaper actions; this build offers them. */
	public static boolean isWallpaperDisabled() {
		return false;
	}
}
