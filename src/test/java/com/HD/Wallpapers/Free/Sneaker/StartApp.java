/*
 * Renders the launched app's first screen into an ARGB bitmap the size of its decor view and saves
 * it as a PNG under target.
 */
package com.HD.Wallpapers.Free.Sneaker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android would and writes a PNG of its first screen to target/app-start.png.
 * Not part of the test suite: run it with mvn -B test -Dtest=StartApp (it draws with Robolectric's
 * native graphics).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		View screen = MainActivityTest.launch().getWindow().getDecorView();
		// Bitmap.createBitmap throws when the width or height is zero, so the window must already
		// be laid out when launch returns.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		try (FileOutputStream out = new FileOutputStream("target/app-start.png")) {
			// PNG is lossless, so the quality argument 100 is ignored.
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
