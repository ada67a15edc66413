/*
 * Shows photos packaged as app assets in a swipeable full-screen pager and lets the user toggle
 * captions, share the current photo or set it as wallpaper. A FragmentStatePagerAdapter builds one
 * viewer fragment per entry of three parallel string-array resources (file, title, caption) and
 * keeps weak references to live fragments so a caption toggle can reach every open page. A
 * wallpaper request first passes a storage-permission check. It then either streams the asset
 * straight into WallpaperManager, or exports it to the public Pictures directory, finds or inserts
 * its MediaStore row and offers an attach-data chooser. A receiver registered in onCreate and
 * unregistered in onDestroy shows a success toast only while a direct set is pending.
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
import android.support.annotation.StyleRes;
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
import android.widget.AdapterView;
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
 * Full-screen pager over the photos listed in the Gallery212280 resource arrays, with caption
 * toggling, sharing and set-as-wallpaper. onPageSelected resets the pager's activeView and reapplies the
 * caption state to the given page.
 */
public class Gallery212280_Content extends AndromoActivity implements ViewPager.OnPageChangeListener { @Override
public void onPageSelected(int position) { pager.activeView = null; setFragmentCaptions(position, captionsVisible, false); } @Override
public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { setFragmentCaptions(position, captionsVisible, false); setFragmentCaptions(position + 1, captionsVisible, false); } @Override
public void onPageScrollStateChanged(int state) { }
	int selectedPosition = -1;
	/**
	 * When true, onCreate jumps the pager to the page named by the launching intent's
	 * "index_position" extra.
	 */
	private boolean applyIndexExtra = true;
	private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();
	/**
	 * Read once from the build flag when the activity is constructed; it gates the options item,
	 * the context entry and every wallpaper path below.
	 */
	private boolean wallpaperAllowed = !BuildFlags.isWallpaperDisabled();
	private boolean shareAllowed = true;
	private boolean captionsAllowed = true;

	/**
	 * Registered in onCreate and unregistered in onDestroy, so it lives exactly as long as the
	 * activity.
	 */
	private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperChangedReceiver();
	/**
	 * Set true just before each direct WallpaperManager.setStream call and cleared on IOException;
	 * the attach-chooser path never sets it, so changes made through another app show no toast
	 * from here.
	 */
	private boolean wallpaperSetPending = false;
   
    final class WallpaperChangedReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // The flag is cleared after the toast, so later wallpaper changes from any source stay
            // silent until the next direct set.
            if (wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }
    }

	@Override
	public boolean onContextItemSelected(MenuItem item)  {
		// Acts on the page currently shown by the pager, not on the view the menu was opened from.
		final int position = pager.getCurrentItem();
		if (position != AdapterView.INVALID_POSITION) {
			// Entries are told apart by group id because onCreateContextMenu adds every item with
			// Menu.NONE as its item id.
			switch (item.getGroupId()) {
			case CONTEXT_MENU_GROUP_WALLPAPER:
                if (wallpaperAllowed) setWallpaperWithPermission();
				break;
			case CONTEXT_MENU_GROUP_SAVE:
                break;
            case CONTEXT_MENU_GROUP_SHARE:
                if (shareAllowed) {
                    // Null when sharing is off or copying the asset fails, in which case nothing
                    // is started.
                    Intent shareChooser = buildShareChooser(position);
                    if (shareChooser != null) startActivity(shareChooser);
                }
                break;
			default:
				return super.onContextItemSelected(item);
			}
			return true;
		}
		else return super.onContextItemSelected(item);
    }
	
	@Override
	public void onBackPressed(){
		super.onBackPressed();
	}
	
	PhotoPagerAdapter pagerAdapter;
	PhotoViewPager pager;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setToolbarTitle(R.string.Gallery212280_activity_title);
		// A restored state defaults to visible when the key is missing; a fresh start follows
		// captionsAllowed.
		captionsVisible = (savedInstanceState != null? savedInstanceState.getBoolean(CAPTION_STATE, true) : captionsAllowed);
		// The same ImageCache instance is handed to every page fragment the adapter creates.
		captionManager = ImageCache.getInstance(this);
	    IntentFilter wallpaperChangedFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
	    registerReceiver(wallpaperChangedReceiver, wallpaperChangedFilter);

		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
		pager = findViewById(R.id.pager);
		// Converts 16 dp to pixels for the gap between pages, e.g. 32 px at a display density of
		// 2.0.
		pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(this);

		if (applyIndexExtra) {
			Bundle extras = getIntent().getExtras();
			// A missing extras bundle or key gives INVALID_POSITION (-1), which leaves the pager
			// on page 0.
			int initialIndex = (extras != null? extras.getInt("index_position", AdapterView.INVALID_POSITION) : AdapterView.INVALID_POSITION);
			if (initialIndex != AdapterView.INVALID_POSITION) pager.setCurrentItem(initialIndex, false);
		}

		View container = findViewById(R.id.contentAdLayout);
		// onDelayedAdLoad repeats this call for the same container and placement.
		AdLoader.load(this, (LinearLayout)container, AdConfig.Placement.CONTENT);
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		View container = findViewById(R.id.contentAdLayout);
		AdLoader.load(this, (LinearLayout)container, AdConfig.Placement.CONTENT);
	}

	@Override
	public void onDestroy()  {
		super.onDestroy();
        unregisterReceiver(wallpaperChangedReceiver);
	}
	
	@Override
	public void onPause()  {
		super.onPause();
	}

	@Override
	public void onResume()  {
		super.onResume();
	}
	
	@Override
	public void onStart()  {
		super.onStart();
	}
	
	@Override
	public void onStop()  {
		super.onStop();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Paired with onRestoreInstanceState and onCreate, which read the same CAPTION_STATE key.
		if (outState != null) outState.putBoolean(CAPTION_STATE, captionsVisible);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) captionsVisible = savedInstanceState.getBoolean(CAPTION_STATE, true);
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}
	
	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery212280_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @StyleRes
    @Override
    protected int getDetailOverridesResId() {
        // Swaps each unpinned detail style for its pinned counterpart; any other style passes
        // through unchanged.
        int opt = super.getDetailOverridesResId();
        if (opt == R.style.DetailOverrides_UnpinnedWithBackgroundImage) opt = R.style.DetailOverrides_PinnedWithBackgroundImage;
        else if (opt == R.style.DetailOverrides_UnpinnedNoImage) opt = R.style.DetailOverrides_PinnedNoImage;
        return opt;
    }

	@Override
	protected boolean isDetailActivity() {
		return true;
	}
	
	@Override
	protected boolean isParentReachable() {
		// parentChecker is static, so all instances of this activity share one checker.
		return parentChecker.isReachable(this, "material");
	}
	 
	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_main);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
		// Items are removed after inflation so a disabled feature never shows in the menu.
		if (menu != null) {
			if (!captionsAllowed) menu.removeItem(R.id.captions);
			if (!wallpaperAllowed) menu.removeItem(R.id.set_as_wallpaper);
		}


		if (shareAllowed) {
			// Share is added in code rather than inflated, shown permanently in the toolbar with a
			// share icon.
			MenuItem shareMenuItem = menu.add(Menu.NONE, R.id.share, 0, R.string.options_menu_share);
			if (shareMenuItem != null) {
				shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				if (shareMenuItem != null) {
					shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
					shareMenuItem.setIcon(R.drawable.ic_share_black_24dp);
				}
			}
		}

		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final int itemId = item.getItemId();
		switch (itemId) {
		case R.id.captions:
			// The new state is stored first so fragments that getItem creates later are built with
			// it.
			captionsVisible = !captionsVisible;
			final int curPosition = pager.getCurrentItem();
			// Only the visible page animates the change; other live pages switch with no
			// transition.
			setFragmentCaptions(curPosition, captionsVisible, true);
			for(int i = 0; i < pagerAdapter.getCount(); i++) {
				// Only fragments the adapter still holds a reference to are updated
				Fragment pageFragment = null;
				// Pages whose reference was cleared in destroyItem or collected are skipped; when
				// recreated they read captionsVisible through getItem.
				WeakReference<Fragment> fragmentRef = pagerAdapter.fragmentRefs.get(i);
				if (fragmentRef != null) pageFragment = fragmentRef.get();
				PhotoViewerFragment fragment = (PhotoViewerFragment) pageFragment;
				if (i != curPosition && fragment != null) fragment.setCaptionsVisible(captionsVisible, false);
			}
			return true;
        case R.id.set_as_wallpaper:
            setWallpaperWithPermission();
            return true;
		case R.id.share:
			Intent shareChooser = buildShareChooser(pager.getCurrentItem());
			if (shareChooser != null) startActivity(shareChooser);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
    }
    
	@Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	    switch (requestCode) {
	    // Reached only after setWallpaperWithPermission asked for WRITE_EXTERNAL_STORAGE with this
	    // code.
	    case REQUEST_WRITE_STORAGE : {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Uses the page current when the answer arrives, which can differ from the page
                // current when the request was made.
                setWallpaperForPosition(pager.getCurrentItem());
            }
        	break;
        	} 
		    default:
		        super.onRequestPermissionsResult(requestCode, permissions, grantResults);			
		    }
    }
    
    /**
     * Request code read by the rationale dialog's listener, which runs later on the dialog's
     * click.
     */
    private int storagePermissionRequestCode;

	private void setWallpaperWithPermission() {
		// Three outcomes follow: already granted sets the wallpaper at once; a needed rationale
		// shows a dialog that requests on OK; otherwise the request goes straight out and the
		// answer comes back in onRequestPermissionsResult.
		storagePermissionRequestCode = REQUEST_WRITE_STORAGE;
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
				showPermissionRationale(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == DialogInterface.BUTTON_POSITIVE)
							ActivityCompat.requestPermissions(Gallery212280_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, storagePermissionRequestCode);
					}
				});
			else ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_STORAGE);
		}
		else
			setWallpaperForPosition(pager.getCurrentItem());
    }
    
    /**
     * The same listener serves both buttons; it tells them apart by the which argument, and only
     * the positive button requests permission.
     */
    private void showPermissionRationale(String rationaleText, DialogInterface.OnClickListener listener) {
    	new AlertDialog.Builder(this)
    	.setMessage(rationaleText)
    	.setPositiveButton(android.R.string.ok, (DialogInterface.OnClickListener) listener)
    	.setNegativeButton(android.R.string.cancel, listener)
    	.create()
    	.show();
    }

	private static final String CAPTION_STATE = "CaptionState";
	/**
	 * captionsAllowed is declared and initialised earlier in the class, so this field starts as
	 * true.
	 */
	private boolean captionsVisible = captionsAllowed;
	private ImageCache captionManager = null;
	
	private static final int CONTEXT_MENU_GROUP_SHARE = 3;
	private static final int CONTEXT_MENU_GROUP_WALLPAPER = 1;
	private static final int CONTEXT_MENU_GROUP_SAVE = 2;
	/**
	 * Shares the value 2 with CONTEXT_MENU_GROUP_SAVE, but permission request codes and menu group
	 * ids are separate namespaces.
	 */
	private static final int REQUEST_WRITE_STORAGE = 2;
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		if (wallpaperAllowed) menu.add(CONTEXT_MENU_GROUP_WALLPAPER, Menu.NONE, 0, R.string.photo_context_menu_wallpaper);
		if (shareAllowed) menu.add(CONTEXT_MENU_GROUP_SHARE, Menu.NONE, 0, R.string.photo_context_menu_share);
	}

    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
    	/**
    	 * Keyed by page position; weak references let the adapter reach live fragments without
    	 * keeping destroyed ones in memory.
    	 */
    	Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

    	public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// The titles and captions arrays must have at least as many entries as this one, or
			// getItem indexes past their ends.
			return getResources().getStringArray(R.array.Gallery212280_photo_files).length;
		}

		@Override
		public Fragment getItem(int position) {
			final Resources r = getResources();
			if (r != null) {
				final String[] photoFiles = r.getStringArray(R.array.Gallery212280_photo_files), photoTitles = r.getStringArray(R.array.Gallery212280_photo_titles), photoCaptions = r.getStringArray(R.array.Gallery212280_photo_captions);
				if (photoFiles != null && photoTitles != null && photoCaptions != null)
					return PhotoViewerFragment.newInstance("Gallery212280/gallery_4/" + photoFiles[position], photoTitles[position], photoCaptions[position], captionsVisible, captionManager);
			}
			return null;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			WeakReference<Fragment> curFragmentRef = fragmentRefs.get(position);
			// Clearing rather than removing the entry makes later lookups for this position yield
			// null.
			if (curFragmentRef != null) curFragmentRef.clear();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The superclass returns the fragment the FragmentManager still holds for this
			// position or creates one through getItem; setFragmentCaptions relies on this to fetch
			// page fragments.
			Object object = super.instantiateItem(container, position);
			if (object != null) {
				PhotoViewerFragment fragment = (PhotoViewerFragment)object;
				WeakReference<Fragment> curFragmentRef = fragmentRefs.get(position);
				if (curFragmentRef != null) curFragmentRef.clear();
				fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
			}
			return object;
		}
    }
    
    private Uri exportPhotoToPictures(int position, boolean wallpaper) {
        final String assetPath = getPhotoAssetPath(position);
        File photoFile = null;
        Uri photoUri = null;
        if (assetPath != "") {
            final Uri assetUri = Uri.parse(assetPath);
            if (assetUri == null) return null;
			String fileName = assetUri.getLastPathSegment();
			// The extension keeps its leading dot, e.g. ".jpg".
			String fileExtension = fileName.substring(fileName.lastIndexOf("."));
  		
        	if (wallpaper) {
                if (fileName != null && !"".equals(fileName)) {
                    fileExtension = fileName.substring(fileName.lastIndexOf("."));
                    fileName = "wallpaper";
                } else {
                    fileName = "wallpaper";
                    fileExtension = ".jpg";
                }
			} else if (fileName == null || "".equals(fileName)) {
				fileName = "image";
				fileExtension = ".jpg";
            }

            File destinationDir;
            // The subfolder sits under the shared Pictures directory so other apps and the gallery
            // can see the copy.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) destinationDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Sneaker Wallpapers");
            else destinationDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Sneaker Wallpapers");

            if (!destinationDir.exists()) destinationDir.mkdirs();

            final String externalFileUri = uniqueFileUri(destinationDir.getAbsolutePath(), fileName, fileExtension);
            photoUri = externalFileUri != null? Uri.parse(externalFileUri) : null;
            photoFile = photoUri != null? new File(photoUri.getPath()) : null;
                
            if (photoFile != null) {
        		try {
                    // AssetManager.openFd works only for assets stored uncompressed in the
                    // package; a compressed asset makes it throw, which lands in the catch below.
                    copyAssetToFile(getResources().getAssets().openFd(assetPath), photoFile);
                    // Asks the media scanner to index the new file so it appears in MediaStore and
                    // gallery apps.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, photoUri));
        		} catch (IOException e) {
                    e.printStackTrace();
                    // Without the half-written copy no MediaStore row is made and nothing is offered.
                    photoFile.delete();
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
        	}
        }
        return photoUri;
    }
    
    /**
     * Looks up the image row whose DATA column equals the file's absolute path and builds a
     * content Uri from its _ID, e.g. id 42 gives EXTERNAL_CONTENT_URI/42. When no row matches but
     * the file exists, it inserts a row holding only the path; otherwise it returns null.
     */
    private static Uri findMediaStoreUri(Context context, File file) {
    	Uri uri = null;
    	String absolutePath = file.getAbsolutePath();

    	Cursor cursor = context.getContentResolver().query(
    			MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
    			new String[] { MediaStore.Images.Media._ID },
    			MediaStore.Images.Media.DATA + "=? ",
    			new String[] { absolutePath }, null);

    	if (cursor != null && cursor.moveToFirst()) {
    		int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
    		uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
    	}
    	else {
    		if (file.exists()) {
    			ContentValues values = new ContentValues();
    			values.put(MediaStore.Images.Media.DATA, absolutePath);
    			uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    		}
    	}
    	// Runs on both branches, so the cursor is closed whether or not a row was found.
    	if (cursor != null) cursor.close();
    	return uri;
    }

    /**
     * Finds the first free name by counting up from 1, e.g. with "wallpaper.jpg" taken it tries
     * "wallpaper1.jpg", then "wallpaper2.jpg", and so on; count is pre-incremented, so 0 is never
     * appended.
     */
    private static String uniqueFileUri(String folder, String fileName, String fileExtension) {
    	int count = 0;
    	String actualFileName = fileName + fileExtension;
    	File newFile = new File(folder, actualFileName);
    	while (newFile.exists()) {
    		actualFileName = fileName + ++count + fileExtension;
    		newFile = new File(folder, actualFileName);
    	}
    	return "file://" + folder + File.separator + actualFileName;
    }
    
    /**
     * Streams the asset through an 8 KiB buffer into the destination file; any read or write
     * IOException is logged and rethrown to the caller after the streams are closed.
     */
    private static void copyAssetToFile(AssetFileDescriptor inputFile, File destinationFile) throws IOException {
		InputStream in = null;
	    OutputStream out = null;
	    try {
        	final byte[] buf = new byte[8 * 1024];
        	int len; 
            in = new BufferedInputStream(inputFile.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destinationFile));
            while ((len = in.read(buf)) != -1) {
            	out.write(buf, 0, len);
            }
	    } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
        	try {
        		if (in != null) in.close();
        		if (out != null) out.close();
        	} catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Exports the photo, resolves a MediaStore content Uri for the copy and offers an attach-data
     * chooser; only when no activity handles it and no fallback handler exists does it set the
     * asset directly.
     */
    private void attachAsWallpaper(int position) {
	    if (wallpaperAllowed) {
			final String assetPath = getPhotoAssetPath(position);
            if (assetPath != "") {
				// wallpaperAllowed is true inside this branch, so the export always uses the
				// wallpaper file name.
				final Uri externalFileUri = exportPhotoToPictures(position, wallpaperAllowed);
            	File wallpaperFile = new File(externalFileUri.getPath());
            	Uri dataToSet = findMediaStoreUri(this, wallpaperFile);

                if (dataToSet != null) {
                	// Receivers get a content Uri with read and write grants rather than a raw
                	// file path.
                	final Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
    				wallpaperIntent.setDataAndType(dataToSet, "image/*");
    				wallpaperIntent.putExtra("mimeType", "image/*");
    				wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    				final Intent wallpaperChooser = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));
    				// The chooser starts in a new task, as the activity that handles it runs
    				// outside this one.
    				wallpaperChooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    				
    				getActivityTitleForAnalytics();
    				try {
						startActivity(wallpaperChooser);
						// Success returns here without setting wallpaperSetPending, so the change
						// broadcast shows no toast on this path.
						return;
	    			} catch (ActivityNotFoundException e) {
	                    // Nothing handles the attach intent; use the fallback if one is available
	                    if (WallpaperSupport.hasFallbackHandler()) {
	                        WallpaperSupport.openFallbackHandler(this);
	                        return;
	                    }
	                    // FALL THROUGH: set the asset directly
	                }

					try {
						if (assetPath != "") {
							try {
								// Set before setStream so the broadcast the change triggers finds
								// it true and shows the success toast.
								wallpaperSetPending = true;
								try (InputStream in = getResources().getAssets().open(assetPath)) {
									WallpaperManager.getInstance(this).setStream(in);
								}
								
								getActivityTitleForAnalytics();
							} catch (IOException e) {
								wallpaperSetPending = false;
								Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
							}
						}
					} catch (NullPointerException e) {
						// ignored
					}
				}
			}
		}
	}
    
    /**
     * Returns "" for a position outside the array or an empty entry, e.g. position -1 or an array
     * with an empty string at that index.
     */
    private String getPhotoAssetPath(int position) {
    	final String[] photoFiles = getResources().getStringArray(R.array.Gallery212280_photo_files);
        return 0 <= position && position < photoFiles.length && !"".equals(photoFiles[position]) ? "Gallery212280/gallery_4/" + photoFiles[position] : "";
    }
    
	private void setWallpaperForPosition(int position) {
	    if (wallpaperAllowed) {
			// Only pre-Gingerbread devices without a chooser preference set the asset directly;
			// every other device goes through attachAsWallpaper.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperSupport.isChooserPreferred()) {
				final String assetPath = getPhotoAssetPath(position);
				if (assetPath != "") {
					try {
						wallpaperSetPending = true;
						try (InputStream in = getResources().getAssets().open(assetPath)) {
							WallpaperManager.getInstance(this).setStream(in);
						}
						
						getActivityTitleForAnalytics();
					} catch (IOException e) {
						wallpaperSetPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
			else attachAsWallpaper(position);
		}
	}
	
	private void setFragmentCaptions(int position, boolean visible, boolean transitionEffect) {
		// Guards neighbour calls from onPageScrolled: on the last page position + 1 equals
		// getCount and is skipped.
		if (position >= 0 && position < pagerAdapter.getCount()) {
			// Fetches the live fragment or has one created, so captions are applied even to a page
			// just coming into view.
			final PhotoViewerFragment fragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(pager, position);
			if (fragment != null) fragment.setCaptionsVisible(visible, transitionEffect);
		}
	}

    /**
     * Wraps the share intent in a chooser titled from share_using, or returns null when sharing is
     * off or the copy failed.
     */
    private Intent buildShareChooser(int position) {
        if (shareAllowed) {
            Intent shareIntent = buildShareIntent(position);
            return shareIntent != null? Intent.createChooser(shareIntent, getString(R.string.share_using)) : null;
        }
        return null;
    }

    /**
     * Copies the asset into the app's private files directory under the current millisecond count
     * plus the asset's extension, then shares it through a FileProvider content Uri with a read
     * grant. Any exception, including a missing provider for the package-name-plus-".provider"
     * authority, makes it return null.
     */
    private Intent buildShareIntent(int position) {
  		if (shareAllowed) {
  			Intent shareIntent = new Intent(Intent.ACTION_SEND);
  			shareIntent.setType("image/*");

  			final String assetPath = getPhotoAssetPath(position);
  			if (assetPath != "") {
  				String fileExtension = assetPath.substring(assetPath.lastIndexOf("."));
  				final String fileName = System.currentTimeMillis() + fileExtension;
  				final File photoFileBase = new File(getFilesDir(), fileName);
  				try (InputStream assetIn = getAssets().open(assetPath);
  						FileOutputStream dataOut = new FileOutputStream(photoFileBase)) {
  					// Copies in 1 KiB chunks until read reports no more bytes.
  					byte[] buffer = new byte[1024];
  					int assetLength;

  					while ((assetLength = assetIn.read(buffer, 0, buffer.length)) > 0) dataOut.write(buffer, 0, assetLength);
  					dataOut.close();
  					assetIn.close();

  					Uri photoContentUri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", photoFileBase);
  					shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
  					shareIntent.putExtra(Intent.EXTRA_STREAM, photoContentUri);
  					return shareIntent;
  				} catch (Exception noop) {
  				}
  			}
  		}
		return null;
    }
}
