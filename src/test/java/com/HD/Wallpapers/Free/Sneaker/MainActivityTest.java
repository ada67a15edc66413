package com.HD.Wallpapers.Free.Sneaker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Test
	public void listsTheSevenGalleriesAndOpensTheTappedOne() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.HD.Wallpapers.Free.Sneaker");
		Activity activity = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		ListView list = (ListView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(7, list.getCount());
		assertEquals("Red Sneakers", list.getItemAtPosition(0));
		list.performItemClick(null, 3, 3);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Gallery212278.class.getName(), started.getComponent().getClassName());
	}
}
