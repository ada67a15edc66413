/*
 * Serves files packaged in the app's assets through a content provider, taking each URI path
 * without its leading slash as an asset path. onCreate caches the AssetManager that the open and
 * query methods share, and the platform calls it before any of them. Opening hands back the
 * asset's file descriptor directly, while query opens the same descriptor only to read its length
 * and then returns a one-row cursor describing the file. Insert, update and delete change nothing.
 */
package com.HD.Wallpapers.Free.Sneaker;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * A ContentProvider that serves the app's asset files through content:// URIs.
 */
public class FileAssetProvider extends ContentProvider {
  private AssetManager assetManager;

  /**
   * Builds the localized error text, with the URI formatted in, that is thrown as
   * FileNotFoundException when an asset cannot be opened.
   */
  private static String getUnableToOpenMessage(Uri uri) {
      return AndromoApplication.getInstance().getString(R.string.unable_to_open_file, uri);
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    return 0;
  }

  @Override
  public String getType(Uri uri) {
    // Every URI is reported as JPEG, matching the MIME type column that query returns.
    return "image/jpeg";
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    return null;
  }

  @Override
  public boolean onCreate() {
    assetManager = getContext().getAssets();
    return true;
  }

  @Override
  public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
    // Drops the leading slash, so a URI path of /images/a.jpg becomes images/a.jpg, resolved
    // relative to the assets folder.
    String assetPath = uri.getPath().substring(1);
    if (assetPath == null) {
      throw new FileNotFoundException(getUnableToOpenMessage(uri));
    }

    try {
      // openFd works only for assets stored uncompressed in the package; any IOException, such as
      // for a missing or compressed asset, is rethrown as FileNotFoundException.
      return assetManager.openFd(assetPath);
    } catch (IOException e) {
      throw new FileNotFoundException(getUnableToOpenMessage(uri));
    }
  }

  @Override
  public ParcelFileDescriptor openFile(Uri uri, String mode) {
    return null;
  }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts)
            throws FileNotFoundException {
        // Ignores the MIME filter and options and opens the asset exactly as openAssetFile does.
        String assetPath = uri.getPath().substring(1);
        if (assetPath == null) {
            throw new FileNotFoundException(getUnableToOpenMessage(uri));
        }

        try {
            return assetManager.openFd(assetPath);
        } catch (IOException e) {
            throw new FileNotFoundException(getUnableToOpenMessage(uri));
        }
    }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection,
                      String[] selectionArgs, String sortOrder) {
    // Zero stands for an unknown size: it stays zero when the asset cannot be opened, and an empty
    // asset is treated the same way.
    long fileSize = 0;

    {
      String assetPath = uri.getPath().substring(1);
      if (assetPath != null) {
        try {
          AssetFileDescriptor assetFd = assetManager.openFd(assetPath);
          if (assetFd != null) {
            fileSize = assetFd.getLength();
            try {
              // Only the length was needed, so the descriptor is closed at once.
              assetFd.close();
            } catch (IOException e) {
              // Close failures are ignored
            }
          }
        } catch (IOException e) {
          // Missing asset: the size column is left out
        }
      }
    }

    final String[] columns;
    // Columns and row values must stay in matching order; with a size of 2048 the row reads name,
    // 2048, image/jpeg, name.
    if (fileSize == 0) {
        columns = new String[] {OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.DATA};
    } else {
        columns = new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE,
                MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA};
    }
    MatrixCursor cursor = new MatrixCursor(columns);
    if (fileSize == 0) {
        cursor.addRow(new Object[] {
                uri.getLastPathSegment(),
                "image/jpeg",
                uri.getLastPathSegment()
        });
    } else {
        cursor.addRow(new Object[] {
                uri.getLastPathSegment(),
                fileSize,
                "image/jpeg",
                uri.getLastPathSegment()
        });
    }
    return cursor;
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    return 0;
  }
}
