/*
 * Shows a swipeable gallery of photos bundled as app assets, each page offering a caption toggle,
 * sharing and a set-as-wallpaper action. Pages come from three parallel string arrays (files,
 * titles, captions) read by position, and each file name is prefixed with the
 * Gallery212277/gallery_1/ asset folder. The pager adapter builds a PhotoViewerFragment per page
 * and keeps a weak reference to each by position, so the caption toggle can reach fragments that
 * are still alive. Setting a wallpaper goes from the menu through a storage-permission check
 * (request code 2) to either a direct WallpaperManager.setStream call or an export to Pictures, a
 * MediaStore lookup and an ACTION_ATTACH_DATA chooser. A broadcast receiver, registered in
 * onCreate and unregistered in onDestroy, reports success through the shared wallpaperSetPending
 * flag. Caption visibility survives recreation under the "CaptionState" key.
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
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Also listens to its own pager, so that caption visibility is reapplied to the pages that scroll
 * into view.
 */
public class Gallery212277_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {

    /**
     * Static, so one checker serves every instance; isParentReachable asks it about the "material"
     * parent.
     */
    private static AndromoActivity.ParentChecker sParentChecker = new AndromoActivity.ParentChecker();
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;
    /**
     * Set to 2 just before any permission request, because the rationale dialog's listener reads
     * it later when the user taps OK.
     */
    private int storagePermissionRequestCode;
    int selectedIndex = -1;
    /**
     * When true, onCreate opens the pager at the "index_position" intent extra.
     */
    private boolean useIntentIndex = true;
    /**
     * Fixed when the activity is constructed; it hides the wallpaper menu items and guards both
     * wallpaper paths.
     */
    private boolean canSetWallpaper = !BuildFlags.isWallpaperDisabled();
    private boolean canShare = true;
    private boolean captionsAvailable = true;
    /**
     * Final so that the instance registered in onCreate is the same one unregistered in onDestroy.
     */
    private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperSetReceiver();
    /**
     * Set just before setStream and cleared by the receiver after its toast, or on an IOException.
     * The success toast therefore appears only while a wallpaper set started here is in progress.
     */
    private boolean wallpaperSetPending = false;
    /**
     * Starts as a copy of captionsAvailable; onCreate overwrites it from saved state when there is
     * any.
     */
    private boolean captionsVisible = this.captionsAvailable;
    /**
     * Stays null until onCreate. Every fragment built by getItem receives whatever this holds at
     * that moment.
     */
    private ImageCache imageCache = null;

    /**
     * Inner (non-static) class, so it can read and clear the activity's pending flag.
     */
    final class WallpaperSetReceiver extends BroadcastReceiver {
        private WallpaperSetReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            // Any ACTION_WALLPAPER_CHANGED that arrives while the flag is set counts as success.
            // The flag is cleared so that later wallpaper changes from elsewhere show no toast.
            if (Gallery212277_Content.this.wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery212277_Content.this.wallpaperSetPending = false;
            }
        }
    }

    /**
     * FragmentStatePagerAdapter saves and drops fragments for pages far off screen, so the weak
     * references below can go stale.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Maps page position to the latest fragment for it. The references are weak so that the
         * map never keeps a destroyed page's fragment in memory.
         */
        Map<Integer, WeakReference<Fragment>> fragments;

        public PhotoPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            this.fragments = new HashMap();
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            // The map entry stays in place with a cleared referent, so every reader must
            // null-check get().
            super.destroyItem(container, position, object);
            WeakReference<Fragment> weakReference = this.fragments.get(Integer.valueOf(position));
            if (weakReference != null) {
                weakReference.clear();
            }
        }

        @Override
        public final int getCount() {
            // Read from resources on each call. The titles and captions arrays are indexed by the
            // same position, so they must be at least as long as the files array.
            return Gallery212277_Content.this.getResources().getStringArray(R.array.Gallery212277_photo_files).length;
        }

        @Override
        public final Fragment getItem(int position) {
            Fragment fragment;
            Resources resources = Gallery212277_Content.this.getResources();
            if (resources != null) {
                String[] photoFiles = resources.getStringArray(R.array.Gallery212277_photo_files);
                String[] photoTitles = resources.getStringArray(R.array.Gallery212277_photo_titles);
                String[] photoCaptions = resources.getStringArray(R.array.Gallery212277_photo_captions);
                // The three arrays are paired by index: position 2 takes file 2, title 2 and
                // caption 2.
                if (photoFiles != null && photoTitles != null && photoCaptions != null) {
                    // Builds the same prefixed path as getPhotoPath, but without its range or
                    // empty-entry checks.
                    String photoPath = "Gallery212277/gallery_1/" + photoFiles[position];
                    String title = photoTitles[position];
                    // The current captionsVisible is passed in, so a page created after a toggle
                    // starts in the new state.
                    fragment = PhotoViewerFragment.newInstance(photoPath, title, photoCaptions[position], Gallery212277_Content.this.captionsVisible, Gallery212277_Content.this.imageCache);
                    return fragment;
                }
            }
            fragment = null;
            return fragment;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // The library returns the fragment it already holds for this position, or creates one
            // through getItem and adds it.
            Object item = super.instantiateItem(container, position);
            if (item != null) {
                // The cast relies on getItem producing only PhotoViewerFragment instances.
                PhotoViewerFragment fragment = (PhotoViewerFragment) item;
                WeakReference<Fragment> weakReference = this.fragments.get(Integer.valueOf(position));
                if (weakReference != null) {
                    weakReference.clear();
                }
                // Any older reference is cleared first, so the map holds the instance most
                // recently handed to the pager.
                this.fragments.put(Integer.valueOf(position), new WeakReference<>(fragment));
            }
            return item;
        }
    }

    /**
     * Copies the asset into the public Pictures/Sneaker Wallpapers folder under a unique name.
     * When isWallpaper is true, the base name becomes "wallpaper" and the extension is kept, so
     * red.jpg is saved as wallpaper.jpg, or wallpaper1.jpg if that exists.
     */
    private Uri exportPhotoToPictures(int position, boolean isWallpaper) {
        // Yields "" when the position is out of range or its array entry is blank, and nothing is
        // exported then.
        String photoPath = getPhotoPath(position);
        if (photoPath != "") {
            Uri assetUri = Uri.parse(photoPath);
            if (assetUri != null) {
                String lastPathSegment = assetUri.getLastPathSegment();
                String baseName = lastPathSegment;
                // The extension runs from the last dot to the end, dot included: "shoe.png" gives
                // ".png".
                String extension = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
                if (isWallpaper) {
                    if (lastPathSegment != null && !"".equals(lastPathSegment)) {
                        extension = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
                        baseName = "wallpaper";
                    } else {
                        baseName = "wallpaper";
                        extension = ".jpg";
                    }
                } else if (lastPathSegment == null || "".equals(lastPathSegment)) {
                    baseName = "image";
                    extension = ".jpg";
                }
                // Both branches resolve to a Sneaker Wallpapers folder under Pictures on external
                // storage. The public-directory API is used from FROYO on, and a path built from
                // the storage root before it.
                File picturesDirectory = Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO ? new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Sneaker Wallpapers") : new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Sneaker Wallpapers");
                if (!picturesDirectory.exists()) {
                    // The result of mkdirs is not checked. If the folder is still missing, opening
                    // the output file throws an IOException, which the catch below handles.
                    picturesDirectory.mkdirs();
                }
                String absolutePath = picturesDirectory.getAbsolutePath();
                String fileUrl = absolutePath != null ? buildUniqueFileUrl(absolutePath, baseName, extension) : null;
                Uri destinationUri = fileUrl != null ? Uri.parse(fileUrl) : null;
                File destinationFile = destinationUri != null ? new File(destinationUri.getPath()) : null;
                if (destinationFile != null) {
                    try {
                        // openFd works only on assets stored uncompressed. Any IOException is
                        // printed rather than rethrown, and the URI is still returned, but the
                        // half-written copy is deleted so that no MediaStore row is made for it.
                        copyAssetToFile(getResources().getAssets().openFd(photoPath), destinationFile);
                        // Asks the media scanner to index the new file so it shows up in gallery
                        // apps.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destinationUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        destinationFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
                return destinationUri;
            }
            return null;
        }
        return null;
    }

    private static Uri findOrInsertMediaUri(Context context, File file) {
        String absolutePath = file.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{absolutePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            Uri existingUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(cursor.getInt(cursor.getColumnIndex("_id"))));
            // The cursor is closed on the found path here and on the not-found path below.
            cursor.close();
            return existingUri;
        }
        if (cursor != null) {
            cursor.close();
        }
        // A copy that failed and was deleted gets no row, so the caller receives null and opens no
        // chooser.
        if (file.exists()) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("_data", absolutePath);
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        }
        return null;
    }

    private static String buildUniqueFileUrl(String directoryPath, String baseName, String extension) {
        int suffix = 0;
        String fileName = baseName + extension;
        File file = new File(directoryPath, fileName);
        while (true) {
            if (!file.exists()) {
                return "file://" + directoryPath + File.separator + fileName;
            }
            suffix++;
            fileName = baseName + suffix + extension;
            file = new File(directoryPath, fileName);
        }
    }

    /**
     * Request code 2 must match the check in onRequestPermissionsResult. When the permission is
     * already granted, the wallpaper is set at once.
     */
    private void ensureStoragePermissionThenSetWallpaper() {
        // Stored in the field because the rationale listener reads it later; it must equal the
        // code checked in onRequestPermissionsResult.
        this.storagePermissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
            // Targets whichever page is showing when the action is chosen.
            setWallpaperFromAsset(this.pager.getCurrentItem());
            return;
        }
        String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE"};
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            showPermissionRationale(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    // Both dialog buttons share this listener, and only the positive button goes on
                    // to request the permission.
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        ActivityCompat.requestPermissions(Gallery212277_Content.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, Gallery212277_Content.this.storagePermissionRequestCode);
                    }
                }
            });
        } else {
            // Uses the literal 2, the same value just stored in the field.
            ActivityCompat.requestPermissions(this, permissions, 2);
        }
    }

    // Page scroll state changed.
    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    // Page scrolled: refresh the captions of the visible pages.
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // While scrolling, both the page at position and the one after it can be on screen, so both
        // are refreshed.
        refreshPhotoFragment(position, this.captionsVisible, false);
        refreshPhotoFragment(position + 1, this.captionsVisible, false);
    }

    // Page selected.
    @Override
    public final void onPageSelected(int position) {
        this.pager.activeView = null;
        // Refreshes the newly selected page without a fade.
        refreshPhotoFragment(position, this.captionsVisible, false);
    }

    /**
     * Applies caption visibility to one page. The fragment is reached through instantiateItem,
     * which returns the one already attached or builds a new one.
     */
    private void refreshPhotoFragment(int position, boolean visible, boolean fade) {
        PhotoViewerFragment photoViewerFragment;
        // Out-of-range positions are ignored; position + 1 is past the end while scrolling on the
        // last page.
        if (position < 0 || position >= this.pagerAdapter.getCount() || (photoViewerFragment = (PhotoViewerFragment) this.pagerAdapter.instantiateItem(this.pager, position)) == null) {
            return;
        }
        // The fade flag is true only for the captions menu toggle; scrolling and page selection
        // pass false.
        photoViewerFragment.setCaptionsVisible(visible, fade);
    }

    /**
     * Copies the asset in 8 KB chunks until read returns -1. Both streams are closed in the
     * finally block, and each IOException is printed and then rethrown to the caller.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFileDescriptor, File file) throws IOException {
        BufferedInputStream bufferedInputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            byte[] buffer = new byte[8192];
            bufferedInputStream = new BufferedInputStream(assetFileDescriptor.createInputStream());
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));
            while (true) {
                int read = bufferedInputStream.read(buffer);
                if (read == -1) {
                    break;
                } else {
                    // Writes only the bytes actually read, since the last chunk is usually shorter
                    // than the buffer.
                    bufferedOutputStream.write(buffer, 0, read);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (bufferedInputStream != null) {
                    bufferedInputStream.close();
                }
                if (bufferedOutputStream != null) {
                    bufferedOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * One listener serves both buttons, so it must check which button was pressed.
     */
    private void showPermissionRationale(String message, DialogInterface.OnClickListener onClickListener) {
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, onClickListener).setNegativeButton(android.R.string.cancel, onClickListener).create().show();
    }

    /**
     * Returns an ACTION_SEND intent for the page's photo, or null when sharing is off, the path is
     * empty or copying fails. The asset is first copied into the app's internal files directory,
     * because another app cannot read packaged assets.
     */
    private Intent createShareIntent(int position) {
        if (this.canShare) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            String photoPath = getPhotoPath(position);
            if (photoPath != "") {
                String extension = photoPath.substring(photoPath.lastIndexOf("."));
                // Names the copy after the current time in milliseconds plus the asset's
                // extension, for example <millis>.png, so repeated shares do not collide.
                File file = new File(getFilesDir(), System.currentTimeMillis() + extension);
                try (InputStream in = getAssets().open(photoPath);
                     FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                    byte[] buffer = new byte[1024];
                    while (true) {
                        int read = in.read(buffer, 0, 1024);
                        // Stops at end of stream (-1); a zero-length read also ends the copy.
                        if (read <= 0) {
                            break;
                        }
                        fileOutputStream.write(buffer, 0, read);
                    }
                    fileOutputStream.close();
                    in.close();
                    // The authority is the package name plus ".provider", and it must match a
                    // provider declared for the app.
                    Uri uri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file);
                    // The read grant lets the receiving app open the provider URI.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    return shareIntent;
                } catch (Exception e) {
                    // Any failure, including a missing asset, yields null, and the menu handlers
                    // then start nothing.
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Wraps the share intent in a system chooser titled share_using; a null share intent leads to
     * a null result.
     */
    private Intent createShareChooser(int position) {
        Intent shareIntent;
        if (this.canShare && (shareIntent = createShareIntent(position)) != null) {
            return Intent.createChooser(shareIntent, getString(R.string.share_using));
        }
        return null;
    }

    /**
     * Maps a page position to its asset path, for example entry "a.jpg" at position 0 gives
     * "Gallery212277/gallery_1/a.jpg". It returns "" for positions outside the array or blank
     * entries.
     */
    private String getPhotoPath(int position) {
        String[] photoFiles = getResources().getStringArray(R.array.Gallery212277_photo_files);
        return (position < 0 || position >= photoFiles.length || "".equals(photoFiles[position])) ? "" : "Gallery212277/gallery_1/" + photoFiles[position];
    }

    /**
     * Sets the wallpaper directly through WallpaperManager below GINGERBREAD unless
     * WallpaperSupport prefers a chooser. In every other case it hands off to setAsWallpaper.
     */
    private void setWallpaperFromAsset(int position) {
        if (this.canSetWallpaper) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperSupport.isChooserPreferred()) {
                String photoPath = getPhotoPath(position);
                if (photoPath != "") {
                    try {
                        // Set before setStream so that the resulting wallpaper-changed broadcast
                        // finds it set.
                        this.wallpaperSetPending = true;
                        try (InputStream wallpaperStream = getResources().getAssets().open(photoPath)) {
                            WallpaperManager.getInstance(this).setStream(wallpaperStream);
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        // Cleared on failure, so a later wallpaper change from elsewhere does not
                        // produce a success toast.
                        this.wallpaperSetPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                setAsWallpaper(position);
            }
        }
    }

    /**
     * Exports the photo to Pictures, gets a MediaStore URI for it and offers an ACTION_ATTACH_DATA
     * chooser so the user picks the app that applies it. If no activity can take the chooser, it
     * tries WallpaperSupport's fallback handler and then a direct setStream.
     */
    private void setAsWallpaper(int position) {
        if (this.canSetWallpaper) {
            String photoPath = getPhotoPath(position);
            if (photoPath != "") {
                // Inside this branch canSetWallpaper is true, so the export uses the "wallpaper"
                // base name.
                File file = new File(exportPhotoToPictures(position, this.canSetWallpaper).getPath());
                Uri contentUri = findOrInsertMediaUri(this, file);
                if (contentUri != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(contentUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // The grant flags let the chosen app open the content URI it receives.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    // NEW_TASK starts the picked app in its own task.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    try {
                        startActivity(chooser);
                    } catch (ActivityNotFoundException e) {
                        // Reached only when starting the chooser throws ActivityNotFoundException.
                        if (WallpaperSupport.hasFallbackHandler()) {
                            WallpaperSupport.openFallbackHandler(this);
                        } else {
                            try {
                                if (photoPath != "") {
                                    try {
                                        // Same direct path as setWallpaperFromAsset, with the
                                        // pending flag driving the success toast.
                                        this.wallpaperSetPending = true;
                                        try (InputStream wallpaperStream = getResources().getAssets().open(photoPath)) {
                                            WallpaperManager.getInstance(this).setStream(wallpaperStream);
                                        }
                                        getActivityTitleForAnalytics();
                                    } catch (IOException ioe) {
                                        this.wallpaperSetPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle extras;
        // -1 means no page was requested, and the pager stays on its first page.
        int pageIndex = -1;
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery212277_activity_title);
        if (savedInstanceState != null) {
            // Restores the caption state from before recreation, defaulting to shown.
            this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            this.captionsVisible = this.captionsAvailable;
        }
        // Set before the adapter is created, so fragments built by getItem receive the cache
        // rather than null.
        this.imageCache = ImageCache.getInstance(this);
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Must be balanced by the unregisterReceiver call in onDestroy.
        registerReceiver(this.wallpaperChangedReceiver, intentFilter);
        this.pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        this.pager = findViewById(R.id.pager);
        // 16 dp converted to pixels.
        this.pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, getResources().getDisplayMetrics()));
        this.pager.setAdapter(this.pagerAdapter);
        // Routes page events to this activity's three listener methods.
        this.pager.setOnPageChangeListener(this);
        if (this.useIntentIndex && (extras = getIntent().getExtras()) != null) {
            pageIndex = extras.getInt("index_position", -1);
        }
        if (pageIndex != -1) {
            // false jumps straight to the page without a scroll animation.
            this.pager.setCurrentItem(pageIndex, false);
        }
        // The same placement is loaded again from onDelayedAdLoad.
        AdLoader.load(this, findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(this.wallpaperChangedReceiver);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (this.canSetWallpaper) {
            // The group ids set here (1 for wallpaper, 3 for share) are what onContextItemSelected
            // switches on, so the two must agree.
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (this.canShare) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int currentItem = this.pager.getCurrentItem();
        // -1 is treated as no page, and the item goes to the superclass.
        if (currentItem == -1) {
            return super.onContextItemSelected(item);
        }
        switch (item.getGroupId()) {
            case 1:
                if (this.canSetWallpaper) {
                    ensureStoragePermissionThenSetWallpaper();
                    return true;
                }
                return true;
            // No item in group 2 is added here, but one that arrives is still consumed.
            case 2:
                return true;
            case 3:
                if (this.canShare) {
                    Intent shareChooser = createShareChooser(currentItem);
                    if (shareChooser != null) {
                        startActivity(shareChooser);
                        return true;
                    }
                    return true;
                }
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            // Items the flags disable are removed from the inflated menu, and share is added only
            // when enabled.
            if (!this.captionsAvailable) {
                menu.removeItem(R.id.captions);
            }
            if (!this.canSetWallpaper) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (this.canShare) {
            // Uses the R.id.share id so that onOptionsItemSelected handles it.
            MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareItem != null) {
                // Always shown, which keeps share on the toolbar.
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (shareItem != null) {
                    shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    shareItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.set_as_wallpaper:
                ensureStoragePermissionThenSetWallpaper();
                return true;
            case R.id.share:
                Intent shareChooser = createShareChooser(this.pager.getCurrentItem());
                if (shareChooser != null) {
                    startActivity(shareChooser);
                }
                return true;
            case R.id.captions:
                // Flips the shared flag. The visible page fades, and every other page with a live
                // fragment switches at once.
                this.captionsVisible = !this.captionsVisible;
                int currentItem = this.pager.getCurrentItem();
                refreshPhotoFragment(currentItem, this.captionsVisible, true);
                for (int i = 0; i < this.pagerAdapter.getCount(); i++) {
                    WeakReference<Fragment> weakReference = this.pagerAdapter.fragments.get(Integer.valueOf(i));
                    PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment) (weakReference != null ? weakReference.get() : null);
                    // Skips the current page, already handled with a fade, and positions whose
                    // fragment was destroyed or collected; those pick up the flag when getItem
                    // rebuilds them.
                    if (!(i == currentItem || photoViewerFragment == null)) {
                        photoViewerFragment.setCaptionsVisible(this.captionsVisible, false);
                    }
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery212277_activity_title);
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
    protected int getDetailOverridesResId() {
        int detailOverridesResId = super.getDetailOverridesResId();
        // Swaps each unpinned detail style for its pinned twin: UnpinnedWithBackgroundImage
        // becomes PinnedWithBackgroundImage and UnpinnedNoImage becomes PinnedNoImage. Any other
        // style is returned unchanged.
        return detailOverridesResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage ? R.style.DetailOverrides_PinnedWithBackgroundImage : detailOverridesResId == R.style.DetailOverrides_UnpinnedNoImage ? R.style.DetailOverrides_PinnedNoImage : detailOverridesResId;
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        // Uses the shared static checker with the "material" key.
        return sParentChecker.isReachable(this, "material");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Same key and default as in onCreate, so both restore paths agree.
            this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Written under "CaptionState", the key read back in onCreate and
            // onRestoreInstanceState.
            outState.putBoolean("CaptionState", this.captionsVisible);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Matches the code 2 used when requesting storage access. A denial does nothing, and any
        // other code goes to the superclass.
        if (requestCode == 2) {
            // An empty result array, as from an interrupted request, counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setWallpaperFromAsset(this.pager.getCurrentItem());
                return;
            }
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void setContentView() {
        // The layout must contain the pager and contentAdLayout views that onCreate looks up by
        // id.
        setContentView(R.layout.photo_main);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Reloads the content ad into the same container and placement as onCreate.
        AdLoader.load(this, findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }
}
