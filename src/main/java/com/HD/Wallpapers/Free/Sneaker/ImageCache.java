/*
 * One process-wide LruCache that ImageLoadTask fills and the screens read; a read that misses
 * starts a load.
 */
package com.HD.Wallpapers.Free.Sneaker;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * The app's one cache of decoded asset images, keyed by asset path.
 */
public final class ImageCache {
	private static final int MAX_IMAGES = 64;
	private static ImageCache instance;

	/**
	 * Without a sizeOf override each entry counts as 1, so at most 64 images stay, and the least
	 * recently used one is dropped first.
	 */
	private final LruCache<String, BitmapDrawable> drawables = new LruCache<String, BitmapDrawable>(MAX_IMAGES);

	public static synchronized ImageCache getInstance(Context context) {
		if (instance == null) {
			instance = new ImageCache();
		}
		return instance;
	}

	/**
	 * Returns the cached image, or null after starting the task that loads it.
	 */
	public BitmapDrawable get(String path, ImageLoadTask task) {
		// The task is touched only on a miss, so passing null is allowed only for a path that is
		// already cached.
		BitmapDrawable drawable = drawables.get(path);
		if (drawable == null) {
			task.execute();
		}
		return drawable;
	}

	void put(String path, BitmapDrawable drawable) {
		drawables.put(path, drawable);
	}
}
