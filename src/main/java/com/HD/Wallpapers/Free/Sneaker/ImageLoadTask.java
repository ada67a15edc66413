/*
 * An AsyncTask that opens an asset, decodes it and stores the drawable in ImageCache on the worker
 * thread, then hands it to the view on the main thread. Each instance can run only once, so
 * ImageCache.get needs a new task for every miss.
 */
package com.HD.Wallpapers.Free.Sneaker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an asset image off the main thread and caches it. The image is set only on a view whose
 * tag still names the path, since a recycled view may wait for another image by then.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {
	private final ImageView imageView;
	private final String path;
	private final Context context;

	public ImageLoadTask(ImageView imageView, String path) {
		this.imageView = imageView;
		this.path = path;
		// Only the application context is kept; it serves the assets, the resources and the cache
		// lookup.
		this.context = imageView.getContext().getApplicationContext();
	}

	@Override
	protected BitmapDrawable doInBackground(Void... params) {
		try {
			InputStream in = context.getAssets().open(path);
			try {
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				// decodeStream returns null for data it cannot decode; nothing is cached then, and
				// the view keeps its image.
				if (bitmap == null) {
					return null;
				}
				BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
				ImageCache.getInstance(context).put(path, drawable);
				return drawable;
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(BitmapDrawable drawable) {
		if (drawable != null && path.equals(imageView.getTag())) {
			imageView.setImageDrawable(drawable);
		}
	}
}
