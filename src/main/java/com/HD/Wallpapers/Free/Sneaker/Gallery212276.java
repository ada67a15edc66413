/*
 * Shows a grid of bundled photo thumbnails read from the app's assets, opens a detail activity
 * when one is tapped, and offers a long-press menu to set a photo as wallpaper or share it. The
 * adapter takes file names from a string array and hands taps back to the activity through accept.
 * The context menu stores the photo position as each item's id, and onContextItemSelected reads it
 * back. Setting a wallpaper first checks storage permission, keeping the position in pendingItemId
 * for the permission callback. It then either copies the asset to public storage and offers an
 * attach-data chooser, or streams the asset straight into WallpaperManager.
 */
package com.HD.Wallpapers.Free.Sneaker;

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

public class Gallery212276 extends AndromoActivity implements
		IntCallback {
	/**
	 * Context menu group ids that onContextItemSelected switches on; within each group the item id
	 * carries the adapter position of the photo.
	 */
	private static final int MENU_GROUP_WALLPAPER = 1;
	private static final int MENU_GROUP_SHARE = 3;
	/**
	 * Request code that onRequestPermissionsResult matches to resume a pending wallpaper set.
	 */
	private static final int PERMISSION_REQUEST_SAVE_PHOTO = 2;

	/**
	 * Static so the static nested view holder can read them; if both are false, no context menu
	 * listener is attached and a long press does nothing.
	 */
	private static boolean wallpaperEnabled = !BuildFlags.isWallpaperDisabled();
	private static boolean shareEnabled = true;
	PhotoAdapter adapter;

	private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();
	/**
	 * -1 means not loaded yet; onCreate fills it from AdConfig only while it is still -1.
	 */
	int configIndex = -1;
	private int lastSelectedIndex = -1;
	/**
	 * Set only around a direct WallpaperManager.setStream call, so the receiver toasts only for
	 * wallpaper changes this screen started that way, not for changes made elsewhere or through
	 * the chooser.
	 */
	private boolean wallpaperPending = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	/**
	 * Computed in onCreate from the display size; the adapter uses the result as both width and
	 * height of each thumbnail.
	 */
	private int thumbnailSize = 0;
	private int columnCount = 0;
	/**
	 * Left at grid mode, which is also the only mode that gets the spacing decoration in onCreate.
	 */
	private int layoutMode = 1;

	/**
	 * Read by the rationale dialog's listener when it requests permission, so it must be set
	 * before the dialog is shown.
	 */
	int permissionRequestCode;
	/**
	 * Photo position held across the asynchronous permission request, so the callback can finish
	 * the same wallpaper action.
	 */
	private int pendingItemId;

	public static final class PhotoAdapter extends
			RecyclerView.Adapter<PhotoAdapter.ThumbnailViewHolder> {

		private ImageCache imageLoader = null;
		private final LayoutInflater inflater;
		private IntCallback itemListener;
		/**
		 * Thumbnails come from this array, while getPhotoPath looks up the full-size file at the
		 * same position in a second array, so both arrays must list photos in the same order.
		 */
		int fileListArrayId = R.array.Gallery212276_photo_index_files;
		Resources resources;
		String[] photoFiles;
		private int thumbnailWidth;

		/**
		 * Construct a new photo adapter with the associated app context, a
		 * thumbnail size and a listener for item clicks
		 * 
		 * @param context
		 * @param thumbnailSize
		 * @param listener
		 */
		public PhotoAdapter(final Context context, final int thumbnailSize,
				final IntCallback listener) {
			super();
			inflater = LayoutInflater.from(context);
			imageLoader = ImageCache.getInstance(context);
			resources = context.getResources();
			// Read once at construction; getItemCount is the length of this array.
			photoFiles = resources.getStringArray(fileListArrayId);
			thumbnailWidth = thumbnailSize;
			this.itemListener = listener;
		}

		@Override
		public final int getItemCount() {
			return photoFiles.length;
		}

		@Override
		public final void onBindViewHolder(
				final ThumbnailViewHolder holder, final int index) {

			if (holder != null && holder.thumbnail != null) {
				// Path relative to the assets root, the same prefix that getPhotoPath uses.
				String imagePath = "Gallery212276/gallery_0/"
						+ photoFiles[index];
				ImageLoadTask loadTask = new ImageLoadTask(holder.thumbnail,
						imagePath);
				// The tag is set before the cache lookup; when get returns a drawable it is shown
				// at once and the tag is cleared, otherwise the view keeps the tag and is left to
				// the load task handed to get.
				holder.thumbnail.setTag(imagePath);
				BitmapDrawable cachedImage = imageLoader.get(imagePath, loadTask);

				if (cachedImage != null) {
					holder.thumbnail.setImageDrawable(cachedImage);
					holder.thumbnail.setTag(null);
				}
			}
		}

		@Override
		public final ThumbnailViewHolder onCreateViewHolder(ViewGroup parent,
				int viewType) {
			View photoView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.index_grid_entry, parent, false);

			return new ThumbnailViewHolder(
					photoView, thumbnailWidth, itemListener);
		}

		public static final class ThumbnailViewHolder extends
				RecyclerView.ViewHolder implements View.OnClickListener,
				View.OnCreateContextMenuListener {

			ImageView thumbnail = null;
			private IntCallback listener;

			public ThumbnailViewHolder(View itemView, int thumbnailWidth,
					IntCallback listener) {
				super(itemView);

				this.listener = listener;
				itemView.setOnClickListener(this);
				// The menu listener is attached only when at least one menu action can be offered.
				if (wallpaperEnabled || shareEnabled) {
					itemView.setOnCreateContextMenuListener(this);
				}
				thumbnail = itemView.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(
							thumbnailWidth, thumbnailWidth));
				}
			}

			@Override
			public final void onClick(final View v) {
				if (listener != null) {
					final int position = getAdapterPosition();
					listener.accept(position);
				}
			}

			@Override
			public final void onCreateContextMenu(final ContextMenu menu,
					final View view, final ContextMenu.ContextMenuInfo info) {
				// The position becomes each menu item's id; if the holder has no position this is
				// RecyclerView.NO_POSITION, which onContextItemSelected passes to the superclass.
				int position = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (wallpaperEnabled) {
					menu.add(MENU_GROUP_WALLPAPER, position, 0,
							R.string.photo_context_menu_wallpaper);
				}
				if (shareEnabled) {
					menu.add(MENU_GROUP_SHARE, position, 0,
							R.string.photo_context_menu_share);
				}
			}

		}
	}

	final class WallpaperSetReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(final Context context, final Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully,
						Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	/**
	 * Returns the MediaStore content URI for a file: an existing row found by its DATA path gives
	 * the base images URI with its _id appended, for example id 42 gives .../images/media/42.
	 * Otherwise a new row is inserted if the file exists. Returns null when the file is missing.
	 */
	private static Uri insertMediaStoreImage(Context context, File imgFile) {
		String sdPath = imgFile.getAbsolutePath();
		Cursor cr = context.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID },
				MediaStore.Images.Media.DATA + "=? ",
				new String[] { sdPath }, null);
		// The cursor is closed on both the found and not-found branches before anything else is
		// done.
		if (cr != null && cr.moveToFirst()) {
			int _id = cr
					.getInt(cr.getColumnIndex(MediaStore.Images.Media._ID));
			Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			Uri uri = Uri.withAppendedPath(baseUri, String.valueOf(_id));
			cr.close();
			return uri;
		}
		if (cr != null) {
			cr.close();
		}
		if (imgFile.exists()) {
			ContentValues newValues = new ContentValues();
			newValues
					.put(MediaStore.Images.Media.DATA, sdPath);
			Uri uri = context
					.getContentResolver()
					.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							newValues);
			return uri;
		}
		return null;
	}

	/*
	 * Given a directory path, leaf name, and file extension, create a unique
	 * filename in that directory.
	 * 
	 * "foo.jpg" will be returned as "foo.jpg" if available, "foo1.jpg", etc.
	 */
	private static String buildUniqueFileUri(String dirPath, String leafName,
			String extension) {
		String filename = leafName + extension;
		File file = new File(dirPath, filename);
		int i = 0;
		while (file.exists()) {
			i++;
			filename = leafName + i + extension;
			file = new File(dirPath, filename);
		}
		return "file://" + dirPath + File.separator + filename;
	}

	/**
	 * Copies a photo asset into a public Pictures subfolder and returns the file URI of the copy,
	 * or null when the photo has no file name in the array. Wallpaper copies are named "wallpaper"
	 * plus the asset's extension; other copies keep the asset's own name. On a copy error the
	 * partial file is deleted and a toast shown, and assetUri is still returned.
	 */
	private Uri copyPhotoToStorage(final int index, boolean isWallpaper) {
		String path = getPhotoPath(index);
		final Uri assetUri;
		File dest = null;
		if (path != "") {
			Uri requestedUri = Uri.parse(path);
			if (requestedUri == null) {
				return null;
			}
			String filename = requestedUri.getLastPathSegment();
			// The name must contain a dot: lastIndexOf returns -1 otherwise, and substring(-1)
			// throws. For "a.b.jpg" this gives ".jpg".
			String extension = filename
					.substring(filename.lastIndexOf("."));
			if (isWallpaper) {
				if (filename != null && !"".equals(filename)) {
					extension = filename
							.substring(filename.lastIndexOf("."));
				} else {
					// unreachable: the extension lookup above already needs a
					// file name
					extension = ".jpg";
				}
				filename = "wallpaper";
			} else {
				if (filename == null || "".equals(filename)) {
					filename = "image";
					extension = ".jpg";
				}
			}

			final File parentDir;
			// API 8 and later ask the platform for the public Pictures directory; older builds
			// assemble the same location under the external storage root.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				parentDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Sneaker Wallpapers");
			} else {
				parentDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Sneaker Wallpapers");
			}
			
			// Created on first use, together with any missing parent directories.
			if (!parentDir.exists()) {
				parentDir.mkdirs();
			}
			final String dirPath = parentDir.getAbsolutePath();

			String fileUri = null;
			if(null!=dirPath){
				fileUri = buildUniqueFileUri(dirPath, filename, extension);
			}

			if (fileUri != null) {
				assetUri = Uri.parse(fileUri);
				if (assetUri != null) {
					dest = new File(assetUri.getPath());
				}
			} else {
				assetUri = null;
			}
			if (dest != null) {
				try {
					Resources resources = getResources();
					// openFd works only for assets stored uncompressed in the package; otherwise
					// it throws an IOException, which the catch below handles.
					copyAssetToFile(resources.getAssets().openFd(path), dest);
					// Asks the media scanner to index the new file so gallery apps can see it.
					Intent intent = new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, assetUri);
					sendBroadcast(intent);
				} catch (IOException e) {
					e.printStackTrace();
					// Without the half-written copy no MediaStore row is made and nothing is offered.
					dest.delete();
					Toast.makeText(Gallery212276.this,
							R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
							.show();
				}
			}
		} else {
			return null;
		}
		return assetUri;
	}

	/**
	 * Streams the asset into dest through an 8 KB buffer; both streams are closed in finally, and
	 * any IOException is logged and rethrown to the caller.
	 */
	private static void copyAssetToFile(final AssetFileDescriptor fd,
			final File dest) throws IOException {
		InputStream in = null;
		OutputStream out = null;
		try {
			byte[] buffer = new byte[8192];
			int read;
			in = new BufferedInputStream(fd.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(dest));

			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * An empty entry in the photo array means the photo has no full-size file; "" is returned and
	 * every caller checks for it before going on.
	 */
	private String getPhotoPath(final int index) {
		String path;
		String[] photos = getResources().getStringArray(
				R.array.Gallery212276_photo_files);
		if( !"".equals(photos[index])){
			path = "Gallery212276/gallery_0/" + photos[index];
		} else {
			path = "";
		}
		return path;
	}

	/**
	 * Copies the photo out, registers the copy with MediaStore and offers every app that accepts
	 * ACTION_ATTACH_DATA, with read and write grants on the content URI. If no activity can take
	 * the chooser, the WallpaperSupport fallback is tried, and after that a direct set from the
	 * asset.
	 */
	private void setAsWallpaperViaChooser(final int index) {
		if (wallpaperEnabled) {
			String path = getPhotoPath(index);
			if (path == "") {
				return;
			}
			
			// The copy must exist on disk before insertMediaStoreImage can find or insert its row.
			Uri requestedUri = copyPhotoToStorage(index, true);		
			Uri assetUri = insertMediaStoreImage(this,
					new File(requestedUri.getPath()));

			if (assetUri != null) {
				Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
				intent.setDataAndType(assetUri, "image/*");
				intent.putExtra("mimeType", "image/*");
				intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION
						| Intent.FLAG_GRANT_READ_URI_PERMISSION);
				Intent chooser = Intent.createChooser(intent,
						getString(R.string.set_as_chooser_title));
				chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getActivityTitleForAnalytics();

				try {
					startActivity(chooser);
				} catch (ActivityNotFoundException anfe) {
					// no activity can handle the chooser
					if (WallpaperSupport.hasFallbackHandler()) {
						WallpaperSupport.openFallbackHandler(this);
						return;
					}
					try {
						try {
							// Raised before setStream so the WALLPAPER_CHANGED broadcast this call
							// causes gets the toast; lowered on failure so a later change made
							// elsewhere does not.
							wallpaperPending = true;
							try (InputStream in = getResources().getAssets().open(path)) {
								WallpaperManager.getInstance(this).setStream(in);
							}
							getActivityTitleForAnalytics();
						} catch (IOException ioe) {
							wallpaperPending = false;
							Toast.makeText(Gallery212276.this,
									R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
									.show();
						}
					} catch (NullPointerException npe) {
						return;
					}
				}
			}
		}
	}

	/**
	 * Entry point for both the menu and the permission callback; it does nothing when wallpapers
	 * are disabled or the photo has no full-size file.
	 */
	private void setWallpaper(final int index) {
		if (wallpaperEnabled) {
			// older devices set the wallpaper directly from the asset
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.isChooserPreferred()) {
				setAsWallpaperViaChooser(index);
			} else {
				String path = getPhotoPath(index);
				if (path == "") {
					return;
				}
				
				try {
					wallpaperPending = true;
					try (InputStream in = getResources().getAssets().open(path)) {
						WallpaperManager.getInstance(this).setStream(in);
					}
					getActivityTitleForAnalytics();
				} catch (IOException ioe) {
					wallpaperPending = false;
					Toast.makeText(Gallery212276.this,
							R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
							.show();
					return;
				}
			}
		}
	}

	/**
	 * Opens the detail activity by class name with the tapped position as "index_position";
	 * CLEAR_TOP reuses an instance already in the task, and if the class cannot be loaded the tap
	 * does nothing.
	 */
	@Override
	public final void accept(final int index) {
		try {
			Class<?> clazz = Class.forName("com.HD.Wallpapers.Free.Sneaker.Gallery212276_Content");
			Intent intent = new Intent(Gallery212276.this, clazz);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			// Pass the file index of the image that was clicked
			intent.putExtra("index_position", index);
			ActivityLauncher.start(Gallery212276.this, intent);
		} catch (ClassNotFoundException e) {
		}
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery212276_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	protected boolean isParentReachable() {
		return parentChecker.isReachable(
				this, "material");
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	public boolean onContextItemSelected(final MenuItem item) {
		// The item id is the adapter position set in onCreateContextMenu.
		int id = item.getItemId();
		if (id == RecyclerView.NO_POSITION) {
			return super.onContextItemSelected(item);
		}

		switch (item.getGroupId()) {
		case MENU_GROUP_WALLPAPER:
	        if (!wallpaperEnabled) {
	            break;
	        }
			// Both the dialog path and the direct request end up with
			// PERMISSION_REQUEST_SAVE_PHOTO, and pendingItemId is stored first so the permission
			// callback can resume.
			permissionRequestCode = PERMISSION_REQUEST_SAVE_PHOTO;
			pendingItemId = id;
			if (ContextCompat.checkSelfPermission(this,
					"android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
				// When a rationale is due, the request is made only after the user presses OK;
				// Cancel leaves the action dropped.
				if (ActivityCompat.shouldShowRequestPermissionRationale(this,
						"android.permission.WRITE_EXTERNAL_STORAGE")) {
					String message = getString(R.string.file_save_permission_request);
					DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which == DialogInterface.BUTTON_POSITIVE) {
								ActivityCompat.requestPermissions(Gallery212276.this,
										new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" },
										permissionRequestCode);
							}
						}
					};
					new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
					break;
				}
				ActivityCompat.requestPermissions(this,
						new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" },
						PERMISSION_REQUEST_SAVE_PHOTO);
				break;
			}
			// Permission is already held, so the wallpaper is set at once.
			setWallpaper(pendingItemId);
			break;
		// Group 2 is consumed with no action.
		case 2:
			break;
		case MENU_GROUP_SHARE:
	        if (!shareEnabled) {
	            break;
	        }
			Intent chooser = null;
			if (shareEnabled) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("image/jpeg");
				String path = getPhotoPath(id);
				if (path == "") {
					break;
				}
				
				// The asset path is appended to the provider's content URI, so the asset is shared
				// without first being copied to storage; the type is always image/jpeg.
				intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(
						"content://com.HD.Wallpapers.Free.Sneaker.provider.FileAssetProvider/"
								+ path));
				chooser = Intent.createChooser(intent,
						getString(R.string.share_using));
			}
			if (chooser != null) {
				startActivity(chooser);
			}
			break;
		default:
			return super.onContextItemSelected(item);
		}
		// Returning true marks the menu item as handled by this activity.
		return true;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registered here and unregistered in onDestroy; the two calls must stay paired.
		registerReceiver(wallpaperReceiver, new IntentFilter(
				Intent.ACTION_WALLPAPER_CHANGED));
		
		if( configIndex == -1){
			configIndex = AdConfig.getConfigIndex(this);
		}

		setToolbarTitle(R.string.Gallery212276_activity_title);

		recyclerView = findViewById(R.id.recycler);

		if (recyclerView != null) {
			//display info to calculate the thumbnail size
			Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			// Tiles start at a third of the smaller side; the column count is rounded up and the
			// size then fitted to the width. For 1080x1920: min(360,640)=360, 3 columns, size 360.
			// For 1920x1080: 360, 1920/360=5 is below 5.33 so 6 columns, size 320.
			thumbnailSize = Math.min(display.getWidth()/3, display.getHeight()/3);
			columnCount = display.getWidth()/thumbnailSize;
			if(columnCount < (display.getWidth()/(double)thumbnailSize) ) columnCount++;
			thumbnailSize = display.getWidth()/columnCount;
			
			recyclerView.setHasFixedSize(true);

			// 0: list, 1: grid
			switch (layoutMode) {
				case 0:
					layoutManager = new LinearLayoutManager(this);
					break;
				case 1:
					layoutManager = new GridLayoutManager(this, columnCount);
					break;
				default:
					layoutManager = new LinearLayoutManager(this);
					break;
			}
			recyclerView.setLayoutManager(layoutManager);
			// The activity is passed as the IntCallback, so thumbnail taps arrive at accept.
			adapter = new PhotoAdapter(this, thumbnailSize, this);
			
			// Insert interior spacing
			if (layoutMode == 1) {
				recyclerView.addItemDecoration(new SpacingDecoration(this, 4.0F));
			}
			
			recyclerView.setAdapter(adapter);
		}

		// The same ad slot is loaded again in onDelayedAdLoad.
		LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
		AdLoader.load(this,  contentAdLayout);
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults ) {
		switch ( requestCode ) {
			// A denial or an empty result drops the pending action without any message to the
			// user.
			case PERMISSION_REQUEST_SAVE_PHOTO: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				    setWallpaper( pendingItemId );
				} else {
					return;
				}
				return;
			}
			default:
				super.onRequestPermissionsResult( requestCode, permissions, grantResults );
				return;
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
			// The layout is expected to hold the recycler and contentAdLayout views that onCreate
			// looks up; recyclerView is null-checked, so a layout without it shows no grid.
			setContentView(R.layout.photo_index_main);
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		
		LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
		AdLoader.load(this,  contentAdLayout);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registerReceiver call in onCreate; while the activity lives, the receiver
		// can reach wallpaperPending.
		unregisterReceiver(wallpaperReceiver);
	}

}
