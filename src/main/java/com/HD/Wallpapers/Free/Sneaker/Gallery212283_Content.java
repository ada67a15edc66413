/*
 * Shows a swipeable gallery of bundled asset photos, one PhotoViewerFragment per page, with menu
 * actions to toggle captions, share the current photo or set it as wallpaper. The adapter builds
 * pages from three parallel string-array resources of file names, titles and captions. It keeps
 * weak references to the fragments it creates so that a caption toggle reaches every live page.
 * Setting a wallpaper first goes through a storage-permission check. It then either copies the
 * asset into the public Pictures folder and offers an ACTION_ATTACH_DATA chooser, or streams the
 * asset straight to WallpaperManager. Sharing copies the asset into internal storage and hands it
 * out as a FileProvider content Uri.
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;


import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery212283_Content extends AndromoActivity implements ViewPager.OnPageChangeListener
{
	/**
	 * Passed to requestPermissions and matched again in onRequestPermissionsResult, which resumes
	 * the wallpaper set when permission is granted.
	 */
	private static final int REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE_FOR_WALLPAPER = 2;

	/**
	 * Static, so every instance shares one checker; isParentReachable is its only user here.
	 */
	private static AndromoActivity.ParentChecker sAnalytics = new AndromoActivity.ParentChecker();

	PhotoViewPager pager;
	PhotoPagerAdapter pagerAdapter;

	int selectedIndex = -1;
	/**
	 * When true, onCreate opens the pager at the page given by the "index_position" intent extra.
	 */
	private boolean applyIntentIndex = true;
	/**
	 * Fixed at construction from the build flag; it gates the wallpaper menu entries and both
	 * wallpaper paths.
	 */
	private boolean wallpaperEnabled = !BuildFlags.isWallpaperDisabled();
	private boolean shareEnabled = true;
	private boolean captionsEnabledByDefault = true;
	private final BroadcastReceiver wallpaperSetReceiver = new WallpaperSetReceiver();
	/**
	 * Set only just before a direct WallpaperManager write. The receiver then shows the success
	 * toast once and clears it, so wallpaper changes made through the chooser show no toast from
	 * this screen.
	 */
	private boolean wallpaperPending = false;
	/**
	 * Only a starting value: onCreate and onRestoreInstanceState overwrite it from saved state.
	 */
	private boolean captionsVisible = captionsEnabledByDefault;
	private ImageCache captionManager = null;

	private static final String STATE_CAPTIONS = "CaptionState";

	private Uri copyPhotoToPictures(int position, boolean delete) {
		String assetFile = getPhotoAssetPath(position);

		File exportFile = null;

		String filename = "";
		String ext = "";

		Uri assetUri = null, exportUri = null;

		if (assetFile != "") {
			assetUri = Uri.parse(assetFile);
			if (assetUri != null) {
				filename = assetUri.getLastPathSegment();
				ext = filename.substring(filename.lastIndexOf("."));

				if (delete) {
					if (filename == null || filename.equals("")) {
						filename = "wallpaper";
						ext = ".jpg";
					}
					else {
						ext = filename.substring(filename.lastIndexOf("."));
						filename = "wallpaper";
					}
				} else {
					if (filename == null || filename.equals("")) {
						filename = "image";
						ext = ".jpg";
					}
				}

				final File parentDirectory;
				// API 8 and later ask the platform for the public Pictures directory; older
				// versions build the same path by hand from the external storage root.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					parentDirectory = new File(Environment.getExternalStoragePublicDirectory(
						Environment.DIRECTORY_PICTURES), File.separator + "Sneaker Wallpapers");
				} else {
					parentDirectory = new File(Environment.getExternalStorageDirectory() +
						File.separator + "Pictures" + File.separator + "Sneaker Wallpapers");
				}

				// Creates the whole folder chain if it is missing, so the uniqueness check and the
				// copy have a target.
				if (!parentDirectory.exists()) {
					parentDirectory.mkdirs();
				}

				String targetUri = parentDirectory.getAbsolutePath();

				if (targetUri != null) {
					targetUri = uniqueFileUri(targetUri, filename, ext);
				}

				if (targetUri != null) {
					exportUri = Uri.parse(targetUri);
					if (exportUri != null) {
						exportFile = new File(exportUri.getPath());
					}
				}

				if (exportFile != null) {
					try {
						// The scan broadcast is sent only after the copy succeeds. If an
						// IOException occurs, the trace is printed, the half-written copy is
						// deleted and the Uri is still returned.
						copyStream(getResources().getAssets().openFd(assetFile), exportFile);
						// The scan broadcast asks the media scanner to index the new file, so that
						// gallery apps and the MediaStore lookup in findOrInsertMediaUri can see
						// it.
						Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, exportUri);
						sendBroadcast(intent);
					} catch (IOException e) {
						e.printStackTrace();
						exportFile.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
		return exportUri;
	}

	/**
	 * Turns a file path into a MediaStore content Uri. It first looks for an image row whose DATA
	 * column equals the absolute path and appends that row's _ID. If no row exists but the file
	 * does, it inserts a row holding only DATA. It returns null when the file does not exist.
	 */
	private static Uri findOrInsertMediaUri(Context context, File target) {
		final String targetPath = target.getAbsolutePath();

		final Cursor mediaUriLookup =
			context.getContentResolver().query(
			MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
			new String[] { MediaStore.Images.Media._ID },
			MediaStore.Images.Media.DATA + "=? ",
			new String[] { targetPath },
			null
		);

		// moveToFirst is false for an empty result, which falls through to the insert branch; the
		// cursor is closed on both paths.
		if (mediaUriLookup != null && mediaUriLookup.moveToFirst()) {
			final int idColumnIndex = mediaUriLookup.getColumnIndex(MediaStore.Images.Media._ID);
			final int id = mediaUriLookup.getInt(idColumnIndex);
			mediaUriLookup.close();
			return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
		}
		if (mediaUriLookup != null) {
			mediaUriLookup.close();
		}

		if (target.exists()) {
			final ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DATA, targetPath);
			return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		}

		return null;
	}

	private static String uniqueFileUri(String fullFolderPath, String name, String ext)
	{
		String newName = name + ext;
		File nf = new File(fullFolderPath, newName);

		int i = 0;
		while (nf.exists())
		{
			i++;
			newName = name + i + ext;
			nf = new File(fullFolderPath, newName);
		}

		return "file://" + fullFolderPath + File.separator + newName;
	}

	/**
	 * Sets the current page as wallpaper at once when write permission is already held. Otherwise
	 * it only starts a permission request, and onRequestPermissionsResult finishes the set after a
	 * grant. When a rationale is due, the request is made only if the user presses OK in the
	 * dialog; Cancel ends the flow.
	 */
	private void requestStoragePermissionAndSet()
	{
		// Stored in a field because the dialog listener below reads it later, after this method
		// has returned.
		permissionRequestCode = REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE_FOR_WALLPAPER;
		int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (permission != PackageManager.PERMISSION_GRANTED)
		{
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				String permissionRequestMessage = getString(R.string.file_save_permission_request);
				showPermissionRationale(permissionRequestMessage, new DialogInterface.OnClickListener() {
					@Override
					public final void onClick(DialogInterface dialog, int which) {
						// Both dialog buttons share this listener, so the button id tells OK apart
						// from Cancel.
						if (which == DialogInterface.BUTTON_POSITIVE) {
							ActivityCompat.requestPermissions(Gallery212283_Content.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, permissionRequestCode);
						}
					}
				});
				return;
			}
			ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE_FOR_WALLPAPER);
			return;
		}
		setAsWallpaper(pager.getCurrentItem());
	}

	/**
	 * Registered for ACTION_WALLPAPER_CHANGED in onCreate and unregistered in onDestroy.
	 */
	final class WallpaperSetReceiver extends BroadcastReceiver
	{
		@Override
		public final void onReceive(Context context, Intent intent)
		{
			if (wallpaperPending)
			{
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state)
	{
		
	}

	/**
	 * Updates both the page being left and the next page, so a partly revealed neighbour already
	 * shows the current caption state; on the last page, position + 1 is dropped by the bounds
	 * check.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
		updateFragmentCaptions(position, captionsVisible, false);
		updateFragmentCaptions(position + 1, captionsVisible, false);
	}

	@Override
	public void onPageSelected(int position)
	{
		pager.activeView = null;

		updateFragmentCaptions(position, captionsVisible, false);
	}

	/**
	 * instantiateItem returns the adapter's existing fragment for the position or creates one
	 * through getItem, and records it in fragmentRefs. Positions outside 0..count-1 are ignored.
	 */
	private void updateFragmentCaptions(int position, boolean captionsVisible, boolean animate)
	{
		if (position >= 0 && position < pagerAdapter.getCount())
		{
			PhotoViewerFragment fragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(pager, position);
			if (fragment != null)
			{
				fragment.setCaptionsVisible(captionsVisible, animate);
			}
		}
	}

	@Override
	protected String getActivityTitleForAnalytics()
	{
		return getString(R.string.Gallery212283_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics()
	{
		return "Photo";
	}

	/**
	 * Switches the two Unpinned detail styles to their Pinned counterparts; any other style id is
	 * returned unchanged.
	 */
	@Override
	protected int getDetailOverridesResId()
	{
		int resId = super.getDetailOverridesResId();

		if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
		{
			resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
		}
		else if (resId == R.style.DetailOverrides_UnpinnedNoImage)
		{
			resId = R.style.DetailOverrides_PinnedNoImage;
		}
		return resId;
	}

	@Override
	protected boolean getHandleCustomWindowColor()
	{
		return false; 
	}

	@Override
	public String[] getParentClassNamesArray()
	{
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isDetailActivity()
	{
		return true;
	}

	@Override
	protected boolean isParentReachable()
	{
		return sAnalytics.isReachable(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled()
	{
		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int position = pager.getCurrentItem();

		if (position != -1)
		{
			// Group ids match those added in onCreateContextMenu: 1 for wallpaper, 3 for share.
			// Group 2 is consumed with no action.
			switch (item.getGroupId())
			{
			case 1: 
				if (wallpaperEnabled)
				{
					requestStoragePermissionAndSet();
				}
				return true;

			case 2: 
				return true;

			case 3: 
				if (shareEnabled)
				{
					Intent shareIntent = createShareChooser(position);
					if (shareIntent != null)
					{
						startActivity(shareIntent);
					}
				}
				return true;

			default: 
				return super.onContextItemSelected(item);
			}
		}
		return super.onContextItemSelected(item);
	}

	private int permissionRequestCode;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setToolbarTitle(R.string.Gallery212283_activity_title);

		// On recreation it reads the saved flag, defaulting to true if the key is absent; on a
		// first launch it uses captionsEnabledByDefault.
		captionsVisible = (savedInstanceState != null ? savedInstanceState.getBoolean(STATE_CAPTIONS, true) : captionsEnabledByDefault);

		captionManager = ImageCache.getInstance(this);

		IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Must stay paired with the unregisterReceiver call in onDestroy.
		registerReceiver(wallpaperSetReceiver, wallpaperFilter);

		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

		this.pager = this.findViewById(R.id.pager);

		// Converts 16dp to pixels for this screen; at a density of 2.0 it gives 32px between
		// pages.
		int pageMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, getResources().getDisplayMetrics());
		pager.setPageMargin(pageMargin);
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(this);

		// An extra of -1, or no extras at all, keeps the first page. Otherwise it jumps there
		// without scroll animation.
		if (applyIntentIndex)
		{
			Bundle extras = this.getIntent().getExtras();
			int extraIndex = -1;
			if (extras != null)
			{
				extraIndex = extras.getInt("index_position", -1);
			}
			if (extraIndex != -1)
			{
				pager.setCurrentItem(extraIndex, false);
			}
		}
		// The same ad slot is loaded again from onDelayedAdLoad.
		AdLoader.load(this, this.findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);

		menu.setHeaderTitle(R.string.photo_context_menu_title);

		if (wallpaperEnabled)
		{
			// Group ids 1 and 3 are what onContextItemSelected dispatches on.
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		}
		if (shareEnabled)
		{
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
		}
	}

	/**
	 * Drops the captions item when captions are not on by default and the wallpaper item when
	 * wallpapers are disabled. It then adds a share action that is always shown in the toolbar.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

		if (menu != null)
		{
			if (!captionsEnabledByDefault)
			{
				menu.removeItem(R.id.captions);
			}
			if (!wallpaperEnabled)
			{
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}

		if (shareEnabled) {
			// Created in code with the R.id.share id so that onOptionsItemSelected handles it like
			// an inflated item.
			MenuItem share_item = menu.add(Menu.NONE, R.id.share, 0, R.string.options_menu_share);
			if (share_item != null) {
				share_item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				if (share_item != null) {
					share_item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
					share_item.setIcon(R.drawable.ic_share_black_24dp);
				}
			}
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDelayedAdLoad()
	{
		super.onDelayedAdLoad();

		AdLoader.load(this, this.findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
	}


	@Override
	public void onDestroy()
	{
		super.onDestroy();

		unregisterReceiver(wallpaperSetReceiver);
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		case R.id.captions:
			{
				// Flipped before any fragment is touched, so pages that getItem creates later
				// start with the new state. The current page animates and the others switch
				// instantly.
				captionsVisible = !captionsVisible;
				int currentIndex = pager.getCurrentItem();
				PhotoViewerFragment fragment = null;
				updateFragmentCaptions(currentIndex, captionsVisible, true);

				for (int i = 0; i < pagerAdapter.getCount(); i++)
				{
					// Only fragments that are still alive are updated; none are created here.
					fragment = null;
					// A cleared reference yields null, which skips that position.
					WeakReference<Fragment> reference = pagerAdapter.fragmentRefs.get(i);
					if (reference != null)
					{
						fragment = (PhotoViewerFragment)reference.get();
					}
					if (i != currentIndex && fragment != null)
					{
						fragment.setCaptionsVisible(captionsVisible, false);
					}
				}
				return true;
			}

		case R.id.set_as_wallpaper:
			requestStoragePermissionAndSet();
			return true;
		case R.id.share:
			{
				Intent shareIntent = createShareChooser(pager.getCurrentItem());
				if (shareIntent != null)
				{
					startActivity(shareIntent);
				}
				return true;
			}

		default:
			return super.onOptionsItemSelected(item);
		}
	}


	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		switch (requestCode)
		{
		case REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE_FOR_WALLPAPER:
			// An empty result array, as happens when the request is interrupted, does nothing,
			// just like a denial.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			{
				setAsWallpaper(pager.getCurrentItem());
			}
			break;
		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			break;
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle state)
	{
		// Reads the same key that onCreate reads and onSaveInstanceState writes.
		if (state != null)
		{
			captionsVisible = state.getBoolean(STATE_CAPTIONS, true);
		}
		super.onRestoreInstanceState(state);
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle state)
	{
		super.onSaveInstanceState(state);

		if (state != null)
		{
			state.putBoolean(STATE_CAPTIONS, captionsVisible);
		}
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}

	@Override
	protected void setContentView()
	{
		setContentView(R.layout.photo_main);
	}

	/**
	 * Copies the asset descriptor's stream into outf in 8 KB chunks and closes both streams in
	 * finally. Any IOException is logged and rethrown, so copyPhotoToPictures can delete the
	 * partial file.
	 */
	private static void copyStream(AssetFileDescriptor in, File outf) throws IOException {
		InputStream is = null;
		OutputStream os = null;
		try {
			byte[] buf = new byte[8192];

			is = new BufferedInputStream(in.createInputStream());
			os = new BufferedOutputStream(new FileOutputStream(outf));

			for (int nread; (nread = is.read(buf)) != -1;) {
				os.write(buf, 0, nread);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (is != null)
					is.close();
				if (os != null)
					os.close();
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * The same listener serves OK and Cancel; it tells them apart by the button id.
	 */
	private void showPermissionRationale(String message, DialogInterface.OnClickListener listener)
	{
		new AlertDialog.Builder(this)
			.setMessage(message)
			.setPositiveButton(android.R.string.ok, listener)
			.setNegativeButton(android.R.string.cancel, listener)
			.create().show();
	}

	/**
	 * Copies the asset into the app's private files directory under the current time in
	 * milliseconds plus the asset's extension, for example <millis>.jpg. It then gets a content
	 * Uri through FileProviderWrapper with the "<package>.provider" authority and grants the
	 * receiver read access. Any exception yields null, and the callers then start no activity.
	 */
	private Intent createShareIntent(int position)
	{
		if (this.shareEnabled)
		{
			Intent localIntent = new Intent(Intent.ACTION_SEND);
			localIntent.setType("image/*");

			String photoAssetPath = getPhotoAssetPath(position);
			if (photoAssetPath != "")
			{
				String extension=photoAssetPath.substring(photoAssetPath.lastIndexOf("."));
				String fName=System.currentTimeMillis()+extension;
				File file = new File(getFilesDir(), fName);
				try (InputStream inputStream = getAssets().open(photoAssetPath);
						FileOutputStream fos = new FileOutputStream(file)) {
					byte[] buffer = new byte[1024]; 
					int n;
					// Copies until read reports end of stream (-1), with 1 KB chunks.
					while ((n = inputStream.read(buffer, 0, 1024)) > 0) {
						fos.write(buffer, 0, n);
					}
					
					fos.close();
					inputStream.close(); 

					Uri photoUri = FileProviderWrapper.getUriForFile(getApplicationContext(),getPackageName()+".provider", file);
					localIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					localIntent.putExtra(Intent.EXTRA_STREAM, photoUri);
					return localIntent;
				} catch (Exception e) {
					return null;
				}
			}
			return null;
		}
		return null;
	}

	/**
	 * Returns null when sharing is off or no share intent could be built.
	 */
	private Intent createShareChooser(int position)
	{
		if (this.shareEnabled) {
			Intent intent = createShareIntent(position);

			if (intent != null) {
				return Intent.createChooser(intent, getString(R.string.share_using));
			}
		}
		return null;
	}


	/**
	 * Maps a pager position to its asset path under Gallery212283/gallery_6/. It returns an empty
	 * string for an out-of-range position or a blank entry in the file array, and callers test for
	 * that result.
	 */
	private String getPhotoAssetPath(int position) {
		Resources resources = getResources();
		String[] files = resources
			.getStringArray(R.array.Gallery212283_photo_files);

		if (position >= 0 && position < files.length) {
			String file = files[position];

			if (!"".equals(file))
				return "Gallery212283/gallery_6/" + file;
		}
		return "";
	}

	private void setAsWallpaper(int position)
	{
		if (wallpaperEnabled)
		{
			// On API 9 and later, or when the chooser is preferred, the set goes through the
			// attach-data chooser. Only older devices stream the asset straight to
			// WallpaperManager.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.isChooserPreferred())
			{
				setAsWallpaperViaIntent(position);
			}
			else
			{
				String wallpaperImageFile = getPhotoAssetPath(position);
				if (wallpaperImageFile != "")
				{
					try
					{
						// Raised before setStream so that the WALLPAPER_CHANGED broadcast the
						// write causes finds it set; it is reset on failure so no success toast
						// follows.
						wallpaperPending = true;
						try (InputStream imageStream = getResources().getAssets().open(wallpaperImageFile)) {
							WallpaperManager.getInstance(this).setStream(imageStream);
						}
						getActivityTitleForAnalytics();

					}
					catch (IOException e)
					{
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	/**
	 * Copies the photo to public Pictures, resolves its MediaStore Uri and offers an
	 * ACTION_ATTACH_DATA chooser with read and write grants, so any installed app can take it as
	 * wallpaper. If no activity can handle the chooser, it uses the WallpaperSupport fallback
	 * handler when one exists, and otherwise sets the wallpaper directly.
	 */
	private void setAsWallpaperViaIntent(int position) {
		if (wallpaperEnabled) {
			String wallpaperImageFile = getPhotoAssetPath(position);

			if (wallpaperImageFile != "") {
				// wallpaperEnabled is true inside this branch, so the copy is always named
				// "wallpaper" plus a number where needed.
				Uri file_uri = copyPhotoToPictures(position, wallpaperEnabled);
				Uri wallpaperImageUri = findOrInsertMediaUri(this, new File(
					file_uri.getPath()));

				if (wallpaperImageUri != null) {
					Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
					attachIntent.setDataAndType(wallpaperImageUri, "image/*");
					attachIntent.putExtra("mimeType", "image/*");
					attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
						| Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					Intent chooserIntent = Intent.createChooser(attachIntent,
						getString(R.string.set_as_chooser_title));
					// NEW_TASK lets the chooser start in a task of its own.
					chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					getActivityTitleForAnalytics();

					try {
						startActivity(chooserIntent);
					} catch (ActivityNotFoundException ex) {
						if (WallpaperSupport.hasFallbackHandler()) {
							WallpaperSupport.openFallbackHandler(this);
						} else {
							try {
								if (wallpaperImageFile != "") {
									try {
										wallpaperPending = true;
										try (InputStream imageStream = getResources()
											.getAssets().open(wallpaperImageFile)) {
											WallpaperManager.getInstance(this).setStream(
												imageStream);
										}
										getActivityTitleForAnalytics();
									} catch (IOException e) {
										wallpaperPending = false;
										Toast.makeText(this,
											R.string.failed_to_set_wallpaper,
											Toast.LENGTH_LONG).show();
									}
								}
							}
							catch (NullPointerException npe) {
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Keeps a position-to-fragment map of weak references next to FragmentStatePagerAdapter's own
	 * bookkeeping, so the activity can reach live fragments without creating new ones.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
	{
		// Weak references to the fragments currently created by the adapter, by position.
		Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

		public PhotoPagerAdapter(FragmentManager fm)
		{
			super(fm);
		}

		/**
		 * Clears the referent but keeps the map key, so later lookups for this position see a
		 * reference whose get() returns null.
		 */
		@Override
		public final void destroyItem(ViewGroup container, int position, Object object)
		{
			super.destroyItem(container, position, object);
			WeakReference<Fragment> reference = fragmentRefs.get(position);
			if (reference != null)
			{
				reference.clear();
			}
		}

		/**
		 * Reads the file array on each call; the page count is the number of file entries.
		 */
		@Override
		public final int getCount()
		{
			return Gallery212283_Content.this.getResources()
				.getStringArray(R.array.Gallery212283_photo_files).length;
		}

		/**
		 * Indexes titles and captions by the same position as files, so those two arrays must be
		 * at least as long as the file array. New fragments start with the current captionsVisible
		 * value.
		 */
		@Override
		public final Fragment getItem(int position)
		{
			Resources resources = Gallery212283_Content.this.getResources();
			if (resources != null)
			{
				String[] files = resources.getStringArray(R.array.Gallery212283_photo_files);
				String[] titles = resources.getStringArray(R.array.Gallery212283_photo_titles);
				String[] captions = resources.getStringArray(R.array.Gallery212283_photo_captions);
				if (files != null && titles != null && captions != null)
				{
					return PhotoViewerFragment.newInstance("Gallery212283/gallery_6/" + files[position], titles[position],
						captions[position], captionsVisible, captionManager);
				}
			}
			return null;
		}

		/**
		 * Called by the pager and by updateFragmentCaptions; each call replaces the stored
		 * reference for the position with the fragment returned now.
		 */
		@Override
		public final Object instantiateItem(ViewGroup container, int position)
		{
			Object object = super.instantiateItem(container, position);
			if (object != null)
			{
				PhotoViewerFragment fragment = (PhotoViewerFragment)object;
				WeakReference<Fragment> reference = fragmentRefs.get(position);
				if (reference != null)
				{
					reference.clear();
				}
				fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
			}
			return object;
		}
	}
}
