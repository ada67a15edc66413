/*
 * newInstance packs the page's path, texts and caption state into the arguments. onCreateView
 * reads them back, shows the cached thumbnail as Glide's placeholder, and marks the photo as
 * PhotoViewPager's active view on each touch. setCaptionsVisible may be called before or after the
 * view exists, because the state lives in the arguments.
 */
package com.HD.Wallpapers.Free.Sneaker;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * One page of a photo screen: the photo, loaded with Glide over the cached thumbnail, with its
 * title and caption. A long press on the photo opens the activity's context menu.
 */
public class PhotoViewerFragment extends Fragment {
	private static final String ARG_PATH = "path";
	private static final String ARG_TITLE = "title";
	private static final String ARG_CAPTION = "caption";
	private static final String ARG_CAPTIONS_VISIBLE = "captionsVisible";

	private ImageCache imageCache;
	private View captionPanel;

	public static PhotoViewerFragment newInstance(String path, String title, String caption,
			boolean captionsVisible, ImageCache imageCache) {
		PhotoViewerFragment fragment = new PhotoViewerFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PATH, path);
		args.putString(ARG_TITLE, title);
		args.putString(ARG_CAPTION, caption);
		args.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);
		fragment.setArguments(args);
		// The cache is a plain field, not an argument, so a fragment that the system re-creates
		// has none; onCreateView then falls back to the shared instance.
		fragment.imageCache = imageCache;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		Bundle args = getArguments();
		String path = args.getString(ARG_PATH);
		View view = inflater.inflate(R.layout.photo_viewer, container, false);
		((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
		((TextView) view.findViewById(R.id.caption)).setText(args.getString(ARG_CAPTION));
		captionPanel = view.findViewById(R.id.caption_panel);
		setCaptionsVisible(args.getBoolean(ARG_CAPTIONS_VISIBLE), false);

		ImageView photo = view.findViewById(R.id.photo);
		if (imageCache == null) {
			imageCache = ImageCache.getInstance(getActivity());
		}
		// On a miss the thumbnail is null, so Glide has no placeholder while the task decodes the
		// asset into the cache.
		BitmapDrawable thumbnail = imageCache.get(path, new ImageLoadTask(photo, path));
		Glide.with(this).load("file:///android_asset/" + path).placeholder(thumbnail).into(photo);
		photo.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (container instanceof PhotoViewPager) {
					((PhotoViewPager) container).activeView = v;
				}
				// Returning false leaves the event to the ImageView, so the long press that opens
				// the context menu still works.
				return false;
			}
		});
		registerForContextMenu(photo);
		return view;
	}

	/**
	 * Shows or hides the title and caption, fading them when asked. The state is kept in the
	 * arguments, so a page whose view is made later, or again, starts in it.
	 */
	public void setCaptionsVisible(boolean visible, boolean fade) {
		// The arguments must exist, so the fragment has to come from newInstance; before
		// onCreateView the panel is null and only the state is stored.
		getArguments().putBoolean(ARG_CAPTIONS_VISIBLE, visible);
		if (captionPanel == null) {
			return;
		}
		if (fade) {
			AlphaAnimation animation = visible ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
			animation.setDuration(300);
			captionPanel.startAnimation(animation);
		}
		captionPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}
