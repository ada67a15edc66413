/*
 * Subclasses supply the layout, the toolbar switches and the names of their parent classes.
 * onCreate wires these in a fixed order, and onOptionsItemSelected turns the Home item into a
 * return to the first parent class that loads. getParentClass is the one lookup that both the Up
 * arrow and ParentChecker rely on.
 */
package com.HD.Wallpapers.Free.Sneaker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of every gallery and photo screen. onCreate applies the detail overrides to detail screens,
 * sets the subclass's content view, sets up the toolbar with Up to the parent screen, and posts
 * onDelayedAdLoad once the screen is up.
 */
public abstract class AndromoActivity extends AppCompatActivity {

	/**
	 * Tells whether a screen can go Up to its parent: the first class named by its
	 * getParentClassNamesArray() that exists. The navigation style names how the app is laid out;
	 * in the "material" style every screen goes Up to its parent.
	 */
	public static class ParentChecker {
		/**
		 * True only for an AndromoActivity whose getParentClass finds a class; any other activity
		 * gives false.
		 */
		public boolean isReachable(Activity activity, String navigationStyle) {
			return activity instanceof AndromoActivity
					&& ((AndromoActivity) activity).getParentClass() != null;
		}
	}

	protected abstract void setContentView();

	protected abstract boolean isToolbarEnabled();

	protected abstract boolean isParentReachable();

	protected abstract boolean isDetailActivity();

	protected abstract boolean getHandleCustomWindowColor();

	protected abstract String getActivityTitleForAnalytics();

	protected abstract String getActivityTypeForAnalytics();

	public abstract String[] getParentClassNamesArray();

	protected int getDetailOverridesResId() {
		return R.style.DetailOverrides_UnpinnedNoImage;
	}

	public void onDelayedAdLoad() {
	}

	protected void setToolbarTitle(int titleResId) {
		setTitle(titleResId);
	}

	/**
	 * Tries the names in array order and returns the first that loads, so a missing name followed
	 * by MainActivity's name gives MainActivity; an empty array, or one where every name is
	 * missing, gives null.
	 */
	Class<?> getParentClass() {
		for (String className : getParentClassNamesArray()) {
			try {
				return Class.forName(className);
			} catch (ClassNotFoundException e) {
				// try the next name
			}
		}
		return null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The overrides go into the theme before super.onCreate and setContentView, so every view
		// inflated afterwards already sees them.
		if (isDetailActivity()) {
			getTheme().applyStyle(getDetailOverridesResId(), true);
		}
		super.onCreate(savedInstanceState);
		setContentView();
		ActionBar toolbar = getSupportActionBar();
		// getSupportActionBar is null when the theme has no action bar and the subclass set no
		// toolbar; a hidden toolbar still gets the Up setting.
		if (toolbar != null) {
			if (!isToolbarEnabled()) {
				toolbar.hide();
			}
			toolbar.setDisplayHomeAsUpEnabled(isParentReachable());
		}
		// Posting to the decor view defers onDelayedAdLoad to a later main-loop pass, after this
		// onCreate has returned.
		getWindow().getDecorView().post(new Runnable() {
			@Override
			public void run() {
				onDelayedAdLoad();
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home && isParentReachable()) {
			Intent intent = new Intent(this, getParentClass());
			// CLEAR_TOP reuses a parent instance already in the task by removing the activities
			// above it, and finish drops this screen as well.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
