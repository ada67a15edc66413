/*
 * A ViewPager that lets the last touched photo keep a horizontal drag while that photo can still
 * move that way.
 */
package com.HD.Wallpapers.Free.Sneaker;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * The pager of layout photo_main. activeView is the photo that the user is touching, set by
 * PhotoViewerFragment: while it can still scroll the way of a drag, the drag is left to it
 * rather than turning the page. The screens clear it when another page is selected.
 */
public class PhotoViewPager extends ViewPager {
	View activeView;

	public PhotoViewPager(Context context) {
		super(context);
	}

	public PhotoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		// ViewPager asks canScroll before it takes a drag. dx is the finger's movement, so a drag
		// to the left (dx < 0) asks whether the photo can scroll right, in the positive direction.
		return (activeView != null && activeView.canScrollHorizontally(-dx))
				|| super.canScroll(v, checkV, dx, x, y);
	}
}
