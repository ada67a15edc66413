/*
 * Shows the bundled photo assets in a swipeable pager, one viewer fragment for each entry of a
 * string-array resource, and lets the user toggle captions, share the current photo or set it as
 * wallpaper. Caption state lives in captionsVisible, is saved under "CaptionState", and is pushed
 * to fragments on page selection, scrolling and the menu toggle. Setting a wallpaper goes through
 * a storage-permission check (request code 2) to setWallpaperFromAsset, which either offers a
 * MediaStore copy to a "set as" chooser or streams the asset to WallpaperManager. Sharing copies
 * the asset into app-private files and hands it out through a file provider URI.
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

/**
 * Acts as its own page-change listener, so every page move refreshes caption state on the
 * fragments in view.
 */
public class Gallery212279_Content extends AndromoActivity implements ViewPager.OnPageChangeListener
{
	PhotoPagerAdapter pagerAdapter;
	PhotoViewPager pager;
	int selectedIndex = -1;

	/**
	 * When true, onCreate jumps to the page given by the launching intent's "index_position"
	 * extra.
	 */
	private boolean restoreIndexFromIntent = true;
	/**
	 * Computed once from the build flags; it gates the menu entries and both wallpaper paths.
	 */
	private boolean wallpaperEnabled = !BuildFlags.isWallpaperDisabled();
	private boolean shareEnabled = true;
	private boolean captionsEnabled = true;

	/**
	 * Starts equal to captionsEnabled and is replaced in onCreate by any saved state.
	 */
	private boolean captionsVisible = captionsEnabled;
	/**
	 * Null until onCreate runs; every fragment made in getItem receives it.
	 */
	private ImageCache captionsHelper = null;

	private Uri saveImageToPictures(int index, boolean isWallpaper) {
		String path = getPhotoAssetPath(index);
		if (path != "") {
			Uri u = Uri.parse(path);
			File dest;
			Uri destUri;
			String photoName = "image";
			String photoExtension = ".jpg";
			if (u != null)
			{
				photoName = u.getLastPathSegment();
				// Takes everything from the last dot onward, dot included, so "shoe.jpg" gives
				// ".jpg".
				photoExtension = photoName.substring(photoName.lastIndexOf("."));
				dest = null;
			
				if (isWallpaper) {
					if ((photoName == null) || ("".equals(photoName))
					) {
						photoName = "wallpaper";
						photoExtension = ".jpg";
					}
					else {
						photoExtension = photoName.substring(photoName.lastIndexOf("."));
						photoName = "wallpaper";
					}
				}
				else {
					if ((photoName == null) || ("".equals(photoName))) {
						photoName = "image";
						photoExtension = ".jpg";
					}
				}
				File destinationFolder = null;
				// Below API 8 getExternalStoragePublicDirectory is not available, so the Pictures
				// path is built by hand from the storage root.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
					destinationFolder = new File(Environment.getExternalStorageDirectory()+File.separator+"Pictures"+File.separator+"Sneaker Wallpapers");
				}
				else {
					destinationFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator+"Sneaker Wallpapers");
				}

				// Creates the folder, and any missing parents, on first use.
				if (!destinationFolder.exists()) {
					destinationFolder.mkdirs();
				}
			
				destUri = null;
				String destUriString = destinationFolder.getAbsolutePath();
				if (destUriString != null) {
					destUriString = uniqueFileUri(destUriString,photoName,photoExtension);
				}
				if (destUriString != null) {
					destUri = Uri.parse(destUriString);
					if (destUri != null) {
						dest = new File(destUri.getPath());			
					} 
				}

				if (dest != null) {
					try {
						// openFd works only for assets stored uncompressed in the package;
						// otherwise it throws and the catch below runs.
						AssetFileDescriptor fd = getResources().getAssets().openFd(path);				
						copyAssetToFile(fd, dest);
						// The scan broadcast lets the media provider index the new file, so it can
						// show up in galleries.
						Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,destUri);				
						sendBroadcast(scanIntent);
					}
					catch (IOException ioe) {
						ioe.printStackTrace();
						// Without the half-written copy no MediaStore row is made and nothing is offered.
						dest.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
					
					return destUri;
				}

			}
		}
		
		return null;
	} 
	
	/**
	 * Looks up the MediaStore images row whose DATA column equals the file's absolute path and
	 * returns its content URI with the row id appended. If no row matches and the file exists, it
	 * inserts a row holding only that path and returns the inserted URI; if the file is missing it
	 * returns null. The ATTACH_DATA chooser gets this content URI instead of a file URI.
	 */
	private static Uri findMediaUri(Context context, File imageFile) {
		String filePath = imageFile.getAbsolutePath();
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.ImageColumns._ID}, MediaStore.Images.ImageColumns.DATA + "=? ", new String[]{filePath}, null);
			if (cursor != null && cursor.moveToFirst()) {
				// The _ID of MediaColumns and of ImageColumns name the same column, so the index
				// from the projection above is found.
				int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
				Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				cursor.close();
				return Uri.withAppendedPath(baseUri, String.valueOf(id));
			} else {
				if (cursor != null) {
					cursor.close();
				}
				if (imageFile.exists()) {
					ContentValues values = new ContentValues();
					values.put(MediaStore.Images.ImageColumns.DATA, filePath);
					return resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				} else {
					return null;
				}
			}
	}	
	
	private static String uniqueFileUri(String destinationPath, String baseFileName, String extension)
	{
		String destinationFileName = baseFileName + extension;
		File destinationFile = new File(destinationPath,destinationFileName);
		int counter = 0;
		
		while (destinationFile.exists()) {
			counter = counter + 1;
			destinationFileName = baseFileName + counter + extension;
			destinationFile = new File(destinationPath,destinationFileName);
		}
		
		return "file://" + destinationPath + File.separator + destinationFileName;
	}

	/**
	 * Always 2 when used, which matches case 2 in onRequestPermissionsResult.
	 */
	private int permissionRequestCode;
	/**
	 * If storage write permission is already granted, the wallpaper is set from the current page
	 * at once. Otherwise permission is requested, after a rationale dialog when the system asks
	 * for one, and the wallpaper is set later in onRequestPermissionsResult. Pressing Cancel in
	 * the dialog does nothing further.
	 */
	private void ensureStoragePermissionThenSet() {
		permissionRequestCode = 2;
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				String message = getString(R.string.file_save_permission_request);
				DialogInterface.OnClickListener diocl = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// OK and Cancel share this listener, so only the positive button leads to
						// a request.
						if (which == DialogInterface.BUTTON_POSITIVE) {
							ActivityCompat.requestPermissions(Gallery212279_Content.this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},permissionRequestCode); 							
						} 	
					}
				};
				showPermissionRationale(message,diocl);
			} else {
				ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},2);
			}
		} else {
			setWallpaperFromAsset(pager.getCurrentItem());			
		}
	}

	/**
	 * Positions outside the adapter's range are ignored, so callers may pass position+1 beyond the
	 * last page. instantiateItem returns the fragment the adapter already holds for that position,
	 * or creates one, and records it in fragmentRefs.
	 */
	private void updateFragmentCaptions(int position, boolean refresh, boolean animate)
	{
		// update the captions state for the specified position
		if ((position >= 0) && (position < pagerAdapter.getCount())) {
			PhotoViewerFragment fragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(pager, position);
			if (fragment != null) {
				fragment.setCaptionsVisible(refresh, animate);
			}
		}
	}
	
	/**
	 * Copies the data in 8 KB chunks until read returns -1. Closing the buffered output in finally
	 * flushes its last chunk to the file. IOExceptions are logged and rethrown to the caller.
	 */
	private static void copyAssetToFile(AssetFileDescriptor fd, File file) throws IOException
	{
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new BufferedInputStream(fd.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(file));
			final int BufferSize = 8192;
			byte[] buffer = new byte[BufferSize];
			int count;
			while ( (count = in.read(buffer)) != -1) {
				out.write(buffer,0,count);
			}
		}
		catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
		finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			}
			catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Static, so all instances share it; isParentReachable uses it with the key "material".
	 */
	private static AndromoActivity.ParentChecker reachabilityChecker = new AndromoActivity.ParentChecker();
	/**
	 * The same listener serves OK and Cancel; the caller tells them apart by the button value
	 * passed to onClick.
	 */
	private void showPermissionRationale(String message, DialogInterface.OnClickListener dclListener) {
		new AlertDialog.Builder(this)
 				.setMessage(message)
               	.setPositiveButton(android.R.string.ok, dclListener)
               	.setNegativeButton(android.R.string.cancel, dclListener)
               	.create()
               	.show();
    }
   
 	/**
 	 * Copies the asset into getFilesDir under a name made of the current time in milliseconds plus
 	 * the asset's extension, so each share writes a new file. It returns a SEND intent carrying a
 	 * content URI from the "<package>.provider" authority, with read access granted. It returns
 	 * null when sharing is off, when the index has no asset, or when the copy or URI lookup
 	 * throws.
 	 */
 	private Intent createShareIntent(int ix)
	{
		if (shareEnabled) {
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/*");
			String assetFile = getPhotoAssetPath(ix);
			if (assetFile != "") {
				String assetName = assetFile.substring(assetFile.lastIndexOf("."));
				String fileName = System.currentTimeMillis() + assetName;
				File outputFile = new File(getFilesDir(), fileName);
				try (InputStream in = getAssets().open(assetFile);
						FileOutputStream out = new FileOutputStream(outputFile)) {
					byte[] buff = new byte[1024];
					
					int read = 0;
					// Stops once read returns -1 at the end of the asset.
					while ((read = in.read(buff, 0, buff.length)) > 0) {
						out.write(buff, 0, read);
					}
					out.close();
					in.close();
					Uri uriFile = com.HD.Wallpapers.Free.Sneaker.FileProviderWrapper.getUriForFile(getApplicationContext(),getPackageName() + ".provider", outputFile);
					shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					shareIntent.putExtra(Intent.EXTRA_STREAM, uriFile);	
					return shareIntent;
				}
				catch (Exception e) {
						return null;
				}
			}
		}
		
		return null;	
	}

	/**
	 * Wraps the share intent in a chooser titled by share_using. A null from createShareIntent
	 * passes through, and callers check for it before startActivity.
	 */
	private Intent createShareChooser(int ix)
	{
		Intent intent = null;
		if (shareEnabled) {
			intent = createShareIntent(ix);
			if (intent != null) {
				intent = Intent.createChooser(intent,getString(R.string.share_using));
			}
		}
		return intent;
	}
	
	/**
	 * Receives every wallpaper-changed broadcast while registered. wallpaperSetPending limits the
	 * toast to wallpapers set directly from this screen.
	 */
	private final BroadcastReceiver wallpaperSetReceiver = new WallpaperSetReceiver();
	/**
	 * Set just before WallpaperManager.setStream, and cleared when setting fails or once the toast
	 * is shown.
	 */
	private boolean wallpaperSetPending = false;

	final class WallpaperSetReceiver extends BroadcastReceiver
	{
		@Override
		public final void onReceive(Context context, Intent intent)
		{
			// if wallpaper has been set successfully, notify the user
			if (wallpaperSetPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperSetPending = false;
			}	
		}
	}	
	
	/**
	 * Maps a page index to "Gallery212279/gallery_2/<entry>", using the same array that sizes the
	 * pager. An out-of-range index or an empty entry gives "", which callers treat as having no
	 * photo.
	 */
	private String getPhotoAssetPath(int ix)
	{
		String path = "";
		String[] files = getResources().getStringArray(R.array.Gallery212279_photo_files);
		if (ix >= 0 && ix < files.length && (
			!"".equals(files[ix]))) {
			path = "Gallery212279/gallery_2/" + files[ix];
		}	
		return path;
	}

	/**
	 * On API 9 and above, or when WallpaperSupport prefers a chooser, this goes through
	 * attachAndSetWallpaper. Only older devices without that preference stream the asset straight
	 * to WallpaperManager.
	 */
	private void setWallpaperFromAsset(int ix)
	{
		if (wallpaperEnabled) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.isChooserPreferred()) {
				attachAndSetWallpaper(ix);
			}
			else {
				String path = getPhotoAssetPath(ix);
				if (path != "") {
					try {
						wallpaperSetPending = true;
						// try-with-resources closes the asset stream once setStream returns.
						try (InputStream stream = getResources().getAssets().open(path)) {
							WallpaperManager manager = WallpaperManager.getInstance(this);
							manager.setStream(stream);
						}
						getActivityTitleForAnalytics();
					}
					catch (IOException ioe) {
						wallpaperSetPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}
	
	/**
	 * Saves a copy to Pictures, finds its MediaStore content URI and offers it to apps that handle
	 * ACTION_ATTACH_DATA ("set as"), with read and write grants. If no app handles it, the
	 * WallpaperSupport fallback runs when one exists; otherwise the asset is streamed to
	 * WallpaperManager as in setWallpaperFromAsset. When findMediaUri gives null, nothing is
	 * shown.
	 */
	private void attachAndSetWallpaper(int ix) {
		if (wallpaperEnabled) {
			String path = getPhotoAssetPath(ix);
			if (path != "") {
				Uri img = null;
				File imgFile;
				Uri imageUri;
				// wallpaperEnabled is true at this point, so the saved copy is named "wallpaper"
				// plus a counter if needed.
				img = saveImageToPictures(ix, wallpaperEnabled);
				imgFile = new File(img.getPath());
				imageUri = findMediaUri(this, imgFile);
				if (imageUri != null) {
					Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
					intent.setDataAndType(imageUri, "image/*");
					intent.putExtra( "mimeType", "image/*");
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | 
									Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					Intent newintent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
					newintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getActivityTitleForAnalytics();
					try {
						startActivity(newintent);
					}
					catch (ActivityNotFoundException e) {
						if (WallpaperSupport.hasFallbackHandler() == true) {
							WallpaperSupport.openFallbackHandler(this);
						}
						else {
							try {
								if (path != "") {
									try {
										wallpaperSetPending = true;
										try (InputStream stream = getResources().getAssets().open(path)) {
											WallpaperManager manager = WallpaperManager
													.getInstance(this);
											manager.setStream(stream);
										}
										getActivityTitleForAnalytics();
									} catch (IOException ioe) {
										wallpaperSetPending = false;
										Toast.makeText(this,
												R.string.failed_to_set_wallpaper,
												Toast.LENGTH_LONG).show();
									}
								}
							} catch (NullPointerException npe) {
							}
						}
					}
				}
			}
		}
	}
	
	
	
	
	/**
	 * Maps both unpinned style variants to their pinned counterparts; any other style is returned
	 * unchanged.
	 */
	@Override
	protected int getDetailOverridesResId()
	{
		int resId = super.getDetailOverridesResId();
		if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
		}
		else if (resId == R.style.DetailOverrides_UnpinnedNoImage) {
			resId = R.style.DetailOverrides_PinnedNoImage;
		}
		return resId;
	}
	
	@Override
	protected void setContentView()
	{
		setContentView(R.layout.photo_main);
	}

	@Override
	protected String getActivityTitleForAnalytics()
	{
		return getString(R.string.Gallery212279_activity_title);
	}
	
	@Override
	protected String getActivityTypeForAnalytics() 
	{
		return "Photo";
	}
	
	@Override
	protected boolean isToolbarEnabled()
	{
		return true;
	}
	
	@Override
	protected boolean getHandleCustomWindowColor()
	{
		return false;
	}

	@Override
	protected boolean isParentReachable()
	{
		boolean reachable = false;
		reachable = reachabilityChecker.isReachable(this, "material");
		return reachable;
	}
	
	@Override
	protected boolean isDetailActivity()
	{
		return true;
	}
	
	@Override
	public String[] getParentClassNamesArray()
	{
		// get parentClassNames for this activity
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	// called when the activity is first created
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setToolbarTitle(R.string.Gallery212279_activity_title);
	
		if (savedInstanceState != null)  {
			// Defaults to true when the saved bundle has no "CaptionState" key.
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		}
		else {
			captionsVisible = captionsEnabled;
		}
		
		captionsHelper = ImageCache.getInstance(this);

		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperSetReceiver, filter);
	
		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
		pager = findViewById(R.id.pager);

		// custom page spacing
		int pageMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
		pager.setPageMargin(pageMargin);

		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(this);
		
		// An index of -1 means the intent carried no extra. The jump is made without animation.
		if (restoreIndexFromIntent) {
			int index = -1;
			Bundle extras = getIntent().getExtras();
			if (extras != null)
				index = extras.getInt("index_position", -1);
			if (index != -1)
				pager.setCurrentItem(index, false);
		}
		
		AdLoader.load(this, findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
	}
	
	/**
	 * Loads the content ad again into the same layout as onCreate does.
	 */
	@Override
	public void onDelayedAdLoad()
	{
		super.onDelayedAdLoad();
		AdLoader.load(this, findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		unregisterReceiver(wallpaperSetReceiver);
	}
	
	/**
	 * Group ids carry the action: group 1 is wallpaper and group 3 is share, while every item id
	 * is 0. onContextItemSelected switches on the group id for this reason.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		if (wallpaperEnabled)
			menu.add(1,0,0,R.string.photo_context_menu_wallpaper);
		if (shareEnabled)
			menu.add(3,0,0,R.string.photo_context_menu_share);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		int ix = pager.getCurrentItem();
		if (ix != -1) {
			switch (item.getGroupId()) {
				case 1:
					if (wallpaperEnabled) {
						ensureStoragePermissionThenSet();
					}		
					return true;
				// No entry with group 2 is added here; the case only consumes the selection.
				case 2:
					return true;
				case 3:
					if (shareEnabled) {
						Intent intent = createShareChooser(ix);
						if (intent != null) {
							startActivity(intent);
						}			
					}
					return true;
				default:
					return super.onContextItemSelected(item);
			}
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
		if (menu != null) {
			if (!captionsEnabled)
				menu.removeItem(R.id.captions);
  
			if (!wallpaperEnabled)
				menu.removeItem(R.id.set_as_wallpaper);
		}
		
		if (shareEnabled) {
			MenuItem item = menu.add(0, R.id.share,0,R.string.options_menu_share);
			if (item != null) {
				item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				if (item != null){
					item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
					item.setIcon(R.drawable.ic_share_black_24dp);
				}
			}
		}
		return super.onCreateOptionsMenu(menu);
	}

	// handle menu item selections
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// handle item selection
    	switch (item.getItemId())
    	{
    		// Flips the state, applies it with animation to the current page, then without
    		// animation to every other fragment still reachable through a weak reference.
    		// Fragments created later get the new state through getItem.
    		case R.id.captions:
    			// update the captions state for all positions
    			captionsVisible = !captionsVisible;
    			int position = pager.getCurrentItem();
    			updateFragmentCaptions(position, captionsVisible, true);
    			for (int i=0; i < pagerAdapter.getCount(); i++) {
    				Fragment fragment = null;
    				// Entries can be missing, or cleared after destroyItem, hence the null checks.
    				WeakReference<Fragment> ref = pagerAdapter.fragmentRefs.get(i);
    				if (ref != null)
    					fragment = ref.get();
    				PhotoViewerFragment photoFragment = (PhotoViewerFragment)fragment;
    				if ((i != position) && (photoFragment != null))
    					photoFragment.setCaptionsVisible(captionsVisible, false);
    			}
    			return true;
    		case R.id.set_as_wallpaper:
				ensureStoragePermissionThenSet();
    			return true;
    		case R.id.share:
    			Intent shareChooser = createShareChooser(pager.getCurrentItem());
    			if (shareChooser != null)
    				startActivity(shareChooser);
	    		return true;
    		default:
    			return super.onOptionsItemSelected(item);
    	}
	}

	/**
	 * Reads the same key as onCreate, again defaulting to true.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Restore UI state from the savedInstanceState.
		if (savedInstanceState != null) {
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		}

		super.onRestoreInstanceState(savedInstanceState);
	}	
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
    /**
     * Clears the pager's activeView before caption state is applied to the newly selected page.
     */
    @Override 
    public void onPageSelected(int position) 
    {
    	pager.activeView = null;
		updateFragmentCaptions(position, captionsVisible, false);
    }
    
    @Override 
    public void onPageScrollStateChanged(int state)
    {
    	// unused, but must be overridden
    }
    
    /**
     * During a swipe the page at the left edge and the one after it are both visible, so both get
     * the current caption state; a position past the last page is ignored.
     */
    @Override 
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
		updateFragmentCaptions(position, captionsVisible, false);
		updateFragmentCaptions(position+1, captionsVisible, false);
		
    }
    
    @Override
    public void onStart() {
    	super.onStart();
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    }
    
    @Override
    public void onPause() {
    	super.onPause();
    }
    
    @Override 
    public void onStop() {
    	super.onStop();
    }
    
	/**
	 * Stored under "CaptionState", which is read back in onCreate and onRestoreInstanceState.
	 */
	@Override
    public void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	if (outState != null) {
    		outState.putBoolean("CaptionState", captionsVisible);
    	}
    }
	
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    	switch (requestCode)
    	{
    		case 2: // write external storage
				// An empty result array, as after an interrupted request, counts as a denial and
				// nothing is set.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					setWallpaperFromAsset(pager.getCurrentItem());
	    		}
    			break;
    		default:
    			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    			break;
    	}	
    }

    /**
     * FragmentStatePagerAdapter destroys off-screen fragments and keeps only their saved state.
     * fragmentRefs keeps weak references by position, so the caption toggle can reach fragments
     * that are alive without keeping any alive.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter 
    {
		Map <Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

    	public PhotoPagerAdapter(FragmentManager fm) {
    		super(fm);
    	}
    	
         /**
          * Clears the reference but keeps the map entry; a later instantiateItem for that position
          * replaces it.
          */
         @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			WeakReference<Fragment> ref = fragmentRefs.get(position);
			if (ref != null) {
				ref.clear();
			}
        }
         
    	/**
    	 * Reads the array again on each call; empty entries still count as pages.
    	 */
    	@Override
    	public int getCount() {
    		Resources resources = getResources();
    		String[] assets = resources.getStringArray(R.array.Gallery212279_photo_files);
    		return assets.length; 
    	}
    	
    	@Override
    	public Object instantiateItem(ViewGroup container, int position){
    		Object obj = super.instantiateItem(container, position); 
			if (obj != null) {
				PhotoViewerFragment fragment = (PhotoViewerFragment) obj;
				WeakReference<Fragment> ref = fragmentRefs.get(position);
				if (ref != null) {
					ref.clear();
				}
				fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
			}
    	    return obj;
    	}
 
    	/**
    	 * Titles and captions are read at the same position as the file name, so both arrays must
    	 * be at least as long as the files array. Each new fragment starts with the current
    	 * captionsVisible.
    	 */
    	@Override
    	public Fragment getItem(int position) {
    		Resources resources = getResources();
    		Fragment fragment = null;
    		if (resources != null)
    		{
	    		String[] assets = resources.getStringArray(R.array.Gallery212279_photo_files);
	    		String[] titles = resources.getStringArray(R.array.Gallery212279_photo_titles);
	    		String[] captions = resources.getStringArray(R.array.Gallery212279_photo_captions);
	    		if ((assets != null) && (titles != null) && (captions != null))
    				fragment = PhotoViewerFragment.newInstance("Gallery212279/gallery_2/" + assets[position], titles[position], captions[position], captionsVisible, captionsHelper);
    		}
    		return fragment;
    	}
    }
}
