/*
 * Queries and opens content URIs of the FileAssetProvider authority through the app's
 * ContentResolver. It checks the columns, the type and the errors that an app receiving a shared
 * photo would see.
 */
package com.HD.Wallpapers.Free.Sneaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What the asset provider tells an app that a photo was shared with. */
@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {
	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	/**
	 * The path after the authority is the asset path itself, folder and file name.
	 */
	private static Uri asset(String path) {
		return Uri.parse("content://com.HD.Wallpapers.Free.Sneaker.provider.FileAssetProvider/" + path);
	}

	@Test
	public void queryGivesTheNameSizeAndType() throws Exception {
		Cursor cursor = resolver.query(asset("Gallery212280/gallery_4/blue_2.jpg"), null, null, null, null);
		cursor.moveToFirst();
		assertEquals("blue_2.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
		// The size must equal the asset's byte count, read straight from the assets by
		// Screens.asset.
		assertEquals(Screens.asset("Gallery212280/gallery_4/blue_2.jpg").length,
				cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
		assertEquals("image/jpeg", resolver.getType(asset("Gallery212280/gallery_4/blue_2.jpg")));
	}

	@Test
	public void queryLeavesTheSizeOutWhenTheAssetIsMissing() {
		Cursor cursor = resolver.query(asset("Gallery212280/gallery_4/missing.jpg"), null, null, null, null);
		cursor.moveToFirst();
		assertEquals("missing.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
		// For a missing asset the SIZE column is absent, so getColumnIndex gives -1, while the
		// name still comes from the last path segment.
		assertEquals(-1, cursor.getColumnIndex(OpenableColumns.SIZE));
	}

	@Test
	public void openingAMissingAssetSaysItCannotBeOpened() {
		Uri missing = asset("Gallery212280/gallery_4/missing.jpg");
		try {
			resolver.openInputStream(missing);
			fail();
		} catch (FileNotFoundException e) {
			// The message must name the full URI after the fixed prefix.
			assertEquals("Unable to open file: " + missing, e.getMessage());
		}
	}
}
