/*
 * Shared helpers for the Robolectric screen tests: a table of the seven galleries with the classes
 * and resources each uses, and steps that drive a screen. Tests build their parameters from
 * GALLERIES, then use idle and waitUntil to run the main-looper work that clicks and background
 * image decoding queue. chooseFromContextMenu chains a long press, the dialog it opens and an item
 * click, idling after each step so the next one sees the result. newGlide discards the one Glide
 * instance so no load from an earlier test is still pending. read and asset give the raw bytes of
 * asset files to check against what the screens produce.
 */
package com.HD.Wallpapers.Free.Sneaker;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The seven galleries, and the steps the tests take on a screen as a person would. */
final class Screens {
	/** Grid screen, photo screen, asset folder, photo files, titles, captions, screen title. */
	static final List<Object[]> GALLERIES = Arrays.asList(new Object[][] {
			{ Gallery212276.class, Gallery212276_Content.class, "Gallery212276/gallery_0", R.array.Gallery212276_photo_files,
					R.array.Gallery212276_photo_titles, R.array.Gallery212276_photo_captions,
					R.string.Gallery212276_activity_title },
			{ Gallery212277.class, Gallery212277_Content.class, "Gallery212277/gallery_1", R.array.Gallery212277_photo_files,
					R.array.Gallery212277_photo_titles, R.array.Gallery212277_photo_captions,
					R.string.Gallery212277_activity_title },
			{ Gallery212278.class, Gallery212278_Content.class, "Gallery212278/gallery_3", R.array.Gallery212278_photo_files,
					R.array.Gallery212278_photo_titles, R.array.Gallery212278_photo_captions,
					R.string.Gallery212278_activity_title },
			{ Gallery212279.class, Gallery212279_Content.class, "Gallery212279/gallery_2", R.array.Gallery212279_photo_files,
					R.array.Gallery212279_photo_titles, R.array.Gallery212279_photo_captions,
					R.string.Gallery212279_activity_title },
			{ Gallery212280.class, Gallery212280_Content.class, "Gallery212280/gallery_4", R.array.Gallery212280_photo_files,
					R.array.Gallery212280_photo_titles, R.array.Gallery212280_photo_captions,
					R.string.Gallery212280_activity_title },
			{ Gallery212282.class, Gallery212282_Content.class, "Gallery212282/gallery_5", R.array.Gallery212282_photo_files,
					R.array.Gallery212282_photo_titles, R.array.Gallery212282_photo_captions,
					R.string.Gallery212282_activity_title },
			{ Gallery212283.class, Gallery212283_Content.class, "Gallery212283/gallery_6", R.array.Gallery212283_photo_files,
					R.array.Gallery212283_photo_titles, R.array.Gallery212283_photo_captions,
					R.string.Gallery212283_activity_title } });

	/** Where the screens copy a photo before they hand it to the "Set as" chooser. */
	static File wallpaperFolder() {
		// Only builds the path; nothing here creates the folder or checks that it exists.
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Sneaker Wallpapers");
	}

	/** The photo that Glide loaded into the view, also while it fades in over the thumbnail; or null. */
	static Bitmap glidePhoto(ImageView view) {
		// During a crossfade the view holds a TransitionDrawable whose layer 1 is the incoming
		// photo and layer 0 the thumbnail, so the photo is unwrapped first; any other drawable,
		// such as a placeholder alone, gives null.
		Drawable photo = view.getDrawable();
		if (photo instanceof TransitionDrawable) {
			photo = ((TransitionDrawable) photo).getDrawable(1);
		}
		return photo instanceof GlideBitmapDrawable ? ((GlideBitmapDrawable) photo).getBitmap() : null;
	}

	/**
	 * Glide is one instance for the whole run. A photo load that an earlier test left running can lose
	 * its main-thread callback when Robolectric resets the looper, and a later load of the same photo
	 * then waits on it for ever; a new instance has no such load.
	 */
	static void newGlide() throws Exception {
		// tearDown is not public, so it is looked up by reflection and made accessible; invoking
		// it with a null target works only because it is static.
		Method tearDown = Glide.class.getDeclaredMethod("tearDown");
		tearDown.setAccessible(true);
		tearDown.invoke(null);
	}

	static void idle() {
		// Runs the main-looper tasks that are due now; delayed tasks stay queued because the clock
		// is not advanced.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets background work (image decoding) finish and runs what it hands to the main thread. */
	static void waitUntil(BooleanSupplier done) throws InterruptedException {
		// Polls at most 200 times with 25 ms sleeps, about five seconds, idling the main looper
		// after each sleep so results posted from background threads are delivered; if done is
		// still false the final assert fails the test.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/** Long-presses the view and picks the context menu item with the given title. */
	static void chooseFromContextMenu(View view, int titleResId) {
		// Fails the test here if nothing handled the long press, since then no context menu
		// opened.
		assertTrue(view.performLongClick());
		idle();
		// The context menu comes up as the most recent dialog, a platform AlertDialog whose list
		// holds one entry per menu item.
		ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		String wanted = view.getContext().getString(titleResId);
		for (int i = 0; i < items.getCount(); i++) {
			// Items are matched by their string form against the resolved title, so the first item
			// with exactly that text wins; idling after the click lets the screen's menu handler
			// run before returning.
			if (wanted.equals(items.getItemAtPosition(i).toString())) {
				shadowOf(items).performItemClick(i);
				idle();
				return;
			}
		}
		// Reached only when no item's text matched.
		fail("no context menu item " + wanted);
	}

	static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// Copies in 4096-byte chunks until read returns -1 at end of stream; the stream is closed
		// afterwards, so callers must not reuse it.
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	static byte[] asset(String path) throws IOException {
		// path is relative to the app's assets folder, in the same form as the GALLERIES asset
		// folders such as Gallery212276/gallery_0.
		return read(RuntimeEnvironment.getApplication().getAssets().open(path));
	}

	/**
	 * Static helpers only; no instances.
	 */
	private Screens() {
	}
}
