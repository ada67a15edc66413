/*
 * Shows a grid of bundled photo thumbnails, opens a detail screen when one is tapped, and offers a
 * long-press menu to set a photo as wallpaper or share it. onCreate sizes square thumbnails from
 * the display and builds PhotoAdapter, whose ThumbnailHolder sends taps back through IntCallback
 * to accept and builds context menus whose item id is the adapter position. Wallpaper requests
 * pass through a storage-permission check that stores pendingRequestCode and pendingPosition for
 * onRequestPermissionsResult. setWallpaper then either streams the asset into WallpaperManager or
 * copies it to public Pictures, registers it with MediaStore and opens a Set as chooser. The
 * wallpaperPending flag is shared with WallpaperReceiver, which is registered in onCreate and
 * unregistered in onDestroy, so that only changes made from this screen show a success toast.
 */
package com.HD.Wallpapers.Free.Sneaker;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery212282 extends AndromoActivity implements IntCallback {
// ------------------------------------------------------------------------
// Fields
// ------------------------------------------------------------------------

	private static boolean wallpaperEnabled = !BuildFlags.isWallpaperDisabled();
	/**
	 * Static, like the wallpaper flag above, so the static ThumbnailHolder can read both when it
	 * decides whether to offer a context menu; this class never reassigns it.
	 */
	private static boolean shareEnabled = true;
	private static AndromoActivity.ParentChecker navHelper = new AndromoActivity.ParentChecker();

	@Override
	protected boolean isParentReachable () {
		// Delegates the up-navigation check to the shared ParentChecker with the key "material".
		return navHelper.isReachable(this,"material");
	}

	@Override
	public String[] getParentClassNamesArray(){
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isDetailActivity() { return false; }

	@Override
	protected boolean isToolbarEnabled() { return true; }

// ------------------------------------------------------------------------
// Configuration
// ------------------------------------------------------------------------

	@Override
	protected boolean getHandleCustomWindowColor() { return false; }

	@Override
	protected String getActivityTitleForAnalytics() { return getString(R.string.Gallery212282_activity_title); }

	@Override
	protected String getActivityTypeForAnalytics() { return "Photo Index"; }

	@Override
	protected void setContentView() { setContentView(R.layout.photo_index_main); }

	/**
	 * Created in onCreate only when the layout contains the recycler view, so it stays null
	 * otherwise.
	 */
	PhotoAdapter adapter;

	/**
	 * Set to 2 by the wallpaper menu action so it matches the only case handled in
	 * onRequestPermissionsResult.
	 */
	int pendingRequestCode;
	/**
	 * Remembers which photo to use across the permission request, since the result callback
	 * carries only the request code.
	 */
	private int pendingPosition;

	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;

	/**
	 * -1 means not yet loaded; onCreate then fills it once from AdConfig.
	 */
	int configIndex = -1;

	private int lastIndex = -1;
	/**
	 * Set just before this screen writes a wallpaper and cleared by the receiver or on failure, so
	 * wallpaper changes made elsewhere produce no toast.
	 */
	private boolean wallpaperPending = false; // used to track wallpaper changes

	@Override
	public boolean onCreateOptionsMenu (Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed () {
		super.onBackPressed();
	}

// ------------------------------------------------------------------------
// Wallpaper broadcast receiver
// ------------------------------------------------------------------------

	final class WallpaperReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive (Context context, Intent intent) {
			// Clearing the flag after the toast stops a later, unrelated wallpaper change from
			// showing it again.
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

	/**
	 * Side length in pixels of each square thumbnail; 0 until onCreate computes it from the
	 * display.
	 */
	private int thumbnailSize = 0;
	private int spanCount = 0;
	private int layoutType = 1; // 0 is a list, 1 is a grid

	@Override
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy; the pair must stay matched, since
        // unregistering a receiver that was never registered throws.
        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        if (configIndex == -1) { configIndex = AdConfig.getConfigIndex(this); }

		setToolbarTitle(R.string.Gallery212282_activity_title);

		recyclerView = findViewById(R.id.recycler);
		if (recyclerView != null) {
			final Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
			// Starts from a third of the shorter display side, e.g. 1080x1920 gives min(360, 640)
			// = 360.
			thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			spanCount = display.getWidth() / thumbnailSize;
			// Rounds the column count up when the width is not an exact multiple: 1000x1800 gives
			// 333, then 1000/333 = 3, and 3 < 3.003 so 4 columns; 1080x1920 divides exactly and
			// stays at 3.
			if (spanCount < ((double) display.getWidth() / thumbnailSize)) { spanCount++; }
			// Recomputes the thumbnail size so the columns fill the width exactly, e.g. 1000/4 =
			// 250 px.
			thumbnailSize = display.getWidth() / spanCount;
			recyclerView.setHasFixedSize(true);

			// Any value other than 1 falls back to a single-column list.
			switch (layoutType) {
				case 0: layoutManager = new LinearLayoutManager(this); break;
				case 1: layoutManager = new GridLayoutManager(this, spanCount); break;
				default: layoutManager = new LinearLayoutManager(this); break;
			}

			recyclerView.setLayoutManager(layoutManager);

			// The activity itself is the IntCallback, so thumbnail taps arrive in accept.
			adapter = new PhotoAdapter(this, thumbnailSize, this);

			if (layoutType == 1) {
				// Spacing between cells is added only in grid mode.
				recyclerView.addItemDecoration(new SpacingDecoration(this, 4.0F));
			}

			recyclerView.setAdapter(adapter);
		}

        // Load ad for the initial content
        AdLoader.load(this, findViewById(R.id.contentAdLayout));
	}

// ------------------------------------------------------------------------
// Photo index view adapter
// ------------------------------------------------------------------------

	public static final class PhotoAdapter extends RecyclerView.Adapter {
		/**
		 * Shared instance from ImageCache.getInstance; it serves cached thumbnails and is handed a
		 * load task for the rest.
		 */
		private ImageCache imageLoader = null;
		Resources resources;
		/**
		 * Thumbnails are listed in this array, while getPhotoPath resolves the same position in
		 * R.array.Gallery212282_photo_files, so one position indexes both arrays.
		 */
		int photoFilesRes = R.array.Gallery212282_photo_index_files;
		String[] photoFiles;
		private int thumbSize;
		private IntCallback clickListener;
		private final LayoutInflater inflater;

		public PhotoAdapter(Context context, int size, IntCallback provider) {
			inflater = LayoutInflater.from(context);
			imageLoader = ImageCache.getInstance(context);
			resources = context.getResources();
			photoFiles = resources.getStringArray(photoFilesRes);
			thumbSize = size;
			clickListener = provider;
		}

		/**
		 * To render a "plain" view, just render the view, do nothing else.
		 */
		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder (ViewGroup parent, int viewType) {
			// Every entry uses one layout; the holder receives the computed size and the tap
			// listener.
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
			return new ThumbnailHolder(view, thumbSize, clickListener);
		}

		/**
		 * Render a "real" view via background task and set the final cookie.
		 */
		@Override
		public final void onBindViewHolder (RecyclerView.ViewHolder abstractView, int position) {
			ThumbnailHolder view = (ThumbnailHolder) abstractView;
			if ((view != null) && (view.thumbnail != null)) {
				// The asset path serves both as the cache key and as the view tag.
				String photoAsset = "Gallery212282/gallery_5/" + photoFiles[position];
				ImageLoadTask newTask = new ImageLoadTask(view.thumbnail, photoAsset);
				// The tag records which asset this view is waiting for; if the cache already holds
				// the drawable, it is shown at once and the tag is cleared.
				view.thumbnail.setTag(photoAsset);
				BitmapDrawable d = imageLoader.get(photoAsset, newTask);
				if (d != null) {
					view.thumbnail.setImageDrawable(d);
					view.thumbnail.setTag(null);
				}
			}
		}

		@Override
		public final int getItemCount() {
			return photoFiles.length;
		}

		public final static class ThumbnailHolder extends RecyclerView.ViewHolder
		implements View.OnClickListener, View.OnCreateContextMenuListener {
			ImageView thumbnail = null;
			private IntCallback listener;
			public ThumbnailHolder (View view, int size, IntCallback provider) {
				super(view);
				listener = provider;
				view.setOnClickListener(this);
				// The long-press menu is attached only when at least one of its two actions is
				// enabled, so an empty menu never appears.
				if (wallpaperEnabled || shareEnabled) { view.setOnCreateContextMenuListener(this); }
				thumbnail = view.findViewById(R.id.thumbnail);
				// Forces a square thumbnail of the computed size.
				if (thumbnail != null) { thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size)); }
			}

			@Override
			public final void onClick (View view) {
				if (listener != null) {
					// Reads the holder's current adapter position at click time rather than the
					// position it was bound at.
					final int position = getAdapterPosition();
					listener.accept(position);
				}
			}

			@Override
			public final void onCreateContextMenu (ContextMenu menu, View view,
												ContextMenu.ContextMenuInfo menuInfo) {
				// The position becomes the menu item id and the group id picks the action (1
				// wallpaper, 3 share); onContextItemSelected reads both back.
				final int position = getAdapterPosition();

				// Add some options to the context menu.
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (wallpaperEnabled) menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
				if (shareEnabled) menu.add(3, position, 0, R.string.photo_context_menu_share);
			}
		}
	}

	@Override
	public void onPause () {
		super.onPause();
	}

	@Override
	public void onResume () {
		super.onResume();
	}

	@Override
	public void onStart () {
		super.onStart();
	}

	@Override
	public void onStop () {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate.
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public void onDelayedAdLoad () {
		// After the base class's delayed-ad handling, reloads the ad into the same content slot
		// used in onCreate.
		super.onDelayedAdLoad();

		// Load the ad into the content layout
		AdLoader.load(this, findViewById(R.id.contentAdLayout));
	}

	@Override
	public void accept(int position) {
		try {
			// The detail screen is looked up by class name at run time; if it is not found, the
			// exception is swallowed and the tap does nothing.
			Intent detailsIntent = new Intent(Gallery212282.this, Class.forName("com.HD.Wallpapers.Free.Sneaker.Gallery212282_Content"));
			detailsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The detail screen receives the tapped position under the key index_position.
			detailsIntent.putExtra("index_position", position);
			ActivityLauncher.start(this, detailsIntent);
		} catch (ClassNotFoundException cnfe) { }
	}

// ------------------------------------------------------------------------
// Wallpaper code
// ------------------------------------------------------------------------

	/**
	 * Copy the bundled photo into the public pictures folder and return
	 * the file Uri of the copy.
	 */

	private Uri saveWallpaperFile(int position, boolean wallpapered) {

        // Return null on issues
        Uri newFile = null;

        // Get the path to the bundled file
        String fnam = getPhotoPath(position);
        if (fnam != "") {

            // Parse the path into a Uri
            Uri existing = Uri.parse(fnam);
            if (existing != null) {

                // Get the name and extension of the bundled file
                String fileNam = "image";
                String fileExt = ".jpg";
                String fileBas = existing.getLastPathSegment();
                fileExt = fileBas.substring(fileBas.lastIndexOf("."));
                // With wallpapered true, as attachWallpaper passes it, the copy is named wallpaper
                // plus the asset's own extension, e.g. an asset ending in red.png becomes
                // wallpaper.png.
                if (wallpapered) {
                    if ((fileBas != null) && (!"".equals(fileBas))) {
                        fileExt = fileBas.substring(fileBas.lastIndexOf("."));
                        fileNam = "wallpaper";
                    } else {
                        fileNam = "wallpaper";
                        fileExt = ".jpg";
                    }
                } else {
                    if ((fileBas != null) && (!"".equals(fileBas))) {
                        fileNam = fileBas;
                    } else {
                        fileExt = ".jpg";
                    }
                }

                // Determine a sane storage location for the file
                File fileDir;
                // Both branches point to a Sneaker Wallpapers folder under the public Pictures
                // directory; getExternalStoragePublicDirectory is only available from FROYO on.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    fileDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                            , File.separator + "Sneaker Wallpapers");
                } else {
                    fileDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Sneaker Wallpapers");
                }
                if (!fileDir.exists()) { fileDir.mkdirs(); }
                String finalNam, finalPath;
                String dirsPath = fileDir.getAbsolutePath();

                // Create a unique filename for new storage location
                if (dirsPath != null) {
                    finalNam = fileNam;
                    // Picks the first free name, so earlier saved copies are kept rather than
                    // overwritten.
                    finalPath = uniqueFileUri(dirsPath, finalNam, fileExt);
                } else {
                    finalPath = null;
                }
                if (finalPath != null) {
                    newFile = Uri.parse(finalPath);
                }

                // If the target file is known, copy the bundled data into it
                File target = null;
                if (newFile != null) {
                    // The path of the file Uri is the absolute location on external storage.
                    target = new File(newFile.getPath());
                }
                if (target != null) {
                    try {
                        AssetFileDescriptor fdescr = getResources().getAssets().openFd(fnam);
                        copyStream(fdescr, target);

                        // register a scan on the new file afterwards
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, newFile);
                        sendBroadcast(intent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Without the half-written copy no MediaStore row is made and nothing is offered.
                        target.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

        // Return the Uri of the target file, or null if none was determined
        return newFile;
    }

    /**
     * Register a media file entry for the wallpaper file that has been copied.
     */
    private static Uri registerMediaFile(final Context context, final File theFile) {
        // First looks up an existing MediaStore row by absolute path, so registering the same file
        // twice reuses its content Uri instead of inserting a second row.
        final String path = theFile.getAbsolutePath();
        final ContentResolver resolver = context.getContentResolver();

        final Cursor cursor = resolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                , new String[]{MediaStore.Images.Media._ID}
                , MediaStore.Images.Media.DATA + "=? "
                , new String[]{path}, null
        );

        if (cursor != null && cursor.moveToFirst()) {
            final int idx = cursor.getColumnIndex(MediaStore.Images.Media._ID);
            final int id = cursor.getInt(idx);
            // Builds the content Uri from the row id appended to the external images collection.
            final Uri imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            cursor.close();
            return imageUri;
        } else {
            if (cursor != null) {
                cursor.close();
            }
            // Only a file that exists on disk gets a new row; otherwise null tells attachWallpaper
            // there is nothing to offer.
            if (theFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, path);
                return resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

	/**
	 * Create a unique filename for the new file when it is being copied.
	 */
	private static String uniqueFileUri(String providedPath, String fileRoot, String fileExt) {
		String composed = fileRoot + fileExt;
		int initial = 0;
		File pathCheck = new File(providedPath, composed);
		// Tries root+ext, then root1+ext, root2+ext and so on; with wallpaper.jpg and
		// wallpaper1.jpg present, it returns the path ending in wallpaper2.jpg.
		while(pathCheck.exists()) {
			initial++;
			composed = fileRoot + initial + fileExt;
			pathCheck = new File(providedPath, composed);
		}
		return "file://" + providedPath + File.separator + composed;
	}

	/**
	 * Copy an asset file into a target file.
	 */
	private static void copyStream(AssetFileDescriptor ctx, File filePath) throws IOException {
		int ioBufSize = 8192;
		InputStream is = null;
		OutputStream os = null;
		try {
			byte[] bytes = new byte[ioBufSize];
			int count;
			is = new BufferedInputStream(ctx.createInputStream());
			os = new BufferedOutputStream(new FileOutputStream(filePath));
			// Copies in 8192-byte chunks until read returns -1 at the end of the asset.
			while ((count = is.read(bytes)) != -1) {
				os.write(bytes, 0, count);
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
			// Rethrown after logging so saveWallpaperFile can delete the partial copy and show its
			// failure toast.
			throw ioe;
		} finally {
			// Both streams are closed whether or not the copy succeeded.
			try {
				if (is != null) is.close();
				if (os != null) os.close();
			} catch (IOException ioe) {
				ioe.printStackTrace();
				throw ioe;
			}
		}
	}

	/**
	 * Create a photo file path reference.
	 */
	private String getPhotoPath(int position) {
		// Reads the full-photo array on each call; an empty entry makes it return an empty string,
		// which each caller checks before using the path.
		String[] photoFilesArray = getResources().getStringArray(R.array.Gallery212282_photo_files);
		if (!"".equals(photoFilesArray[position])) {
			return "Gallery212282/gallery_5/" + photoFilesArray[position];
		} else {
			return "";
		}
	}

	private void setWallpaper(int position) {
		if (wallpaperEnabled) {
			// Newer platforms, or cases where WallpaperSupport prefers a chooser, go through the
			// Set as chooser; otherwise the asset is streamed straight into WallpaperManager.
			if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || (WallpaperSupport.isChooserPreferred())) {
				attachWallpaper(position);
			} else {
				String fnam = getPhotoPath(position);
				if (fnam != "") {
					try {
						// Set before writing so the wallpaper-changed broadcast that follows shows
						// the success toast; reset in the catch because no broadcast will come.
						wallpaperPending = true;
						// try-with-resources closes the asset stream even if setStream throws.
						try (InputStream res = getResources().getAssets().open(fnam)) {
							WallpaperManager.getInstance(this).setStream(res);
						}
						getActivityTitleForAnalytics();
					} catch (IOException ioe) {
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	private void attachWallpaper(int position) {
		if (wallpaperEnabled) {
			String fnam = getPhotoPath(position);
			if (fnam != "") {
				/**
				 * Expose the wallpaper file as a downloadable, savable file on the device.
				 * Then use the exposed resource to launch a screen attach activity.
				 */
				Uri targetURI = saveWallpaperFile(position, wallpaperEnabled);
				// The copy is registered with MediaStore so the chooser receives a content Uri, to
				// which the grant flags below apply.
				Uri contentUri = registerMediaFile(this, new File(targetURI.getPath()));
				if (contentUri != null) {
					Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
					intent.setDataAndType(contentUri, "image/*");
					intent.putExtra("mimeType", "image/*");
					// Lets the app the user picks read and write the shared image.
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
					// Starts the chooser in a new task.
					chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getActivityTitleForAnalytics();
					try {
						startActivity(chooser);
					} catch (ActivityNotFoundException anfe) {
						// If no activity can handle the chooser, a WallpaperSupport fallback is
						// opened when one exists; otherwise the asset is written directly, as in
						// setWallpaper.
						if (WallpaperSupport.hasFallbackHandler()) { WallpaperSupport.openFallbackHandler(this); }
						else {
							try {
								if (fnam != "") {
									try {
										wallpaperPending = true;
										try (InputStream res = getResources().getAssets().open(fnam)) {
											WallpaperManager.getInstance(this).setStream(res);
										}
										getActivityTitleForAnalytics();
									} catch (IOException ioe) {
										wallpaperPending = false;
										Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
									}
								}
							} catch (NullPointerException npe) { /** fall through */ }
						}
					}
				}
			}
		}
	}

// ------------------------------------------------------------------------
// Handle context menu item specific user requests via switch statement
// ------------------------------------------------------------------------

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The item id carries the adapter position set in onCreateContextMenu.
		int position = item.getItemId();
		if (position != RecyclerView.NO_POSITION) {
			switch (item.getGroupId()) {
				case 1: // wallpaper
				{
					if (wallpaperEnabled) {
						// The request code and position are stored before asking, because the
						// answer arrives later in onRequestPermissionsResult.
						pendingRequestCode = 2;
						pendingPosition = position;

						if(ContextCompat.checkSelfPermission(this,
								Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

							// When a rationale is due, the request waits for the user to accept a
							// dialog; Cancel drops it and no wallpaper is set.
							if(ActivityCompat.shouldShowRequestPermissionRationale(this,
									Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

								String message = getString(R.string.file_save_permission_request);
								final DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										switch (which) {
											case DialogInterface.BUTTON_POSITIVE:
												ActivityCompat.requestPermissions(Gallery212282.this,
														new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
														pendingRequestCode);
												break;

											case DialogInterface.BUTTON_NEGATIVE:
												break;
										}
									}
								};
								new AlertDialog.Builder(this)
										.setMessage(message)
										.setPositiveButton(android.R.string.ok, dialogClickListener)
										.setNegativeButton(android.R.string.cancel, dialogClickListener)
                                        .create()
										.show();
							} else {
								ActivityCompat.requestPermissions(this,
										new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
										pendingRequestCode);
							}
						} else {
							// Permission already granted, so the wallpaper is set right away.
							setWallpaper(position);
						}
					}
					return true;
				}
				// Consumed without any action.
				case 2: // set as
				{
					return true;
				}
				case 3: // share
				{
					Intent shareIntent = null;
					if (shareEnabled) {
						String fnam = null;
						shareIntent = new Intent(Intent.ACTION_SEND);
						{
							shareIntent.setType("image/jpeg");
							fnam = getPhotoPath(position);
							if (fnam != "") {
								// The photo is offered through the app's FileAssetProvider
								// authority, with the asset path appended to the content Uri.
								shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.HD.Wallpapers.Free.Sneaker.provider.FileAssetProvider/" + fnam));
								shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
							} else {
								shareIntent = null;
							}
						}
					}
					// A blank photo entry leaves shareIntent null, so nothing is started.
					if (shareIntent != null) { startActivity(shareIntent); }
					return true;
				}
				default:
				{
					return super.onContextItemSelected(item);
				}
			}
		} else {
			return super.onContextItemSelected(item);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 2:
				// A grant sets the wallpaper for the remembered position; a denial or an empty
				// result, as when the request is interrupted, does nothing.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					setWallpaper(pendingPosition);
				}
				break;
			default: super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
}
