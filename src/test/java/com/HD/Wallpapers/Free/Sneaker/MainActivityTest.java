/*
 * Starts the app the way the launcher would, then checks the seven gallery titles in order and
 * that a tap opens the matching gallery.
 */
package com.HD.Wallpapers.Free.Sneaker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/** Starts the activity that the manifest marks MAIN/LAUNCHER, as Android does. */
	static Activity launch() throws ClassNotFoundException {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The class comes from the manifest's launcher entry, so the test follows whichever
		// activity the manifest marks, not MainActivity by name.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(launcher, launch).setup().get();
	}

	@Test
	public void startShowsTheSevenGalleriesAndATapOpensOne() throws Exception {
		Activity start = launch();
		// MainActivity sets the ListView itself as its content, so it is the first child of
		// android.R.id.content.
		ListView list = (ListView) ((ViewGroup) start.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(7, list.getCount());
		String[] titles = { "Red Sneakers", "Orange Sneakers", "Yellow Sneakers", "Green Sneakers", "Blue Sneakers",
				"Purple Sneakers", "Grey Sneakers" };
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], list.getItemAtPosition(i));
		}
		// Position 3 is Green Sneakers, whose gallery class is Gallery212278 because GALLERIES
		// lists Gallery212279 before it.
		list.performItemClick(list.getChildAt(3), 3, 3);
		assertEquals(Gallery212278.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
	}
}
