/*
 * Shows a swipeable gallery of photos stored as assets, built from parallel string arrays of
 * filenames, titles and captions, and lets the user toggle captions, share the current photo or
 * set it as wallpaper. onCreate builds a PhotoPagerAdapter and makes this activity the pager's
 * page listener, so scrolling and selection push the shared captionsVisible flag into page
 * fragments through refreshPhotoFragment. Wallpaper requests go through
 * checkStoragePermissionAndSave, which calls setAsWallpaper at once or waits for
 * onRequestPermissionsResult with request code 2. setAsWallpaper either streams the asset to
 * WallpaperManager or exports a copy, registers it with MediaStore and offers it in a chooser, and
 * wallpaperSetPending links a direct write to the receiver that shows the success toast. Sharing
 * copies the asset into the app's files directory and attaches a FileProvider URI.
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
import android.widget.ListView;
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

public class Gallery212282_Content extends AndromoActivity
    implements ViewPager.OnPageChangeListener {

    /**
     * Both are created in onCreate and read by the page, menu and permission callbacks, so those
     * callbacks assume onCreate has already run.
     */
    PhotoPagerAdapter adapter;
    PhotoViewPager pager;
    int selectedPosition = -1;

    /**
     * When true, onCreate moves the pager to the page given by the launching Intent's
     * "index_position" extra.
     */
    private boolean useIntentIndex;
    private boolean wallpaperEnabled;
    private boolean shareEnabled;
    /**
     * Starting caption state, which also decides whether the captions toggle stays in the options
     * menu.
     */
    private boolean captionsEnabledByDefault;
    /**
     * Live caption state: saved under KEY_CAPTION_STATE, flipped by the captions menu item, and
     * copied into every page fragment that getItem creates.
     */
    private boolean captionsVisible;

    /**
     * Null until onCreate; after that it is handed to every PhotoViewerFragment the adapter
     * creates.
     */
    private ImageCache imageCache;

    /**
     * Static, so one checker is shared by all instances of this activity.
     */
    private static AndromoActivity.ParentChecker parentReachabilityChecker
            = new AndromoActivity.ParentChecker();

    /**
     * Registered in onCreate and unregistered in onDestroy, so it only receives broadcasts while
     * the activity exists.
     */
    private final BroadcastReceiver wallpaperChangedReceiver =
            new WallpaperChangedReceiver();
    /**
     * Set true just before a direct WallpaperManager write and cleared on IOException or when the
     * wallpaper-changed broadcast arrives; the chooser route never sets it, so only a direct write
     * started here earns the success toast.
     */
    private boolean wallpaperSetPending;

    /**
     * Set to 2 by checkStoragePermissionAndSave; the rationale dialog passes it to
     * requestPermissions, and onRequestPermissionsResult handles code 2.
     */
    private int permissionRequestCode;

    public static final String KEY_CAPTION_STATE = "CaptionState";

    /**
     * Context-menu group for Share; the wallpaper item uses group 1, and onContextItemSelected
     * dispatches on the group id because every context item has item id 0.
     */
    private static final int SHARE_MENU_GROUP_ID = 3;

    /**
     * Wallpaper support can be switched off only by the build flag; sharing, captions and the
     * intent index are fixed on, and captions start visible.
     */
    public Gallery212282_Content() {
        super();
        wallpaperEnabled = !BuildFlags.isWallpaperDisabled();
    useIntentIndex = true;
    shareEnabled = true;
    captionsEnabledByDefault = true;
    wallpaperSetPending = false;
    captionsVisible = captionsEnabledByDefault;
    imageCache  = null;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        // Nothing to do
    }

    /**
     * During a swipe the page at position and its right neighbour can both be on screen, so both
     * get the current caption state; refreshPhotoFragment ignores position + 1 once it passes the
     * last page.
     */
    @Override
    public final void onPageScrolled(int position,
                        float positionOffset, int positionOffsetPixels) {
        // Hide/show the captions for the newly visible pages as they slide into view
        refreshPhotoFragment(position, captionsVisible, false);
        // refreshImage is false here and on selection; only the captions menu item passes true for
        // the visible page.
        refreshPhotoFragment(position + 1, captionsVisible, false);
    }

    @Override
    public final void onPageSelected(int position) {
        // Reset the pager's reference to the previously shown page
        pager.activeView = null;

        // Hide/show the caption for the visible page
        refreshPhotoFragment(position, captionsVisible, false);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery212282_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    /**
     * Swaps each unpinned detail style for its pinned counterpart and returns any other style
     * unchanged; for example DetailOverrides_UnpinnedNoImage becomes
     * DetailOverrides_PinnedNoImage.
     */
    @Override
    protected int getDetailOverridesResId() {
        int detailOverridesResId = super.getDetailOverridesResId();
        return
                (detailOverridesResId
                        == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
                        ? R.style.DetailOverrides_PinnedWithBackgroundImage
                        : ((detailOverridesResId
                        == R.style.DetailOverrides_UnpinnedNoImage)
                        ? R.style.DetailOverrides_PinnedNoImage
                        : detailOverridesResId);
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
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        // Checks reachability of the parent activity under the "material" variant through the
        // shared static checker.
        return parentReachabilityChecker.isReachable(this, "material");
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
     * Acts on the photo currently shown in the pager; if the pager reports no valid position, the
     * item is left to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        final int itemIndex = pager.getCurrentItem();
        if (itemIndex == ListView.INVALID_POSITION) {
            return super.onContextItemSelected(item);
        }

        // Groups 1, 2 and SHARE_MENU_GROUP_ID are consumed here and return true even when their
        // feature flag is off; any other group goes to the superclass.
        switch (item.getGroupId()) {
            case 1:

                // Wallpapers.
                if (wallpaperEnabled) {
                    checkStoragePermissionAndSave();
                }
                break;

            case 2:

                // Description.
                break;

            case SHARE_MENU_GROUP_ID:

                // Share.
                if (shareEnabled) {
                    Intent shareDialogIntent = createShareChooser(itemIndex);
                    // The chooser is null when the asset path is empty or the copy fails, and then
                    // nothing is started.
                    if (shareDialogIntent != null) {
                        startActivity(shareDialogIntent);
                    }
                }
                break;

            default:

                // Root.
                return super.onContextItemSelected(item);
        }
        return true;
    }

    /**
     * Order matters: caption state is settled before the adapter exists because getItem copies
     * captionsVisible into each new page, and the adapter is set before setCurrentItem so the
     * pager has pages to jump to.
     */
    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        setToolbarTitle(R.string.Gallery212282_activity_title);

        // A saved state without the key falls back to true, not to captionsEnabledByDefault.
        captionsVisible = (savedState != null)
                ? savedState.getBoolean(KEY_CAPTION_STATE, true)
                : captionsEnabledByDefault;
        imageCache = ImageCache.getInstance(this);
        registerReceiver(wallpaperChangedReceiver,
                new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));

        adapter = new PhotoPagerAdapter(getSupportFragmentManager());

        pager = findViewById(R.id.pager);
        // Converts a 16dp gap between pages into pixels; at a display density of 2.0 this gives 32
        // px.
        pager.setPageMargin((int)TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        16,
                        getResources().getDisplayMetrics()));

        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(this);

        if (useIntentIndex) {
            // Fetch the initially selected photo's index from the Intent Extras,
            // and set the ViewPager to that index.
            //
            int indexPosition =
                    (getIntent().getExtras() != null)
                            ? getIntent().getExtras().getInt("index_position", -1)
                            : -1;

            if (indexPosition != -1) {
                // Jumps without the smooth-scroll animation.
                pager.setCurrentItem(indexPosition, false);
            }
        }

        // Fills the content ad slot; onDelayedAdLoad repeats this same call.
        AdLoader.load(this, findViewById(
                R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (wallpaperEnabled) {
            // Wallpaper and Share items both use item id 0 and are told apart only by their group.
            menu.add(1,
                    0,
                    0,
                    R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(SHARE_MENU_GROUP_ID,
                    0,
                    0,
                    R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            // The captions toggle is kept only when captions are on by default, and the wallpaper
            // item only when wallpaper support is enabled.
            if (!captionsEnabledByDefault) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (shareEnabled) {
            // The share item is added in code with id R.id.share in group 0, so
            // onOptionsItemSelected matches it by id rather than by group.
            final MenuItem item = menu.add(0, R.id.share, 0,
                    R.string.options_menu_share);
            if (item != null) {
                item.setShowAsAction(
                        MenuItem.SHOW_AS_ACTION_IF_ROOM);
                if (item != null) {
                    item.setShowAsAction(
                            MenuItem.SHOW_AS_ACTION_IF_ROOM);
                    item.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.load(this, findViewById(
                R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate; a receiver left registered would outlive the
        // activity.
        unregisterReceiver(wallpaperChangedReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Read before the switch so share and the caption refresh act on the page shown when the
        // item was tapped.
        int itemIndex = pager.getCurrentItem();

        switch (item.getItemId()) {
            case R.id.set_as_wallpaper:

                // Set as wallpaper, that is...
                checkStoragePermissionAndSave();
                return true;

            case R.id.share:

                // Share.
                Intent shareDialogIntent = createShareChooser(itemIndex);
                if (shareDialogIntent != null) {
                    startActivity(shareDialogIntent);
                }
                return true;

            case R.id.captions:

                // Toggle captions.
                captionsVisible = !captionsVisible;

                // Refresh the current visible page.
                refreshPhotoFragment(itemIndex, captionsVisible, true);

                // Refresh the pages in the cache.
                for (int i = 0; i < adapter.getCount(); ++i) {
                    WeakReference<Fragment> fragmentReference =
                            adapter.pageFragments.get(i);
                    // A missing map entry and a cleared reference both give null, and those pages
                    // are skipped; pages created later pick up captionsVisible in getItem.
                    PhotoViewerFragment photoFragment =
                            (fragmentReference != null)
                                    ? (PhotoViewerFragment) fragmentReference.get()
                                    : null;

                    if ((i != itemIndex) && (photoFragment != null)) {
                        photoFragment.setCaptionsVisible(captionsVisible, false);
                    }
                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only code 2, the storage request made by checkStoragePermissionAndSave, is handled here;
        // other codes go to the superclass.
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0]
                        == PackageManager.PERMISSION_GRANTED) {
                    // Uses the page current when the result arrives, which may differ from the
                    // page shown when the request was made; denial leaves the wallpaper untouched
                    // without a message.
                    setAsWallpaper(pager.getCurrentItem());
                }
                return;
            }

            default:
                super.onRequestPermissionsResult(requestCode, permissions,
                        grantResults);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedState) {
        // Re-reads the same key as onCreate, with the same default of true when the key is
        // missing.
        if (savedState != null) {
            captionsVisible = savedState.getBoolean(KEY_CAPTION_STATE, true);
        }
        super.onRestoreInstanceState(savedState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Saved so the caption choice survives rotation and process recreation.
            outState.putBoolean(KEY_CAPTION_STATE, captionsVisible);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Three outcomes: permission already granted sets the wallpaper at once; a previously denied
     * permission shows a rationale and requests only if OK is pressed; otherwise the request is
     * made directly. Both requests use code 2, so the answer arrives in
     * onRequestPermissionsResult.
     */
    private void checkStoragePermissionAndSave() {
        permissionRequestCode = 2;

        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showPermissionRationale(
                        getString(R.string.file_save_permission_request),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog,
                                                int id) {
                                // One listener serves both dialog buttons, so it checks which was
                                // pressed; Cancel does nothing.
                                if (id == DialogInterface.BUTTON_POSITIVE) {
                                    ActivityCompat.requestPermissions(Gallery212282_Content.this,
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            permissionRequestCode);
                                }
                            }
                        });
            } else {

                // No explanation needed, we can request the permission.

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        2);
            }
        } else {
            // Permission is already available, set the wallpaper
            setAsWallpaper(pager.getCurrentItem());
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    /**
     * Positions outside 0..getCount()-1, such as -1 or getCount(), are ignored. instantiateItem
     * returns the fragment the FragmentStatePagerAdapter already holds for that position or
     * creates one through getItem, and the override below records it in pageFragments.
     */
    private void refreshPhotoFragment(
            int position, final boolean showCaptions, final boolean refreshImage) {
        if ((position >= 0) && (position < adapter.getCount())) {
            PhotoViewerFragment pageFragment = (PhotoViewerFragment)
                    adapter.instantiateItem(pager, position);
            // The cast assumes every page is a PhotoViewerFragment, which getItem provides.
            if (pageFragment != null) {
                pageFragment.setCaptionsVisible(showCaptions, refreshImage);
            }
        }
    }

    /**
     * Positive and negative buttons share one listener, which tells them apart by the button id it
     * receives.
     */
    private void showPermissionRationale(
            String message, DialogInterface.OnClickListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, listener)
                .create();
        dialog.show();
    }

    /**
     * Adds a position-to-fragment map of weak references beside the library's own bookkeeping, so
     * the captions toggle can reach live pages without keeping destroyed ones in memory.
     */
    public final class PhotoPagerAdapter
            extends FragmentStatePagerAdapter {

        Map<Integer, WeakReference<Fragment>> pageFragments =
                new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public final void destroyItem(ViewGroup container,
                                int position, Object object) {
            // Only clears the reference and keeps the map entry, so a lookup can return a
            // reference whose get() is null; readers check both.
            super.destroyItem(container, position, object);

            WeakReference<Fragment> pageFragment =
                    pageFragments.get(position);
            if (pageFragment != null) {
                pageFragment.clear();
            }
        }

        @Override
        public final int getCount() {
            // Reads the resource array on each call; the titles and captions arrays are indexed by
            // the same position, so they need at least as many entries as the filenames array.
            return getResources().getStringArray(R.array.Gallery212282_photo_files).length;
        }

        @Override
        public final Fragment getItem(int position) {
            Resources resources = getResources();
            // Returning null here leaves the pager without a fragment for this position.
            if (resources == null) {
                return null;
            }

            String[] imageAssetFilenames = resources.getStringArray(R.array.Gallery212282_photo_files);
            String[] imageTitles = resources.getStringArray(R.array.Gallery212282_photo_titles);
            String[] imageCaptions = resources.getStringArray(R.array.Gallery212282_photo_captions);

            if (imageAssetFilenames == null) {
                return null;
            }
            if ((imageTitles == null) || (imageCaptions == null)) {
                return null;
            }

            // Builds the same asset path as getPhotoAssetPath: filename "a.jpg" gives
            // "Gallery212282/gallery_5/a.jpg". The page receives the caption state current at
            // creation time plus the shared image cache.
            return PhotoViewerFragment.newInstance(
                    "Gallery212282" + "/" + "gallery_5" + "/" + imageAssetFilenames[position],
                    imageTitles[position], imageCaptions[position], captionsVisible, imageCache);
        }

        @Override
        public final Object instantiateItem(ViewGroup container,
                                      int position) {
            // The library call returns an existing fragment or creates one via getItem; either way
            // the entry for this position is replaced with a fresh weak reference to it.
            Object object = super.instantiateItem(container,
                    position);
            if (object != null) {
                PhotoViewerFragment pageFragment =
                        (PhotoViewerFragment) object;
                WeakReference<Fragment> previousFragment =
                        pageFragments.get(position);
                if (previousFragment != null) {
                    previousFragment.clear();
                }
                pageFragments.put(position,
                        new WeakReference<Fragment>(pageFragment));
            }
            return object;
        }
    }

    /**
     * Inner, non-static receiver, so it reads and resets the activity's wallpaperSetPending;
     * wallpaper changes made while the flag is false show no toast.
     */
    final class WallpaperChangedReceiver
            extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperSetPending) {
                Toast.makeText(context, com.HD.Wallpapers.Free.Sneaker.R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }
    }

    /**
     * Gives "" for a position outside the array or an empty filename, and callers test for that
     * result before opening the asset; position 3 in a three-entry array gives "".
     */
    private String getPhotoAssetPath(int position) {
        Resources resources = getResources();

        String[] imageAssetFilenames
                = resources.getStringArray(R.array.Gallery212282_photo_files);

        return
                ((position >= 0) && (position < imageAssetFilenames.length)
                        && !"".equals(imageAssetFilenames[position]))
                        ? ("Gallery212282" + "/" + "gallery_5" + "/" + imageAssetFilenames[position])
                        : "";
    }

    private void setAsWallpaper(int position) {
        if (wallpaperEnabled) {
            // The direct WallpaperManager write is taken only below GINGERBREAD when
            // WallpaperSupport does not prefer the chooser; every other case goes through
            // setWallpaperViaChooser.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD
                    && !WallpaperSupport.isChooserPreferred()) {
                InputStream imageInputStream = null;
                String imageAssetPath = getPhotoAssetPath(position);
                if (imageAssetPath != "") {
                    try {
                        // Set before opening the asset so the wallpaper-changed broadcast that
                        // follows setStream finds it true and shows the success toast.
                        wallpaperSetPending = true;
                        imageInputStream = getResources().getAssets().open(imageAssetPath);
                        try {
                            WallpaperManager.getInstance(Gallery212282_Content.this).setStream(imageInputStream);
                        } finally {
                            // Closing in finally releases the asset stream even when setStream
                            // throws; an IOException from either resets the flag and shows the
                            // failure toast.
                            imageInputStream.close();
                        }

                        getActivityTitleForAnalytics();
                    } catch (IOException ioException) {
                        wallpaperSetPending = false;

                        Toast.makeText(Gallery212282_Content.this, R.string.failed_to_set_wallpaper,
                                Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                setWallpaperViaChooser(position);
            }
        }
    }

    /**
     * Exports the photo, finds or creates its MediaStore row, and offers the content URI through
     * an ACTION_ATTACH_DATA chooser so the user picks an app to apply it; if no activity can
     * handle the chooser, it falls back to a WallpaperSupport handler and then to a direct write.
     */
    private void setWallpaperViaChooser(int position) {
        if (!wallpaperEnabled) {
            return;
        }
        String imageAssetPath = getPhotoAssetPath(position);
        if (imageAssetPath != "") {
            // Past the guard wallpaperEnabled is true, so the export is named "wallpaper" plus the
            // asset's extension, numbered when that name is taken.
            File imageAssetFileHandle =
                    new File(exportPhotoToPictures(position, wallpaperEnabled).getPath());
            Uri imageAssetUri =
                    getMediaStoreUri(Gallery212282_Content.this, imageAssetFileHandle);
            // Null when the exported file does not exist, for example after a failed copy was
            // deleted, and then nothing is offered.
            if (imageAssetUri != null) {
                final Intent chooserIntent = new Intent(Intent.ACTION_ATTACH_DATA)
                        .setDataAndType(imageAssetUri, "image/*")
                        .putExtra("mimeType", "image/*")
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                Intent chooserIntentWrapper =
                        Intent.createChooser(chooserIntent,
                                getString(R.string.set_as_chooser_title));
                // NEW_TASK starts the chosen app in its own task.
                chooserIntentWrapper.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                getActivityTitleForAnalytics();
                try {
                    startActivity(chooserIntentWrapper);
                    return;
                } catch (ActivityNotFoundException e) {
                    // When WallpaperSupport reports a fallback handler, that handler is opened and
                    // the direct write below is skipped.
                    if (WallpaperSupport.hasFallbackHandler()) {
                        WallpaperSupport.openFallbackHandler(this);
                        return;
                    }
                    // No app can take the image, so set it directly.
                    try {
                        // Same direct write as the older-device branch of setAsWallpaper, used
                        // when no app can accept the image.
                        if (imageAssetPath != "") {
                            InputStream imageInputStream = null;
                            try {
                                wallpaperSetPending = true;
                                imageInputStream = getResources().getAssets().open(imageAssetPath);
                                try {
                                    WallpaperManager.getInstance(Gallery212282_Content.this).setStream(imageInputStream);
                                } finally {
                                    imageInputStream.close();
                                }

                                getActivityTitleForAnalytics();
                            } catch (IOException ioException) {
                                wallpaperSetPending = false;

                                Toast.makeText(Gallery212282_Content.this,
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

    private Uri exportPhotoToPictures(int position, boolean asWallpaper) {
        String imageAssetName;
        String imageAssetPath = getPhotoAssetPath(position);
        if (imageAssetPath != "") {
            Uri imageAssetUri = Uri.parse(imageAssetPath);
            if (imageAssetUri != null) {
                String imageAssetExtension = null;
                String imageAssetFilename = imageAssetUri.getLastPathSegment();
                // The extension runs from the last dot: "Gallery212282/gallery_5/a.png" has last
                // segment "a.png" and extension ".png", so a wallpaper export becomes
                // "wallpaper.png".
                imageAssetExtension =
                        imageAssetFilename.substring(imageAssetFilename.lastIndexOf("."));
                final String imageFileroot = "image";
                final String wallpaperFileroot = "wallpaper";
                if (asWallpaper) {
                    if (imageAssetFilename == null || "".equals(imageAssetFilename)) {
                        imageAssetName = wallpaperFileroot;
                        imageAssetExtension = ".jpg";
                    } else {
                        imageAssetName = wallpaperFileroot;
                        imageAssetExtension =
                                imageAssetFilename.substring(imageAssetFilename.lastIndexOf("."));
                    }
                } else {
                    if (imageAssetFilename == null || "".equals(imageAssetFilename)) {
                        imageAssetName = imageFileroot;
                        imageAssetExtension = ".jpg";
                    } else {
                        imageAssetName = imageAssetFilename;
                    }
                }
                File downloadLocation = null;
                // From FROYO the platform's public Pictures directory is used; older releases
                // build the same folder from the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    downloadLocation = new File(
                            Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_PICTURES),
                            File.separator + "Sneaker Wallpapers");
                } else {
                    downloadLocation = new File(Environment.getExternalStorageDirectory() + File.separator
                            + "Pictures" + File.separator + "Sneaker Wallpapers");
                }
                // Creates the folder and any missing parents on the first export.
                if (!downloadLocation.exists()) {
                    downloadLocation.mkdirs();
                }
                String imageFileUri =
                        downloadLocation.getAbsolutePath();
                if (imageFileUri != null) {
                    imageFileUri =
                            buildUniqueFileUri(imageFileUri, imageAssetName, imageAssetExtension);
                }
                Uri exportPhotoUri = (imageFileUri != null) ? Uri.parse(imageFileUri) : null;
                File imageAssetFileHandle = null;
                if (exportPhotoUri != null) {
                    imageAssetFileHandle = new File(exportPhotoUri.getPath());
                }
                if (imageAssetFileHandle != null) {
                    try {
                        copyAssetToFile(getResources().getAssets()
                                .openFd(imageAssetPath), imageAssetFileHandle);
                        // The scan broadcast lets the media database index the new file, which
                        // getMediaStoreUri then queries by path.
                        final Intent fileMediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, exportPhotoUri);
                        sendBroadcast(fileMediaScanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Without the half-written copy no MediaStore row is made and nothing is offered.
                        imageAssetFileHandle.delete();
                        Toast.makeText(Gallery212282_Content.this, R.string.failed_to_set_wallpaper,
                                Toast.LENGTH_LONG).show();
                    }
                }
                return exportPhotoUri;
            }
        }
        return null;
    }

    /**
     * Returns null when sharing is off, the asset path is empty or any step of the copy or
     * FileProvider lookup throws; otherwise returns a ready SEND intent carrying the copy.
     */
    private Intent createShareIntent(int position) {
        if (!shareEnabled) {
            return null;
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");

        // Because the wallpaper app stores the drawable files in the 'assets' folder,
        // these cannot be loaded by the share app, so we copy the file to the app's
        // files directory and attach a FileProvider URI for it to the intent.

        // Get the asset path name of the selected image.
        String picturePathName = getPhotoAssetPath(position);

        if (picturePathName != "") {
            // Name the copy after the current time, keeping the asset's extension.
            String asset = picturePathName.substring(picturePathName.lastIndexOf("."));
            // Naming by milliseconds gives each share a new file, for example 1000 plus ".jpg"
            // gives "1000.jpg" in the files directory.
            String filename = System.currentTimeMillis() + asset;

            File out = new File(getFilesDir(), filename);

            // Copy the asset into the app's files directory.
            try (InputStream in = getAssets().open(picturePathName);
                 FileOutputStream outputStream = new FileOutputStream(out)) {
                byte[] buffer = new byte[1024];
                int read;

                // Copies 1024 bytes at a time and stops when read returns 0 or -1.
                while ((read = in.read(buffer, 0, 1024)) > 0) {
                    outputStream.write(buffer, 0, read);
                }
                outputStream.close();
                in.close();

                // Expose the copy through the FileProvider so the share app can read it.
                Uri outUri = FileProviderWrapper.getUriForFile(
                        getApplicationContext(), getPackageName() + ".provider", out);

                // The read grant is what lets the receiving app open the provider URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(Intent.EXTRA_STREAM, outUri);
                return intent;
            } catch (Exception e) {
                // Eat the exception
                return null;
            }
        }
        return null;
    }

    /**
     * Wraps the share intent in a chooser titled with share_using; a null share intent stays null,
     * so callers start nothing.
     */
    private Intent createShareChooser(int position) {
        if (!shareEnabled) {
            return null;
        }

        Intent shareIntent = createShareIntent(position);
        return (shareIntent != null)
                ? Intent.createChooser(shareIntent,
                getString(R.string.share_using))
                : null;
    }

    /**
     * Looks up an existing row whose DATA column equals the file's absolute path and returns
     * EXTERNAL_CONTENT_URI with its id appended, so id 42 gives that base URI plus "/42". Without
     * a row, it inserts one holding only the path if the file exists, and returns null if it does
     * not.
     */
    private static Uri getMediaStoreUri(Context context, File imageFile) {
        String filePath =
                imageFile.getAbsolutePath();
        Cursor cursor =
                context.getContentResolver().query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[] { MediaStore.Images.Media._ID},
                        MediaStore.Images.Media.DATA + "=? ",
                        new String[] { filePath },
                        null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(
                    MediaStore.Images.Media._ID));
            Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            // The cursor is closed on both branches before returning.
            cursor.close();
            return Uri.withAppendedPath(baseUri, String.valueOf(id));
        } else {
            if (cursor != null) {
                cursor.close();
            }
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver()
                        .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    /**
     * Streams the asset through buffered streams with an 8192-byte buffer until read returns -1,
     * closing both streams in finally. Each IOException is printed and rethrown so
     * exportPhotoToPictures can delete the partial copy and show its failure toast.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFileDescriptor,
                                        File destinationFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(assetFileDescriptor.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destinationFile));
            for (int nread; (nread = in.read(buffer)) != -1;) {
                out.write(buffer, 0, nread);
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

    private static String buildUniqueFileUri(String path, String fileName, String extension) {
        String imageFileName = fileName + extension;

        File imageFile = new File(path, imageFileName);
        int i = 0;
        while (imageFile.exists()) {
            imageFileName = fileName + ++i + extension;
            imageFile = new File(path, imageFileName);
        }
        return "file://" + path + File.separator + imageFileName;
    }
}
