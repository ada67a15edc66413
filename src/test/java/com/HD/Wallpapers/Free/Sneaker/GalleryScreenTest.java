/*
 * Runs once per row of Screens.GALLERIES, opening each grid screen with Robolectric and checking
 * its thumbnails, taps, Up arrow and long-press menu. Each row gives seven values; the constructor
 * keeps the grid and photo classes, the asset folder, the file-name array id and the title id.
 * Thumbnail paths are the folder, a slash and a file name. The wallpaper test swaps in
 * LegacyMediaStore, and the share test reads the photo back through the asset provider.
 */
package com.HD.Wallpapers.Free.Sneaker;

import static com.HD.Wallpapers.Free.Sneaker.Screens.asset;
import static com.HD.Wallpapers.Free.Sneaker.Screens.chooseFromContextMenu;
import static com.HD.Wallpapers.Free.Sneaker.Screens.read;
import static com.HD.Wallpapers.Free.Sneaker.Screens.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The jobs of each gallery's thumbnail grid. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class GalleryScreenTest {
	/**
	 * {0} names each run after its grid class.
	 */
	@Parameters(name = "{0}")
	public static List<Object[]> galleries() {
		return Screens.GALLERIES;
	}

	private final Class<? extends Activity> gridClass;
	private final Class<? extends Activity> photoClass;
	private final String assetFolder;
	private final int filesArray;
	private final int screenTitle;

	public GalleryScreenTest(Class<? extends Activity> gridClass, Class<? extends Activity> photoClass,
			String assetFolder, int filesArray, int titlesArray, int captionsArray, int screenTitle) {
		this.gridClass = gridClass;
		this.photoClass = photoClass;
		this.assetFolder = assetFolder;
		this.filesArray = filesArray;
		this.screenTitle = screenTitle;
	}

	private RecyclerView openGrid() {
		// setupActivity creates, starts and resumes the screen and makes it visible, so the
		// RecyclerView has laid out its children; a child's index equals its adapter position
		// because the grid starts at the top.
		Activity grid = Robolectric.setupActivity(gridClass);
		return (RecyclerView) grid.findViewById(R.id.recycler);
	}

	@Test
	public void showsItsOwnPhotosAsSquareThumbnails() throws Exception {
		RecyclerView recycler = openGrid();
		assertEquals(3, recycler.getAdapter().getItemCount());
		final ImageView thumbnail = (ImageView) recycler.getChildAt(2).findViewById(R.id.thumbnail);
		assertEquals(thumbnail.getLayoutParams().width, thumbnail.getLayoutParams().height);
		// The thumbnail gets its bitmap only once the background decode finishes, so the test
		// waits instead of checking at once.
		waitUntil(() -> thumbnail.getDrawable() instanceof BitmapDrawable);
		String third = assetFolder + "/" + RuntimeEnvironment.getApplication().getResources().getStringArray(filesArray)[2];
		// The cached entry is read with a null task, which works only because the thumbnail load
		// has already put it in the cache.
		assertEquals(((BitmapDrawable) thumbnail.getDrawable()).getBitmap(),
				ImageCache.getInstance(thumbnail.getContext()).get(third, null).getBitmap());
	}

	@Test
	public void tapOpensThePhotoScreenAtThatPhoto() {
		RecyclerView recycler = openGrid();
		recycler.getChildAt(1).performClick();
		Intent started = shadowOf((Activity) recycler.getContext()).getNextStartedActivity();
		assertEquals(photoClass.getName(), started.getComponent().getClassName());
		// The photo screen learns which photo to show from the index_position extra, here 1 for
		// the second child.
		assertEquals(1, started.getIntExtra("index_position", -1));
	}

	@Test
	public void upReturnsToTheMainScreen() {
		AppCompatActivity grid = (AppCompatActivity) openGrid().getContext();
		assertTrue((grid.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
		assertEquals(grid.getString(screenTitle), grid.getTitle());
		shadowOf(grid).clickMenuItem(android.R.id.home);
		// Home must start the parent class that AndromoActivity finds, here MainActivity, and
		// finish the grid.
		assertEquals(MainActivity.class.getName(), shadowOf(grid).getNextStartedActivity().getComponent().getClassName());
		assertTrue(grid.isFinishing());
	}

	@Test
	public void longPressSetsTheWallpaperThroughTheSetAsChooser() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		LegacyMediaStore mediaStore = LegacyMediaStore.install();
		RecyclerView recycler = openGrid();
		Activity grid = (Activity) recycler.getContext();
		File folder = Screens.wallpaperFolder();
		// Two rounds on the same photo: the first must write wallpaper.jpg, and the second must
		// write wallpaper1.jpg beside it.
		for (String name : new String[] { "wallpaper.jpg", "wallpaper1.jpg" }) {
			chooseFromContextMenu(recycler.getChildAt(1), R.string.photo_context_menu_wallpaper);
			assertTrue(name, new File(folder, name).isFile());
			// The started chooser carries an ATTACH_DATA intent as its EXTRA_INTENT.
			Intent attach = shadowOf(grid).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
			// LegacyMediaStore numbers rows from 1, so the id minus 1 indexes its paths list, and
			// that entry must be the file just written.
			assertEquals(new File(folder, name).getPath(), mediaStore.paths.get((int) ContentUris.parseId(attach.getData()) - 1));
		}
	}

	@Test
	public void longPressSharesThePhotoThroughTheAssetProvider() throws Exception {
		RecyclerView recycler = openGrid();
		View second = recycler.getChildAt(1);
		chooseFromContextMenu(second, R.string.photo_context_menu_share);
		Intent send = shadowOf((Activity) recycler.getContext()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		String path = assetFolder + "/" + recycler.getResources().getStringArray(filesArray)[1];
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The share uses the asset provider's URI for the tapped photo, not a copied file, and
		// reading it must give the asset's bytes.
		assertEquals("content://com.HD.Wallpapers.Free.Sneaker.provider.FileAssetProvider/" + path, stream.toString());
		assertArrayEquals(asset(path), read(recycler.getContext().getContentResolver().openInputStream(stream)));
	}
}
