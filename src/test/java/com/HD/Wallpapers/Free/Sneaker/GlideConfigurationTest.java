/*
 * Opens the Gallery212283 photo screen at its first photo with a fresh Glide, and checks the
 * bitmap config that Glide decodes the photo into.
 */
package com.HD.Wallpapers.Free.Sneaker;

import static com.HD.Wallpapers.Free.Sneaker.Screens.waitUntil;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GlideConfigurationTest {
	@Test
	public void photosAreDecodedInTheConfiguredFormat() throws Exception {
		Screens.newGlide();
		Gallery212283_Content screen = Robolectric.buildActivity(Gallery212283_Content.class,
				new Intent().putExtra("index_position", 0)).setup().get();
		// The pager's first child is the page at index 0, because the screen opens there.
		final ImageView photo = (ImageView) ((ViewPager) screen.findViewById(R.id.pager)).getChildAt(0).findViewById(R.id.photo);
		// The Glide load finishes asynchronously, so the test waits for a bitmap before reading
		// its config.
		waitUntil(() -> Screens.glidePhoto(photo) != null);
		assertEquals(Bitmap.Config.ARGB_8888, Screens.glidePhoto(photo).getConfig());
	}
}
