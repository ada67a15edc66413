/*
 * Shows the app's bundled photo assets as a grid of square thumbnails and lets the user open one,
 * set it as wallpaper or share it. A thumbnail tap reaches accept through IntCallback, which opens
 * the detail activity at that position. A long press builds a context menu whose group id picks
 * the action (1 wallpaper, 3 share) and whose item id carries the adapter position, both read back
 * in onContextItemSelected. For the wallpaper action, the storage permission is checked first and
 * the request is parked in pendingRequestCode/pendingItemPosition until
 * onRequestPermissionsResult. The image is then either copied to public Pictures storage and
 * offered through a "set as" chooser using a MediaStore URI, or streamed straight into
 * WallpaperManager, with wallpaperPending linking that direct write to the success toast shown by
 * WallpaperReceiver.
 */
package com.HD.Wallpapers.Free.Sneaker;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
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

public class Gallery212277 extends AndromoActivity implements IntCallback {
	/**
	 * True when BuildFlags.isWallpaperDisabled() returns false. It gates both the wallpaper menu entry and
	 * the wallpaper code paths.
	 */
	private static boolean isFree = !BuildFlags.isWallpaperDisabled();
	/**
	 * Gates the share menu entry and the share branch; it is static so the static nested
	 * ThumbnailHolder can read it, as it does isFree.
	 */
	private static boolean allowShare = true;
	private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();

	/**
	 * -1 means the ad config index has not been fetched yet; onCreate fills it once.
	 */
	int configIndex = -1;
	private int unusedId = -1;
	/**
	 * Set true just before a direct WallpaperManager write and false if that write fails;
	 * WallpaperReceiver shows its success toast only while this is true and then clears it.
	 */
	private boolean wallpaperPending = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	protected RecyclerView.LayoutManager layoutManager;
	protected RecyclerView recyclerView;
	ThumbnailAdapter adapter;

	/**
	 * Both column values are computed in onCreate from the display size; columnWidth becomes the
	 * square thumbnail size handed to the adapter.
	 */
	private int columnWidth = 0;
	private int columnCount = 0;
	private int layoutType = 1;	// 0 = linear, 1 = grid

	/**
	 * These hold the wallpaper request across the permission prompt so onRequestPermissionsResult
	 * can resume setWallpaper for the same item.
	 */
	int pendingRequestCode;
	private int pendingItemPosition;

	private Uri exportWallpaperFile(int position, boolean isWallpaper) {
		String assetPath = getAssetPath(position);
		File destinationFile = null;
		Uri assetFileUri = null;
		Uri destinationUri = null;
		if ((assetPath != "") && ((assetFileUri = Uri.parse(assetPath)) != null)) {
			String assetExtension, destinationExtension, destinationFilename;
			String assetFilename = assetFileUri.getLastPathSegment();
			// The extension keeps its dot, so an asset named "red.jpg" gives ".jpg".
			assetExtension = assetFilename.substring(assetFilename.lastIndexOf("."));
			if (isWallpaper) {
				if ((assetFilename == null) || ("".equals(assetFilename))) {
					destinationFilename = "wallpaper";
					destinationExtension = ".jpg";
				} else {
					destinationExtension = assetFilename.substring(assetFilename.lastIndexOf("."));
					destinationFilename = "wallpaper";
				}
			} else {
				if ((assetFilename == null) || ("".equals(assetFilename))) {
					destinationFilename = "image";
					destinationExtension = ".jpg";
				} else {
					destinationExtension = assetExtension;
					destinationFilename = assetFilename;
				}
			}
			File exportPath;
			// From FROYO on, the public Pictures directory comes from the platform; earlier
			// releases build the same "Pictures" path by hand under external storage.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				exportPath = new File(
						Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
						File.separator + "Sneaker Wallpapers");
			} else {
				exportPath = new File(Environment.getExternalStorageDirectory() +
						File.separator + "Pictures" + File.separator + "Sneaker Wallpapers");
			}
			// The folder must exist before uniqueFileUri probes it and FileOutputStream creates
			// the file.
			if (exportPath.exists() == false)
				exportPath.mkdirs();
			String destinationPath = exportPath.getAbsolutePath();
			if (destinationPath != null)
				destinationPath = uniqueFileUri(destinationPath, destinationFilename, destinationExtension);
			if (destinationPath != null) {
				destinationUri = Uri.parse(destinationPath);
				if (destinationUri != null)
					destinationFile = new File(destinationUri.getPath());
			}
			if (destinationFile != null) {
				try {
					copyAssetToFile(getResources().getAssets().openFd(assetPath), destinationFile);
					// The scan broadcast asks the media scanner to index the new file so it can
					// appear in MediaStore, which attachWallpaper then queries.
					sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destinationUri));
				} catch (IOException e) {
					e.printStackTrace();
					// Without the half-written copy no MediaStore row is made and nothing is offered.
					destinationFile.delete();
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}
		}
		return destinationUri;
	}

	/**
	 * Finds the MediaStore image row whose DATA column equals the file's absolute path and returns
	 * a content URI ending in its _ID, e.g. row 42 gives EXTERNAL_CONTENT_URI/42. With no row, it
	 * inserts one holding only DATA if the file exists, and otherwise returns null. The cursor is
	 * closed on both paths.
	 */
	private static Uri getMediaStoreUri(Context context, File targetFile) {
		String targetFilename = targetFile.getAbsolutePath();
		Cursor result = context.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Images.Media._ID},
				MediaStore.Images.Media.DATA + "=? ",
				new String[]{targetFilename},
				null);
		if ((result != null) && (result.moveToFirst())) {
			int id = result.getInt(result.getColumnIndex(MediaStore.MediaColumns._ID));
			result.close();
			return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
		} else {
			if (result != null)
				result.close();
			if (targetFile.exists()) {
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.DATA, targetFilename);
				return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			} else {
				return null;
			}
		}
	}

	private static String uniqueFileUri(String pathname, String baseName, String extension) {
		int uniqueNumber = 0;
		String newFilename = baseName + extension;
		File newFile = new File(pathname, newFilename);
		while (newFile.exists()) {
			uniqueNumber++;
			newFilename = baseName + uniqueNumber + extension;
			newFile = new File(pathname, newFilename);
		}
		return "file://" + pathname + File.separator + newFilename;
	}

	/**
	 * Streams the asset into targetFile in 8192-byte chunks, writing only the c bytes each read
	 * returned because the last chunk is usually short. IOExceptions are logged and rethrown so
	 * exportWallpaperFile can delete the partial copy.
	 */
	private static void copyAssetToFile(AssetFileDescriptor assetFile, File targetFile) throws IOException {
		int c;
		final byte[] BUFFER = new byte[8192];
		InputStream input = null;
		OutputStream output = null;
		try {
			input = new BufferedInputStream(assetFile.createInputStream());
			output = new BufferedOutputStream(new FileOutputStream(targetFile));
			while ((c = input.read(BUFFER)) != -1) {
				output.write(BUFFER, 0, c);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			// Both streams are closed in finally, and a close failure is rethrown as well, since a
			// failed flush of the buffered output means the copy is incomplete.
			try {
				if (input != null)
					input.close();
				if (output != null)
					output.close();
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Maps a position to an asset path under "Gallery212277/gallery_1/" using
	 * R.array.Gallery212277_photo_files; an empty entry gives "", which callers read as no asset.
	 * The position must lie within that array, and it is the same adapter position that indexes
	 * the thumbnail array.
	 */
	private String getAssetPath(int position) {
		String assetName = "";
		String assetPath = "";
		String[] photoFiles = getResources().getStringArray(R.array.Gallery212277_photo_files);
		assetName = photoFiles[position];
		if (!"".equals(assetName))
			assetPath = "Gallery212277/gallery_1/" + assetName;
		return assetPath;
	}

	/**
	 * On GINGERBREAD and later, or when WallpaperSupport.isChooserPreferred() is true, the work goes
	 * through the "set as" chooser. Otherwise the asset is written straight to the wallpaper.
	 */
	private void setWallpaper(int position) {
		if (isFree) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.isChooserPreferred()) {
				attachWallpaper(position);
			} else {
				String assetPath = getAssetPath(position);
				if (assetPath != "") {
					try {
						// The flag is raised before setStream so the ACTION_WALLPAPER_CHANGED
						// broadcast that follows already sees it.
						wallpaperPending = true;
						try (InputStream assetStream = getResources().getAssets().open(assetPath)) {
							WallpaperManager.getInstance(this).setStream(assetStream);
						}
						getActivityTitleForAnalytics();
					} catch (IOException ioex) {
						// Lowered on failure so a later wallpaper change from elsewhere does not
						// produce this activity's success toast.
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	private void attachWallpaper(int position) {
		if (isFree) {
			String assetPath = getAssetPath(position);
			if (assetPath != "") {
				Uri destinationUri = exportWallpaperFile(position, isFree);
				Uri mediaUri = getMediaStoreUri(this, new File(destinationUri.getPath()));
				if (mediaUri != null) {
					Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
					wallpaperIntent.setDataAndType(mediaUri, "image/*");
					wallpaperIntent.putExtra("mimeType", "image/*");
					wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					Intent setAsIntent = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));
					setAsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getActivityTitleForAnalytics();
					try {
						startActivity(setAsIntent);
					} catch (ActivityNotFoundException canfex) {
						if (WallpaperSupport.hasFallbackHandler()) {
							WallpaperSupport.openFallbackHandler(this);
						} else {
							try {
								if (assetPath != "") {
									try {
										wallpaperPending = true;
										try (InputStream assetStream = getResources().getAssets().open(assetPath)) {
											WallpaperManager.getInstance(this).setStream(assetStream);
										}
										getActivityTitleForAnalytics();
									} catch (IOException ioex) {
										wallpaperPending = false;
										Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
									}
								}
							} catch (NullPointerException npex) {
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Called from ThumbnailHolder.onClick with the tapped adapter position; it starts the detail
	 * activity, loaded by class name, with that position as "index_position". CLEAR_TOP lets an
	 * existing instance of that activity be reused rather than stacking another. If the class
	 * cannot be found, the tap does nothing.
	 */
	@Override
	public final void accept(int position) {
		try {
			Class<?> photoActivityClass = Class.forName("com.HD.Wallpapers.Free.Sneaker.Gallery212277_Content");
			Intent photoActivityIntent = new Intent(this, photoActivityClass);
			photoActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			photoActivityIntent.putExtra("index_position", position);
			ActivityLauncher.start(this, photoActivityIntent);
		} catch (ClassNotFoundException e) {
		}
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery212277_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	protected boolean isParentReachable() {
		return parentChecker.isReachable(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * The item id is the adapter position set in onCreateContextMenu; NO_POSITION (-1) means the
	 * holder was not bound, so super handles it.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case RecyclerView.NO_POSITION:
				return super.onContextItemSelected(item);
			default:
		}
		int position = item.getItemId();
		switch (item.getGroupId()) {
			case 1:
				if (isFree) {
					pendingRequestCode = 2;
					pendingItemPosition = position;
					// Already granted: set the wallpaper now. Otherwise request code 2 is used
					// both after the rationale dialog's OK and in the direct request, so the
					// answer always reaches case 2 of onRequestPermissionsResult.
					if (ContextCompat.checkSelfPermission(this,
							Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
						setWallpaper(pendingItemPosition);
					} else {
						if (ActivityCompat.shouldShowRequestPermissionRationale(this,
								Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
							String message = getString(R.string.file_save_permission_request);
							DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
								@Override
								public final void onClick(DialogInterface dialogInterface, int which) {
									// The listener also serves the cancel button, which therefore
									// just closes the dialog and leaves the pending values unused.
									if (which == DialogInterface.BUTTON_POSITIVE)
										ActivityCompat.requestPermissions(Gallery212277.this,
												new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
												pendingRequestCode);
								}
							};
							AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
							alertBuilder.setMessage(message)
									.setPositiveButton(android.R.string.ok, listener)
									.setNegativeButton(android.R.string.cancel, listener)
									.create().show();
						} else {
							ActivityCompat.requestPermissions(this,
									new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
									2);
						}
					}
				}
				return true;
			case 2:
				return true;
			case 3:
				// Shares the asset itself as image/jpeg through a chooser, using a content URI of
				// the provider authority followed by the asset path, e.g.
				// .../FileAssetProvider/Gallery212277/gallery_1/<name>; an empty asset path starts
				// nothing.
				if (allowShare) {
					Intent intent = null;
					if (allowShare) {
						intent = new Intent(Intent.ACTION_SEND);
						intent.setType("image/jpeg");
						String assetPath = getAssetPath(position);
						if (assetPath != "") {
							// Assets are shared through the app's own content provider
							intent.putExtra(Intent.EXTRA_STREAM,
									Uri.parse("content://com.HD.Wallpapers.Free.Sneaker.provider.FileAssetProvider/" + assetPath));
							intent = Intent.createChooser(intent, getString(R.string.share_using));
						} else {
							intent = null;
						}
					}
					if (intent != null) {
						startActivity(intent);
					}
				}
				return true;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The wallpaper receiver is registered here and unregistered in onDestroy, so it lives
		// exactly as long as the activity.
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(this.wallpaperReceiver, intentFilter);
		// The config index is fetched only once, while the field still holds its -1 default.
		if (configIndex == -1) configIndex = AdConfig.getConfigIndex(this);
		setToolbarTitle(R.string.Gallery212277_activity_title);
		recyclerView = findViewById(R.id.recycler);
		if (recyclerView != null) {

			WindowManager windowManager = ((WindowManager) getSystemService(Context.WINDOW_SERVICE));
			Display display = windowManager.getDefaultDisplay();
			// Worked example on 1000x1800: min(333, 600) = 333, 1000/333 = 3 columns, but 3 <
			// 1000/333.0 ≈ 3.003 so 4 columns, then width = 1000/4 = 250. On 1080x1920 the
			// division is exact, giving 3 columns of 360.
			columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			columnCount = display.getWidth() / columnWidth;
			if (columnCount < (double) display.getWidth() / columnWidth)
				columnCount++;
			columnWidth = display.getWidth() / columnCount;
			recyclerView.setHasFixedSize(true);
			switch (layoutType) {
				case 0:
					layoutManager = new LinearLayoutManager(this);
					break;
				case 1:
					layoutManager = new GridLayoutManager(this, columnCount);
					break;
				default:
					layoutManager = new LinearLayoutManager(this);
			}
			recyclerView.setLayoutManager(layoutManager);
			// The adapter receives the column width as its square thumbnail size and this activity
			// as the IntCallback for taps.
			adapter = new ThumbnailAdapter(this, columnWidth, this);
			if (layoutType == 1) {
				// Spacing decoration is only added in grid mode (layoutType 1).
				recyclerView.addItemDecoration(new SpacingDecoration(this, 4.0F));
			}
			recyclerView.setAdapter(adapter);
		}
		// Loads the content ad into contentAdLayout; onDelayedAdLoad repeats this same call.
		AdLoader.load(this, findViewById(R.id.contentAdLayout));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		AdLoader.load(this, findViewById(R.id.contentAdLayout));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(this.wallpaperReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Request code 2 resumes setWallpaper with the stored position; an empty grantResults array,
	 * as when the prompt is dismissed, or a denial does nothing.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 2:
				if (grantResults.length > 0 &&
						grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					setWallpaper(pendingItemPosition);
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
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

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_index_main);
	}

	/**
	 * Supplies one thumbnail per entry of R.array.Gallery212277_photo_index_files, read once in
	 * the constructor, so the item count stays fixed for the adapter's life.
	 */
	public static final class ThumbnailAdapter extends RecyclerView.Adapter {
		private final LayoutInflater inflater;
		int photoFilesResId = R.array.Gallery212277_photo_index_files;
		Resources resources;
		String[] photoFiles;
		private int thumbnailSize;
		private ImageCache imageLoader = null;
		private IntCallback listener = null;

		public ThumbnailAdapter(Context context, int thumbnailSize, IntCallback listener) {
			super();
			this.inflater = LayoutInflater.from(context);
			this.imageLoader = ImageCache.getInstance(context);
			this.resources = context.getResources();
			this.photoFiles = this.resources.getStringArray(photoFilesResId);
			this.thumbnailSize = thumbnailSize;
			this.listener = listener;
		}

		@Override
		public final int getItemCount() {
			return this.photoFiles.length;
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;
			if ((thumbnailHolder != null) && (thumbnailHolder.thumbnail != null)) {
				ImageLoadTask imageLoadTask = null;
				String assetPath = "Gallery212277/gallery_1/" + photoFiles[position];
				imageLoadTask = new ImageLoadTask(thumbnailHolder.thumbnail, assetPath);
				thumbnailHolder.thumbnail.setTag(assetPath);
				BitmapDrawable loadResult = imageLoader.get(assetPath, imageLoadTask);
				if (loadResult != null) {
					thumbnailHolder.thumbnail.setImageDrawable(loadResult);
					thumbnailHolder.thumbnail.setTag(null);
				}
			}
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
			View v = LayoutInflater.from(viewGroup.getContext())
					.inflate(R.layout.index_grid_entry, viewGroup, false);
			// Each holder gets the thumbnail size and the click listener from the adapter rather
			// than from the parent view.
			return new ThumbnailHolder(v, this.thumbnailSize, this.listener);
		}

		/**
		 * Routes taps to the IntCallback and builds the long-press menu; the menu listener is only
		 * attached when at least one of wallpaper or share is enabled, so otherwise a long press
		 * shows no menu.
		 */
		public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements
				View.OnClickListener,
				View.OnCreateContextMenuListener {
			ImageView thumbnail = null;
			private IntCallback listener = null;

			public ThumbnailHolder(final View itemView,
								   int thumbnailSize,
								   IntCallback listener) {
				super(itemView);
				this.listener = listener;

				itemView.setOnClickListener(this);
				if (isFree || allowShare)
					itemView.setOnCreateContextMenuListener(this);

				this.thumbnail = itemView.findViewById(R.id.thumbnail);
				if (this.thumbnail != null) {
					// Forces the thumbnail to a square of thumbnailSize by thumbnailSize pixels.
					this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
				}
			}

			@Override
			public final void onClick(View originalView) {
				if (this.listener != null) {
					// getAdapterPosition gives NO_POSITION (-1) when the holder is not bound to an
					// item.
					int position = getAdapterPosition();
					this.listener.accept(position);
				}
			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View originalView, ContextMenu.ContextMenuInfo menuInfo) {
				// The group id names the action and the item id carries the position;
				// onContextItemSelected reads both back.
				int position = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (isFree) {
					menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
				}
				if (allowShare)
					menu.add(3, position, 0, R.string.photo_context_menu_share);
			}
		}
	}

	/**
	 * As an inner class it reads and clears the outer activity's wallpaperPending, so only a
	 * change that follows a direct write from here toasts.
	 */
	final class WallpaperReceiver extends BroadcastReceiver {
		private WallpaperReceiver() {
		}

		@Override
		public final void onReceive(Context context, Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}
}
