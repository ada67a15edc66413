/*
 * A swipeable full-screen viewer for a gallery of images bundled as app assets, with per-photo
 * titles and captions, a caption toggle, set-as-wallpaper and share actions. The pager adapter
 * builds one PhotoViewerFragment per entry of the photo-files string array and keeps weak
 * references to live fragments so a caption toggle can reach pages already on screen. Setting a
 * wallpaper passes a storage-permission check first, then either copies the asset into public
 * Pictures storage, registers it with MediaStore and offers an ACTION_ATTACH_DATA chooser, or
 * streams the asset straight into WallpaperManager. Sharing copies the asset into the private
 * files directory and sends it through a content URI. The activity keeps captionsVisible across
 * recreation under "CaptionState", and wallpaperSetPending is read by a broadcast receiver that
 * onCreate registers and onDestroy unregisters.
 */
package com.HD.Wallpapers.Free.Sneaker;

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
 * The activity is also the page-change listener of its own pager, so caption state follows the
 * user's swipes.
 */
public class Gallery212276_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {
    /**
     * When true, onCreate opens the pager at the page given by the "index_position" intent extra.
     */
    private boolean restorePositionFromIntent = true;
    /**
     * Fixed at construction from BuildFlags; it hides the wallpaper menu entries and makes both
     * wallpaper paths return early.
     */
    private boolean canSetWallpaper = !BuildFlags.isWallpaperDisabled();
    private boolean canShare = true;
    /**
     * Starting caption state, and also whether the captions item survives in the options menu.
     */
    private boolean captionsAvailableByDefault = true;

    PhotoPagerAdapter adapter;
    PhotoViewPager pager;

    /**
     * Created once per activity instance so the same object can be registered in onCreate and
     * unregistered in onDestroy.
     */
    private final BroadcastReceiver wallpaperSetReceiver = new WallpaperSetReceiver();

    /**
     * Set just before a wallpaper write this activity makes, so the success toast appears only for
     * wallpaper changes it started; cleared after the toast or on failure.
     */
    private boolean wallpaperSetPending = false;

    /**
     * onCreate overwrites this, and onRestoreInstanceState overwrites it again when there is saved
     * state.
     */
    private boolean captionsVisible = captionsAvailableByDefault;
    private ImageCache imageCache = null;
    /**
     * Kept in a field so the rationale dialog's OK button asks with the same code (2) that
     * onRequestPermissionsResult handles.
     */
    private int pendingPermissionRequestCode;

    private static AndromoActivity.ParentChecker navigationHelper = new AndromoActivity.ParentChecker();
    int selectedPosition = -1;

    class PermissionRationaleListener implements DialogInterface.OnClickListener {
        PermissionRationaleListener() {
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            // The same listener is attached to both dialog buttons, so any other button only
            // dismisses the dialog.
            if (which == DialogInterface.BUTTON_POSITIVE) {
                ActivityCompat.requestPermissions(Gallery212276_Content.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, Gallery212276_Content.this.pendingPermissionRequestCode);
            }
        }
    }

    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Maps page position to a weak reference so the map never keeps a fragment alive after the
         * state adapter releases it; the caption toggle walks this map.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        /**
         * Reads three parallel string arrays on each call and uses one position for all of them,
         * so the titles and captions arrays need at least as many entries as the files array that
         * sets getCount.
         */
        @Override
        public final Fragment getItem(int position) {
            Resources res = Gallery212276_Content.this.getResources();
            if (res == null) {
                return null;
            }
            String[] fileNames = res.getStringArray(R.array.Gallery212276_photo_files);
            String[] photoTitles = res.getStringArray(R.array.Gallery212276_photo_titles);
            String[] photoCaptions = res.getStringArray(R.array.Gallery212276_photo_captions);
            if (fileNames == null || photoTitles == null || photoCaptions == null) {
                return null;
            }
            String fileName = fileNames[position];
            // The asset path prefix is the same one getAssetPathForPosition builds.
            return PhotoViewerFragment.newInstance("Gallery212276/gallery_0/" + fileName, photoTitles[position], photoCaptions[position], Gallery212276_Content.this.captionsVisible, Gallery212276_Content.this.imageCache);
        }

        /**
         * The superclass returns the fragment the manager already holds for this position, or
         * calls getItem to make a new one; either way a fresh weak reference replaces the old one.
         */
        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            WeakReference<Fragment> ref = null;
            if (item != null) {
                // The cast holds because getItem only produces PhotoViewerFragment instances.
                ref = new WeakReference<Fragment>((PhotoViewerFragment) item);
                WeakReference<Fragment> oldRef = this.fragmentRefs.get(Integer.valueOf(position));
                if (oldRef != null) {
                    oldRef.clear();
                }
                this.fragmentRefs.put(Integer.valueOf(position), ref);
            }
            return item;
        }

        /**
         * The reference is cleared but its map entry stays, so later lookups get a reference whose
         * get() returns null, which the caption loop treats as no fragment.
         */
        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            WeakReference<Fragment> oldRef = this.fragmentRefs.get(Integer.valueOf(position));
            if (oldRef != null) {
                oldRef.clear();
            }
        }

        /**
         * The page count is the length of the files array, read again from resources on each call.
         */
        @Override
        public final int getCount() {
            return Gallery212276_Content.this.getResources().getStringArray(R.array.Gallery212276_photo_files).length;
        }
    }

    final class WallpaperSetReceiver extends BroadcastReceiver {
        WallpaperSetReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            // System wallpaper changes that this activity did not start arrive here too, but they
            // find the flag false and show nothing.
            if (Gallery212276_Content.this.wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery212276_Content.this.wallpaperSetPending = false;
            }
        }
    }

    private Uri saveImageToStorage(int position, boolean isForWallpaper) {
        File file = null;
        String photoPath = getAssetPathForPosition(position);
        if (photoPath == "") {
            return null;
        }
        // The asset path is parsed as a URI only to take its last segment as the file name.
        Uri assetUri = Uri.parse(photoPath);
        if (assetUri == null) {
            return null;
        }
        int extensionIndex;
        String filename = assetUri.getLastPathSegment();
        // The extension keeps its leading dot, for example ".png", so it can be appended directly
        // to a base name.
        String extension = filename.substring(filename.lastIndexOf("."));
        String baseName;
        if (isForWallpaper) {
            if (filename == null || "".equals(filename)) {
                baseName = "wallpaper";
                extension = ".jpg";
            } else {
                extensionIndex = filename.lastIndexOf(".");
                baseName = "wallpaper";
                extension = filename.substring(extensionIndex);
            }
        } else if (filename == null || "".equals(filename)) {
            baseName = "image";
            extension = ".jpg";
        } else {
            baseName = filename;
        }
        // From API 8 the platform's public Pictures directory is used; older devices get the same
        // folder built by hand under the external storage root.
        File picturesDirectory = Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO ? new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Sneaker Wallpapers") : new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Sneaker Wallpapers");
        if (!picturesDirectory.exists()) {
            // If the folder can't be created, the FileOutputStream opened in copyAssetToFile
            // throws and the catch below handles it.
            picturesDirectory.mkdirs();
        }
        String directoryPath = picturesDirectory.getAbsolutePath();
        if (directoryPath != null) {
            directoryPath = buildUniqueFileUri(directoryPath, baseName, extension);
        }
        Uri destinationUri = directoryPath != null ? Uri.parse(directoryPath) : null;
        if (destinationUri != null) {
            file = new File(destinationUri.getPath());
        }
        if (file != null) {
            try {
                // AssetManager.openFd works only for assets stored uncompressed in the APK; a
                // compressed asset throws here and ends up in the catch.
                copyAssetToFile(getResources().getAssets().openFd(photoPath), file);
                // The scan request lets gallery apps and MediaStore see the new file.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destinationUri));
            } catch (IOException e) {
                e.printStackTrace();
                // Without the half-written copy no MediaStore row is made and nothing is offered.
                file.delete();
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }
        // The destination URI is returned whether or not the copy threw, but a failed copy leaves
        // no file behind. Null means only that no destination could be built.
        return destinationUri;
    }

    /**
     * Looks up the MediaStore image row whose _data column equals the file's absolute path and
     * returns its content URI, for example .../images/media/42 for _id 42. With no row it inserts
     * one, but only if the file exists; otherwise it returns null. The cursor is closed on both
     * branches.
     */
    private static Uri findOrInsertMediaUri(Context activityContext, File fileToInsert) {
        String filePath = fileToInsert.getAbsolutePath();
        ContentResolver contentResolver = activityContext.getContentResolver();
        Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{filePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            Uri existingUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(cursor.getInt(cursor.getColumnIndex("_id"))));
            cursor.close();
            return existingUri;
        }
        if (cursor != null) {
            cursor.close();
        }
        if (fileToInsert.exists()) {
            ContentValues values = new ContentValues();
            values.put("_data", filePath);
            return contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        return null;
    }

    private static String buildUniqueFileUri(String baseDirectoryPath, String filenameBase, String extension) {
        File file = new File(baseDirectoryPath, filenameBase + extension);
        int suffix = 0;

        while (file.exists()) {
            suffix++;
            file = new File(baseDirectoryPath, filenameBase + suffix + extension);
        }

        return "file://" + baseDirectoryPath + File.separator + file.getName();
    }

    /**
     * Three outcomes: a rationale dialog when the system says one should be shown, a direct
     * permission request otherwise, or an immediate wallpaper set for the current page when
     * permission is already granted.
     */
    private void setWallpaperWithPermissionCheck() {
        this.pendingPermissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                showPermissionRationale(getString(R.string.file_save_permission_request), new PermissionRationaleListener());
            } else {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 2);
            }
        } else {
            setWallpaperForPosition(this.pager.getCurrentItem());
        }
    }

    /**
     * Going through instantiateItem returns the live fragment, or creates one if needed, so the
     * caption call always has a target for a page that is in range.
     */
    private void setCaptionVisible(int position, boolean isVisible, boolean shouldTransitionFade) {
        // The bounds check matters because onPageScrolled also passes i + 1, which is past the last
        // page when i is the last page.
        if (position >= 0 && position < this.adapter.getCount()) {
            PhotoViewerFragment fragment = (PhotoViewerFragment) this.adapter.instantiateItem(this.pager, position);
            if (fragment != null) {
                fragment.setCaptionsVisible(isVisible, shouldTransitionFade);
            }
        }
    }

    /**
     * Copies the asset in 8 KB blocks until read returns -1. Any IOException is printed and
     * rethrown to the caller, and the finally block closes both streams whether the copy succeeded
     * or not.
     */
    private static void copyAssetToFile(AssetFileDescriptor openAssetFileDescriptor, File destinationFile) throws IOException {
        InputStream bufferedInputStream = null;
        OutputStream bufferedOutputStream = null;
        try {
            byte[] bytes = new byte[8192];
            bufferedInputStream = new BufferedInputStream(openAssetFileDescriptor.createInputStream());
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(destinationFile));
            while (true) {
                int read = bufferedInputStream.read(bytes);
                if (read == -1) {
                    break;
                }
                bufferedOutputStream.write(bytes, 0, read);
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
     * Both buttons share one listener, which tells them apart by the button argument.
     */
    private void showPermissionRationale(String message, DialogInterface.OnClickListener onClickListener) {
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, onClickListener).setNegativeButton(android.R.string.cancel, onClickListener).create().show();
    }

    /**
     * Copies the asset into the app's private files directory under a name made from the current
     * time in milliseconds plus the asset's extension (for example 12345.jpg), wraps that file in
     * a content URI, and returns an ACTION_SEND intent. It returns null when sharing is off, the
     * path is empty or any step throws. Each call writes a new copy.
     */
    private Intent createShareIntent(int position) {
        if (this.canShare) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            String photoPath = getAssetPathForPosition(position);
            if (photoPath != "") {
                // At this point the variable holds only the extension, such as ".jpg"; the next
                // line puts the timestamp in front of it.
                String fileName = photoPath.substring(photoPath.lastIndexOf("."));
                fileName = System.currentTimeMillis() + fileName;
                File shareFile = new File(getFilesDir(), fileName);
                try (InputStream in = getAssets().open(photoPath);
                     FileOutputStream out = new FileOutputStream(shareFile)) {
                    byte[] buf = new byte[1024];
                    while (true) {
                        // The loop ends on the first read that returns zero or less, which at the
                        // end of the asset is -1.
                        int len = in.read(buf, 0, 1024);
                        if (len > 0) {
                            out.write(buf, 0, len);
                        } else {
                            out.close();
                            in.close();
                            Uri imageUri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", shareFile);
                            // The read grant lets the receiving app open the content URI.
                            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                            return shareIntent;
                        }
                    }
                } catch (Exception e) {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Wraps the share intent in a chooser titled from R.string.share_using, or returns null when
     * there is nothing to share.
     */
    private Intent createShareChooserIntent(int position) {
        if (!this.canShare) {
            return null;
        }
        Intent sendImageIntent = createShareIntent(position);
        if (sendImageIntent != null) {
            return Intent.createChooser(sendImageIntent, getString(R.string.share_using));
        }
        return null;
    }

    /**
     * Returns "" when the position is outside the files array or its entry is empty; otherwise it
     * returns the entry under the gallery's asset folder. For example, entry "a.jpg" at position 0
     * gives "Gallery212276/gallery_0/a.jpg".
     */
    private String getAssetPathForPosition(int position) {
        String filename;
        String[] photoFiles = getResources().getStringArray(R.array.Gallery212276_photo_files);
        if (position < 0 || position >= photoFiles.length) {
            filename = "";
        } else {
            filename = photoFiles[position];
            if ("".equals(filename)) {
                filename = "";
            } else {
                filename = "Gallery212276/gallery_0/" + filename;
            }
        }
        return filename;
    }

    /**
     * From API 9, or whenever WallpaperSupport prefers a chooser, the intent route is taken. The
     * direct WallpaperManager write below runs only on older devices when no chooser is preferred.
     */
    private void setWallpaperForPosition(int position) {
        if (!this.canSetWallpaper) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.isChooserPreferred()) {
            setImageAsWallpaperViaIntent(position);
            return;
        }
        String photoPath = getAssetPathForPosition(position);
        if (photoPath != "") {
            try {
                // The flag is raised before setStream so that it is already true when the
                // wallpaper-changed broadcast reaches the receiver.
                this.wallpaperSetPending = true;
                try (InputStream wallpaperStream = getResources().getAssets().open(photoPath)) {
                    WallpaperManager.getInstance(this).setStream(wallpaperStream);
                }
                getActivityTitleForAnalytics();
            } catch (IOException e) {
                this.wallpaperSetPending = false;
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Saves a public copy of the image, gets a MediaStore content URI for it and opens a "set as"
     * chooser. If no activity can handle the chooser, it uses the WallpaperSupport fallback
     * handler when there is one, and otherwise writes the wallpaper directly.
     */
    private void setImageAsWallpaperViaIntent(int position) {
        if (this.canSetWallpaper) {
            String photoPath = getAssetPathForPosition(position);
            if (photoPath != "") {
                // A new copy is saved on every call, so repeated requests leave wallpaper.jpg,
                // wallpaper1.jpg and so on in the folder.
                Uri contentUri = findOrInsertMediaUri(this, new File(saveImageToStorage(position, this.canSetWallpaper).getPath()));
                if (contentUri != null) {
                    Intent attachDataIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    attachDataIntent.setDataAndType(contentUri, "image/*");
                    attachDataIntent.putExtra("mimeType", "image/*");
                    // The read and write grants let the chosen app open the MediaStore URI.
                    attachDataIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooserIntent = Intent.createChooser(attachDataIntent, getString(R.string.set_as_chooser_title));
                    // NEW_TASK starts the chooser in a task of its own.
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    try {
                        startActivity(chooserIntent);
                    } catch (ActivityNotFoundException e) {
                        if (WallpaperSupport.hasFallbackHandler()) {
                            WallpaperSupport.openFallbackHandler(this);
                            return;
                        }
                        try {
                            if (photoPath != "") {
                                this.wallpaperSetPending = true;
                                try (InputStream wallpaperStream = getResources().getAssets().open(photoPath)) {
                                    WallpaperManager.getInstance(this).setStream(wallpaperStream);
                                }
                                getActivityTitleForAnalytics();
                            }
                        } catch (IOException ioe) {
                            this.wallpaperSetPending = false;
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        } catch (NullPointerException npe) {
                            // ignored
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    /**
     * During a drag, position is the left page and position + 1 is the page coming into view.
     */
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // This page and the page after it both receive the current caption state.
        setCaptionVisible(position, this.captionsVisible, false);
        setCaptionVisible(position + 1, this.captionsVisible, false);
    }

    @Override
    public final void onPageSelected(int position) {
        pager.activeView = null;
        setCaptionVisible(position, this.captionsVisible, false);
    }

    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery212276_activity_title);
    }

    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    /**
     * Swaps the two unpinned detail styles for their pinned counterparts; any other style id is
     * returned unchanged.
     */
    protected int getDetailOverridesResId() {
        int resId = super.getDetailOverridesResId();
        if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        if (resId == R.style.DetailOverrides_UnpinnedNoImage) {
            return R.style.DetailOverrides_PinnedNoImage;
        }
        return resId;
    }

    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    protected boolean isDetailActivity() {
        return true;
    }

    protected boolean isParentReachable() {
        return navigationHelper.isReachable(this, "material");
    }

    protected boolean isToolbarEnabled() {
        return true;
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The group ids match those added in onCreateContextMenu: 1 sets the wallpaper and 3 shares.
     * Group 2 is consumed with no action, and other groups go to the superclass.
     */
    public boolean onContextItemSelected(MenuItem item) {
        int position = this.pager.getCurrentItem();
        if (position != -1) {
            switch (item.getGroupId()) {
                case 1:
                    if (this.canSetWallpaper) {
                        setWallpaperWithPermissionCheck();
                    }
                    // The item counts as handled even when wallpapers are disabled.
                    return true;
                case 2:
                    return true;
                case 3:
                    if (this.canShare) {
                        Intent intent = createShareChooserIntent(position);
                        if (intent != null) {
                            startActivity(intent);
                            return true;
                        }
                    }
                    return true;
                default:
                    break;
            }
        }
        return super.onContextItemSelected(item);
    }

    /**
     * The caption state is settled before the adapter exists, so the first fragments are created
     * with the right state. The pager is looked up after super.onCreate, and the wallpaper
     * receiver registered here is unregistered in onDestroy.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery212276_activity_title);
        Intent intent = getIntent();
        // On a fresh launch the default applies; after recreation the saved value is used, or true
        // if the key is missing.
        this.captionsVisible = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : this.captionsAvailableByDefault;
        this.imageCache = ImageCache.getInstance(this);
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(this.wallpaperSetReceiver, filter);
        this.adapter = new PhotoPagerAdapter(getSupportFragmentManager());
        this.pager = findViewById(R.id.pager);
        // The margin is 16dp in pixels. At density 2.0 that is 32 px.
        this.pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, getResources().getDisplayMetrics()));
        this.pager.setAdapter(this.adapter);
        this.pager.setOnPageChangeListener(this);
        int pageIndex = -1;
        if (this.restorePositionFromIntent) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // -1 stands for "no page requested", and the pager then stays on page 0.
                pageIndex = extras.getInt("index_position", -1);
            }
            if (pageIndex != -1) {
                // Passing false jumps straight to the page without a scroll animation.
                this.pager.setCurrentItem(pageIndex, false);
            }
        }
        AdLoader.load(this, findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }

    /**
     * Group ids 1 and 3 are the ones onContextItemSelected switches on; each entry appears only
     * when its feature flag is on.
     */
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (this.canSetWallpaper) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (this.canShare) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    /**
     * Items the flags turn off are removed from the inflated menu. The share item is added in code
     * with id R.id.share, so onOptionsItemSelected can handle it.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (!this.captionsAvailableByDefault) {
                menu.removeItem(R.id.captions);
            }
            if (!this.canSetWallpaper) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (this.canShare) {
            MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (shareItem != null) {
                    shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    shareItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.load(this, findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }

    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(this.wallpaperSetReceiver);
    }

    /**
     * The captions item flips the shared flag. The current page fades, and every other page that
     * still has a live fragment switches instantly; pages without a fragment pick up the new state
     * when getItem builds them.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.captions:
                this.captionsVisible = !this.captionsVisible;
                int currentPosition = this.pager.getCurrentItem();
                setCaptionVisible(currentPosition, this.captionsVisible, true);
                for (int i = 0; i < this.adapter.getCount(); i++) {
                    PhotoViewerFragment fragment;
                    // The int key is autoboxed to an Integer, matching the Integer.valueOf keys
                    // the adapter stores.
                    WeakReference<Fragment> ref = this.adapter.fragmentRefs.get(i);
                    if (ref != null) {
                        fragment = (PhotoViewerFragment) ref.get();
                    } else {
                        fragment = null;
                    }
                    // The current page is skipped because it has already been set with a fade.
                    if (!(i == currentPosition || fragment == null)) {
                        fragment.setCaptionsVisible(this.captionsVisible, false);
                    }
                }
                return true;
            // The same permission check as the context-menu path; the menu item itself is removed
            // when wallpapers are disabled.
            case R.id.set_as_wallpaper:
                setWallpaperWithPermissionCheck();
                return true;
            case R.id.share:
                Intent shareChooser = createShareChooserIntent(this.pager.getCurrentItem());
                if (shareChooser != null) {
                    startActivity(shareChooser);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void onPause() {
        super.onPause();
    }

    /**
     * Only code 2, the wallpaper request, is handled here, and a grant sets the wallpaper for
     * whichever page is current when the result arrives.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                // grantResults can be empty when the request is interrupted.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaperForPosition(this.pager.getCurrentItem());
                }
                return;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
        }
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Defaults to visible when the key is absent, the same default onCreate uses.
            this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    public void onResume() {
        super.onResume();
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // This key is read back in both onCreate and onRestoreInstanceState.
            outState.putBoolean("CaptionState", this.captionsVisible);
        }
    }

    public void onStart() {
        super.onStart();
    }

    public void onStop() {
        super.onStop();
    }

    /**
     * The photo_main layout has to contain R.id.pager and R.id.contentAdLayout, because onCreate
     * and onDelayedAdLoad look them up.
     */
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }
}
