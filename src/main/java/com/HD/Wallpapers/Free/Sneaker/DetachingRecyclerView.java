/*
 * A RecyclerView that clears its adapter whenever the view is detached from its window.
 */
package com.HD.Wallpapers.Free.Sneaker;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class DetachingRecyclerView extends RecyclerView {
	public DetachingRecyclerView(Context context) {
		super(context);
	}

	public DetachingRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DetachingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Runs after the superclass detach; swapping in null with true removes and recycles the
		// current item views and releases the old adapter.
		this.swapAdapter(null, true);
	}
}
