/*
 * install registers one instance for MediaStore.AUTHORITY in Robolectric's resolver. From then on,
 * inserts append to paths and queries look paths up, so row n holds paths.get(n - 1).
 */
package com.HD.Wallpapers.Free.Sneaker;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowContentResolver;

/**
 * The device's media store as an app targeting API 28 sees it: rows are found and inserted by
 * their _data path. Robolectric's own media provider refuses _data, as for newer targets.
 */
final class LegacyMediaStore extends ContentProvider {
	/**
	 * Index i holds the path of the row whose _ID is i + 1; rows are never removed.
	 */
	final List<String> paths = new ArrayList<String>();

	static LegacyMediaStore install() {
		LegacyMediaStore store = new LegacyMediaStore();
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, store);
		return store;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media._ID });
		// Only the first selection argument is read, taken as the path; an unknown path gives an
		// empty cursor.
		int row = paths.indexOf(selectionArgs[0]);
		if (row >= 0) {
			cursor.addRow(new Object[] { row + 1 });
		}
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		paths.add(values.getAsString(MediaStore.Images.Media.DATA));
		// The id is the new list size: the first insert returns id 1, which maps to paths.get(0).
		return ContentUris.withAppendedId(uri, paths.size());
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
