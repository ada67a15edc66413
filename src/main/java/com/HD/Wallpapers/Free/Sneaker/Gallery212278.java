/*
 * Shows the bundled gallery images as a grid or list of thumbnails and lets the user open one, set
 * one as wallpaper or share one. A tap passes the adapter position to accept, which starts the
 * detail activity. A long press builds a context menu whose item id is that same position, and
 * onContextItemSelected turns it into a wallpaper or share action. Setting a wallpaper goes
 * through a storage permission check, then either copies the asset into public Pictures and offers
 * it to other apps, or streams it straight into WallpaperManager. The wallpaperPending flag links
 * that direct path to the broadcast receiver that shows the success toast.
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

@SuppressWarnings("StringConcatenationMissingWhitespace")
public class Gallery212278 extends AndromoActivity implements IntCallback {

	/**
	 * Created in onCreate only when the layout has a recycler view, so it stays null otherwise.
	 */
	Gallery212278.PhotoAdapter adapter;
	int configIndex = -1;
	/**
	 * Wallpaper actions are offered only when BuildFlags.isWallpaperDisabled() is false.
	 */
	private static final boolean featureEnabled = !BuildFlags.isWallpaperDisabled();
	/**
	 * Because this is true, every row gets a context menu listener and a share entry, whatever
	 * featureEnabled says.
	 */
	private static final boolean shareEnabled = true;
	private static final AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();
	private int selectedPosition = -1;
	/**
	 * Holds the chosen position while the storage permission request runs, so
	 * onRequestPermissionsResult can finish the same wallpaper action later.
	 */
	private int pendingItemId;
	/**
	 * Set true just before a direct WallpaperManager.setStream call and reset on failure; the
	 * receiver reads it to decide whether to show the success toast.
	 */
	private boolean wallpaperPending = false;
	private final BroadcastReceiver wallpaperReceiver = new Gallery212278.WallpaperChangedReceiver();

	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	protected void setContentView() {
		setContentView(R.layout.photo_index_main);
	}

	protected boolean isParentReachable() {
		return parentChecker.isReachable(this, "material");
	}
	
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}
	
	protected String getActivityTitleForAnalytics() {
		return (this.getString(R.string.Gallery212278_activity_title));
	}

	protected boolean getHandleCustomWindowColor() {
		return false;
	}
	
	protected boolean isDetailActivity() {
		return false;
	}

	protected boolean isToolbarEnabled() {
		return true;
	}

	/**
	 * Binds thumbnail file names from a string-array resource to grid cells; row clicks go to the
	 * IntCallback passed in, which is the activity.
	 */
	public static final class PhotoAdapter extends RecyclerView.Adapter {
		
		private ImageCache imageCache = null;
		
		/**
		 * Thumbnails come from this array, while wallpaper and share use
		 * R.array.Gallery212278_photo_files, so both arrays are read by the same position.
		 */
		int arrayResId = R.array.Gallery212278_photo_index_files;
		String[] photoFiles;
		Resources resources;
		private final LayoutInflater inflater;
		private int thumbSize;
		private IntCallback clickListener;
		
		public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
			ImageView thumbnail = null;
			private IntCallback clickListener;
			
			public PhotoViewHolder(View view, int thumbSize, IntCallback clickListener) {
				super(view);
				
				this.clickListener = clickListener;
				view.setOnClickListener(this);
				
				if(Gallery212278.featureEnabled || Gallery212278.shareEnabled) {
					view.setOnCreateContextMenuListener(this);
				}

				this.thumbnail = view.findViewById(R.id.thumbnail);
				if(thumbnail != null) {
					// Makes each thumbnail a square of thumbSize pixels, matching the column width
					// worked out in onCreate.
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
				}
			}

			@Override
			public final void onClick(View view) {
				if(clickListener != null) {
					// Reports the holder's position at click time, which can be NO_POSITION if the
					// item is no longer in the adapter.
					final int itemPosition = getAdapterPosition();
					clickListener.accept(itemPosition);
				}
			}
			
			@Override
			public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
				final int itemPosition = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if(Gallery212278.featureEnabled) {
					// Group 1 means wallpaper and group 3 means share; the item id is the adapter
					// position, which onContextItemSelected reads back as the photo index.
					menu.add(1, itemPosition, 0, R.string.photo_context_menu_wallpaper);
				}
				if(Gallery212278.shareEnabled) {
					menu.add(3, itemPosition, 0, R.string.photo_context_menu_share);
				}
			}
		}
		
		public PhotoAdapter(Context context, int thumbSize, IntCallback callback) {
			this.inflater = LayoutInflater.from(context);
			imageCache = ImageCache.getInstance(context);
			this.resources = context.getResources();
			this.photoFiles = this.resources.getStringArray(arrayResId);
			this.thumbSize = thumbSize;
			this.clickListener = callback;
		}
	
		@Override
		public final int getItemCount() {
			return photoFiles.length;
		}
	
		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			// Builds the asset path from the fixed folder names plus the thumbnail name, for
			// example a name of "a.jpg" gives "Gallery212278/gallery_3/a.jpg".
			final PhotoViewHolder viewHolder = (PhotoViewHolder) holder;

			if(viewHolder != null) {
				final ImageView view = viewHolder.thumbnail;
				if(view != null) {
					final String assetFilePath = "Gallery212278" + '/' + "gallery_3" + '/' + photoFiles[position];
					final ImageLoadTask imageTask = new ImageLoadTask(view, assetFilePath);
					view.setTag(assetFilePath);
					// On a cache hit the drawable is shown at once and the tag is cleared; on a
					// miss the tag stays set to the path and imageTask is handed to the cache.
					final BitmapDrawable cached = imageCache.get(assetFilePath, imageTask);
					if (cached != null) {
						view.setImageDrawable(cached);
						view.setTag(null);
					}
				}
			}
		}
	
		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
			return new PhotoViewHolder(view, thumbSize, this.clickListener);
		}
	}
	
	@Override
	public final void accept(int itemPosition) {
		try {
			Class<?> photoContentClass = Class.forName("com.HD.Wallpapers.Free.Sneaker" + ".Gallery212278_Content");
			Intent contentActivity = new Intent(this, photoContentClass);
			// CLEAR_TOP reuses an existing detail activity in the task rather than stacking
			// another copy on top of it.
			contentActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			contentActivity.putExtra("index_position", itemPosition);
			
			ActivityLauncher.start(this, contentActivity);
			
		} catch(ClassNotFoundException e) {
			;
		}
	}
	
	/**
	 * Returns "" when the photo_files entry at this position is empty, and the callers treat "" as
	 * having nothing to set or share; the position must be a valid index.
	 */
	private String getAssetPath(int position) {
		String assetPath = "";
		Resources rsrc = this.getResources();
		String[] photoFiles = rsrc.getStringArray(R.array.Gallery212278_photo_files);
		if (!"".equals(photoFiles[position])) {
			assetPath = "Gallery212278"
					+ '/'
					+ "gallery_3"
					+ '/'
					+ photoFiles[position];
		}
		return assetPath;
	}

	private Uri copyToPictures(int position, boolean forWallpaper) {
		String assetPath = getAssetPath(position);
		Uri pictureUri = null;
		if (assetPath != "") {
			Uri assetUri = Uri.parse(assetPath);
			if (assetUri != null) {
				String displayName = assetUri.getLastPathSegment();
				String extension = displayName.substring(displayName.lastIndexOf("."));
				// For a wallpaper the base name becomes "wallpaper" and the extension is kept, so
				// "shoe.png" is saved as "wallpaper.png" or as a numbered variant if that file
				// already exists.
				if (forWallpaper) {
					if (displayName == null || "".equals(displayName)) {
						displayName = "wallpaper";
						extension = ".jpg";
					}
					else {
						extension = displayName.substring(displayName.lastIndexOf("."));
						displayName = "wallpaper";
					}
				}
				else {
					if (displayName == null || "".equals(displayName)) {
						displayName = "image";
						extension = ".jpg";
					}
				}
				File pictureFolder = null;
				// From Froyo on, the public Pictures directory comes from the platform API; older
				// versions build the same path by hand from the storage root.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					pictureFolder = new File(
							Environment.getExternalStoragePublicDirectory(
									Environment.DIRECTORY_PICTURES), File.separator
							+ "Sneaker Wallpapers");
				}
				else {
					pictureFolder = new File(
							Environment.getExternalStorageDirectory()
									+ File.separator + "Pictures" + File.separator
									+ "Sneaker Wallpapers");
				}
				if (!pictureFolder.exists()) {
					pictureFolder.mkdirs();
				}
				String path = pictureFolder.getAbsolutePath();
				if (path != null) {
					path = uniqueFilePath(path, displayName, extension);
				}
				File pictureFile = null;
				if (path != null) {
					pictureUri = Uri.parse(path);
					if (pictureUri != null) {
						pictureFile = new File(pictureUri.getPath());
					}
				}
				if (pictureFile != null) {
					try {
						// AssetManager.openFd works only on assets stored uncompressed in the
						// package; any other asset throws here and ends in the catch.
						copyAsset(getResources().getAssets().openFd(assetPath), pictureFile);
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, pictureUri));
					} catch (IOException e) {
						e.printStackTrace();
						// Without the half-written copy no MediaStore row is made and nothing is offered.
						pictureFile.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
		return pictureUri;
	}

	@SuppressWarnings("SameParameterValue")
	private static Uri findOrInsertMediaUri(Context context,
			final File file) {
		Uri uri = null;
		Cursor cursor = null;
		final String path = file.getAbsolutePath();
		ContentResolver resolver = context.getContentResolver();
		cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ", new String[] { path }, null);
		if (cursor != null && cursor.moveToFirst()) {
			final int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
			uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
		}
		else if (file.exists()) {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DATA, path);
			uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		}
		if (cursor != null) {
			cursor.close();
		}
		return uri;
	}

	/**
	 * Adds a counter before the extension until the name is free, for example "wallpaper.jpg"
	 * taken gives "wallpaper1.jpg", then "wallpaper2.jpg", and so on.
	 */
	private static String uniqueFilePath(String directory, String fileName, String extension) {
		String uniquePath = fileName + extension;
		File pictureFile = new File(directory, uniquePath);
		if (pictureFile.exists()) {
			int counter = 0;
			do {
				counter++;
				uniquePath = fileName + counter + extension;
				pictureFile = new File(directory, uniquePath);
			}
			while (pictureFile.exists());
		}
		return ("file://" + directory + File.separator + uniquePath);
	}

	/**
	 * Streams the asset to the file in 8 KB chunks; both streams are closed in finally, and both
	 * read errors and close errors are passed on to the caller.
	 */
	private static void copyAsset(AssetFileDescriptor assetFile, File destinationFile) throws IOException {
		InputStream inputStream = null;
		OutputStream outputStream = null;
		try {
			byte[] buffer = new byte[8192];
			inputStream = new BufferedInputStream(assetFile.createInputStream());
			outputStream = new BufferedOutputStream(new FileOutputStream(destinationFile));
			while (true) {
				final int read = inputStream.read(buffer);
				if (read == -1) {
					break;
				}
				outputStream.write(buffer, 0, read);
			}
		} catch (final IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (outputStream != null) {
					outputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	private void setWallpaper(int position) {
		if (featureEnabled) {
			// From Gingerbread on, or when a chooser is preferred, the image is offered to other
			// apps through attachToWallpaperApp; otherwise the asset is streamed straight into
			// WallpaperManager.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.isChooserPreferred()) {
				attachToWallpaperApp(position);
			}
			else {
				String path = getAssetPath(position);
				if (path != "") {
					try {
						// Set before setStream so that the WALLPAPER_CHANGED broadcast caused by
						// this call finds the flag true and shows the success toast.
						wallpaperPending = true;
						try (InputStream inputStream = getResources().getAssets().open(path)) {
							WallpaperManager.getInstance(this).setStream(inputStream);
						}
						getActivityTitleForAnalytics();
					} catch (final IOException e) {
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	/**
	 * Copies the image to Pictures, gets a MediaStore content URI for the copy and opens a "set
	 * as" chooser for it with ACTION_ATTACH_DATA.
	 */
	private void attachToWallpaperApp(int position) {
		if (featureEnabled) {
			String path = getAssetPath(position);
			if (path != "") {
				Uri uri = copyToPictures(position, true);
				File pictureFile = new File(uri.getPath());
				Uri imageUri = findOrInsertMediaUri(this, pictureFile);
				if (imageUri != null) {
					final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
					intent.setDataAndType(imageUri, "image/*");
					intent.putExtra("mimeType", "image/*");
					// Grants the chosen app read and write access to the content URI for this
					// intent.
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					final Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
					// NEW_TASK lets the chosen app run in its own task.
					chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getActivityTitleForAnalytics();
					try {
						this.startActivity(chooser);
					} catch (ActivityNotFoundException e) {
						// When no app handles the chooser, a fallback handler is opened if there
						// is one; otherwise the asset is set directly, just as on the older-SDK
						// path.
						if (WallpaperSupport.hasFallbackHandler()) {
							WallpaperSupport.openFallbackHandler(this);
						}
						else {
							try {
								if (path != "") {
									try {
										wallpaperPending = true;
										try (InputStream inputStream = getResources().getAssets().open(path)) {
											WallpaperManager.getInstance(this).setStream(inputStream);
										}
										getActivityTitleForAnalytics();
									} catch (final IOException ioe) {
										wallpaperPending = false;
										Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
									}
								}
							} catch (final NullPointerException ne) {
								;
							}
						}

					}
				}
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The receiver is registered here and unregistered in onDestroy, so it listens for the
		// whole life of the activity.
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		this.registerReceiver(wallpaperReceiver, filter);
		// -1 means the config index has not been read yet.
		if(configIndex == -1) {
			configIndex = AdConfig.getConfigIndex(this);
		}

		this.setToolbarTitle(R.string.Gallery212278_activity_title);
		
		this.recyclerView = this.findViewById(R.id.recycler);
		if(recyclerView != null) {
			WindowManager wm  = (WindowManager) getSystemService(WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			
			// Size thumbnails so that whole columns fill the screen width
			thumbSize = Math.min(display.getWidth()/3, display.getHeight()/3);
			// The count is rounded up so columns cover the full width; for example 1920x1080 gives
			// min(640,360)=360, then 1920/360=5, raised to 6 since 5 < 5.33.
			spanCount = display.getWidth()/thumbSize;
			if(spanCount < (double) display.getWidth() / thumbSize) {
				++spanCount;
			}
			// Continuing the example, 1920/6 gives 320 px thumbnails; on 1080x1920 it gives 3
			// columns of 360 px.
			thumbSize = display.getWidth() / spanCount;
			
			
			recyclerView.setHasFixedSize(true);

			// layoutType 1 (the default) gives a grid with spanCount columns; 0 or any other value
			// gives a single-column list.
			switch (this.layoutType) {
				case 0:
					this.layoutManager = new LinearLayoutManager(this);
					break;
				case 1:
					this.layoutManager = new GridLayoutManager(this,spanCount);
					break;
				default:
					this.layoutManager = new LinearLayoutManager(this);
					break;
			}

			this.recyclerView.setLayoutManager(layoutManager);
			this.adapter = new Gallery212278.PhotoAdapter(this, thumbSize, this);
			if(this.layoutType == 1) {
				// Spacing is added only in grid mode.
				this.recyclerView.addItemDecoration(new SpacingDecoration(this, 4.0F));
			}
			this.recyclerView.setAdapter(adapter);
		}
		
		LinearLayout adLayout = findViewById(R.id.contentAdLayout);
		AdLoader.load(this, adLayout);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		final boolean result = super.onCreateOptionsMenu(menu);
		return result;
	}

	@Override
	public boolean onContextItemSelected(final MenuItem item) {
		// The item id carries the adapter position set in onCreateContextMenu.
		final int itemId = item.getItemId();
		if(itemId != RecyclerView.NO_POSITION) {
			switch (item.getGroupId()) {
				case 1: {
					if (Gallery212278.featureEnabled) {
						// Request code 2 must match the case in onRequestPermissionsResult, which
						// resumes the wallpaper action after a grant.
						storageRequestCode = 2;
						pendingItemId = itemId;
						if (ContextCompat.checkSelfPermission(Gallery212278.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
							// Shows the rationale dialog first when the platform asks for it; both
							// buttons share one listener, and only OK goes on to request the
							// permission.
							if (ActivityCompat.shouldShowRequestPermissionRationale(Gallery212278.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
								String message = getString(R.string.file_save_permission_request);
								DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										if (which == DialogInterface.BUTTON_POSITIVE) {
											ActivityCompat.requestPermissions(Gallery212278.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Gallery212278.this.storageRequestCode);
										}
									}
								};
								new AlertDialog.Builder(Gallery212278.this)
										.setMessage(message)
										.setPositiveButton(android.R.string.ok, listener)
										.setNegativeButton(android.R.string.cancel, listener)
										.create()
										.show();
							}
							else {
								ActivityCompat.requestPermissions(Gallery212278.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
							}
						}
						else {
							// With the permission already granted, the wallpaper is set right
							// away.
							Gallery212278.this.setWallpaper(Gallery212278.this.pendingItemId);
						}
					}
				} break;
				// Group 2 is never added to the menu, so it has no action.
				case 2: {
				}
				break;
				case 3: {
					if (Gallery212278.shareEnabled) {
						Intent share = null;
						if (shareEnabled) {
							Intent shareIntent = new Intent(Intent.ACTION_SEND);
							shareIntent.setType("image/jpeg");
							String assetPath = getAssetPath(itemId);
							if (assetPath != "") {
								// Shares through a content URI built from the provider authority
								// and the asset path, so the asset itself is served without
								// copying it to storage.
								shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://" + "com.HD.Wallpapers.Free.Sneaker" + ".provider.FileAssetProvider" + "/" + assetPath));
								share = Intent.createChooser(shareIntent, getString(R.string.share_using));
							}
						}
						if (share != null) {
							this.startActivity(share);
						}
					}
				} break;
				default:
					return super.onContextItemSelected(item);
			}
			// Groups 1, 2 and 3 count as handled even when no action was started.
			return true;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver registered in onCreate.
		this.unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		
		LinearLayout adLayout = findViewById(R.id.contentAdLayout);
		AdLoader.load(this, adLayout);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	
	private int spanCount = 0;
	private int layoutType = 1;
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	private int thumbSize = 0;
	/**
	 * Set to 2 before a wallpaper permission request and read by the rationale dialog's OK button.
	 */
	int storageRequestCode;

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
		switch (requestCode) {
			case 2: {
				// Only a grant of the first permission continues; a denial or an empty result does
				// nothing.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					Gallery212278.this.setWallpaper(pendingItemId);
				}
			} break;
			default: {
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			} break;
		}
	}

	/**
	 * Inner class, so it reads and clears the activity's wallpaperPending field directly.
	 */
	final class WallpaperChangedReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, final Intent intent) {
			// Only the direct setStream paths set the flag, so a wallpaper set through the chooser
			// app shows no toast here.
			if (wallpaperPending == true) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}
}
