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

public class Gallery212277_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {

    private static AndromoActivity.ParentChecker sParentChecker = new AndromoActivity.ParentChecker();
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;
    private int storagePermissionRequestCode;
    int selectedIndex = -1;
    private boolean useIntentIndex = true;
    private boolean canSetWallpaper = !BuildFlags.isWallpaperDisabled();
    private boolean canShare = true;
    private boolean captionsAvailable = true;
    private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperSetReceiver();
    private boolean wallpaperSetPending = false;
    /**
     * Field initializers run in textual order, so captionsAvailable is already set here; moving
     * this line above it would start captions hidden.
     */
    private boolean captionsVisible = this.captionsAvailable;
    private ImageCache infoHelper = null;

    final class WallpaperSetReceiver extends BroadcastReceiver {
        private WallpaperSetReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            // The flag limits the toast to wallpapers set from this screen. Clearing it means one
            // toast per set, and changes made by other apps stay silent.
            if (Gallery212277_Content.this.wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery212277_Content.this.wallpaperSetPending = false;
            }
        }
    }

    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Maps a page position to the fragment last instantiated for it. The references are weak
         * so the pager can still release pages, and the caption toggle uses them to reach pages
         * that are still alive.
         */
        Map<Integer, WeakReference<Fragment>> fragments;

        public PhotoPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            this.fragments = new HashMap();
        }

        @Override
        public final void destroyItem(ViewGroup viewGroup, int i, Object obj) {
            // The weak reference is cleared, but its key stays in the map, so later lookups for
            // this position get a null fragment rather than a missing entry.
            super.destroyItem(viewGroup, i, obj);
            WeakReference<Fragment> weakReference = this.fragments.get(Integer.valueOf(i));
            if (weakReference != null) {
                weakReference.clear();
            }
        }

        @Override
        public final int getCount() {
            return Gallery212277_Content.this.getResources().getStringArray(R.array.Gallery212277_photo_files).length;
        }

        @Override
        public final Fragment getItem(int i) {
            Fragment fragment;
            Resources resources = Gallery212277_Content.this.getResources();
            if (resources != null) {
                String[] stringArray = resources.getStringArray(R.array.Gallery212277_photo_files);
                String[] stringArray2 = resources.getStringArray(R.array.Gallery212277_photo_titles);
                String[] stringArray3 = resources.getStringArray(R.array.Gallery212277_photo_captions);
                if (stringArray != null && stringArray2 != null && stringArray3 != null) {
                    // Each index must be valid in the files, titles and captions arrays alike, so
                    // the titles and captions arrays need at least as many entries as the files
                    // array.
                    String str = "Gallery212277/gallery_1/" + stringArray[i];
                    String str2 = stringArray2[i];
                    // The current caption state is passed in at creation, so pages built after a
                    // toggle already match it.
                    fragment = PhotoViewerFragment.newInstance(str, str2, stringArray3[i], Gallery212277_Content.this.captionsVisible, Gallery212277_Content.this.infoHelper);
                    return fragment;
                }
            }
            fragment = null;
            return fragment;
        }

        @Override
        public final Object instantiateItem(ViewGroup viewGroup, int i) {
            // For a page that is already added, the superclass hands back the existing fragment,
            // so refreshPhotoFragment can call this to reach a live page without building a second
            // one.
            Object instantiateItem = super.instantiateItem(viewGroup, i);
            if (instantiateItem != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) instantiateItem;
                WeakReference<Fragment> weakReference = this.fragments.get(Integer.valueOf(i));
                if (weakReference != null) {
                    weakReference.clear();
                }
                // Replaces any earlier reference for this position, so the map holds at most one
                // fragment per page.
                this.fragments.put(Integer.valueOf(i), new WeakReference<>(fragment));
            }
            return instantiateItem;
        }
    }

    /**
     * Copies the asset into the public Pictures/Sneaker Wallpapers folder under a unique name.
     * When z is true, the base name becomes "wallpaper" and the extension is kept, so red.jpg is
     * saved as wallpaper.jpg, or wallpaper1.jpg if that exists.
     */
    private Uri exportPhotoToPictures(int i, boolean z) {
        String photoPath = getPhotoPath(i);
        if (photoPath != "") {
            Uri parse = Uri.parse(photoPath);
            if (parse != null) {
                String lastPathSegment = parse.getLastPathSegment();
                String str = lastPathSegment;
                String str2 = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
                if (z) {
                    if (lastPathSegment != null && !"".equals(lastPathSegment)) {
                        str2 = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
                        str = "wallpaper";
                    } else {
                        str = "wallpaper";
                        str2 = ".jpg";
                    }
                } else if (lastPathSegment == null || "".equals(lastPathSegment)) {
                    str = "image";
                    str2 = ".jpg";
                }
                // getExternalStoragePublicDirectory exists from API 8; older devices get the same
                // folder built by hand.
                File file = Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO ? new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Sneaker Wallpapers") : new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Sneaker Wallpapers");
                if (!file.exists()) {
                    file.mkdirs();
                }
                String absolutePath = file.getAbsolutePath();
                String buildUniqueFileUrl = absolutePath != null ? buildUniqueFileUrl(absolutePath, str, str2) : null;
                Uri parse2 = buildUniqueFileUrl != null ? Uri.parse(buildUniqueFileUrl) : null;
                File file2 = parse2 != null ? new File(parse2.getPath()) : null;
                if (file2 != null) {
                    try {
                        // openFd works only on assets stored uncompressed. Any IOException is
                        // printed rather than rethrown, and the URI is still returned, but the
                        // half-written copy is deleted so that no MediaStore row is made for it.
                        copyAssetToFile(getResources().getAssets().openFd(photoPath), file2);
                        // Asks the media scanner to index the new file so gallery apps can see it.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, parse2));
                    } catch (IOException e) {
                        e.printStackTrace();
                        file2.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
                return parse2;
            }
            return null;
        }
        return null;
    }

    /**
     * Returns the MediaStore row whose _data column equals the file path. A row is inserted only
     * when the file exists on disk; otherwise the result is null.
     */
    private static Uri findOrInsertMediaUri(Context context, File file) {
        String absolutePath = file.getAbsolutePath();
        Cursor query = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{absolutePath}, null);
        if (query != null && query.moveToFirst()) {
            Uri existingUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(query.getInt(query.getColumnIndex("_id"))));
            query.close();
            return existingUri;
        }
        if (query != null) {
            query.close();
        }
        if (file.exists()) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("_data", absolutePath);
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        }
        return null;
    }

    private static String buildUniqueFileUrl(String str, String str2, String str3) {
        int i = 0;
        String str4 = str2 + str3;
        File file = new File(str, str4);
        while (true) {
            File file2 = file;
            if (!file2.exists()) {
                return "file://" + str + File.separator + str4;
            }
            i++;
            str4 = str2 + i + str3;
            file = new File(str, str4);
        }
    }

    /**
     * Request code 2 must match the check in onRequestPermissionsResult. A check result of 0 means
     * already granted, so the wallpaper is set at once.
     */
    private void ensureStoragePermissionThenSetWallpaper() {
        this.storagePermissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
            setWallpaperFromAsset(this.pager.getCurrentItem());
            return;
        }
        String[] strArr = {"android.permission.WRITE_EXTERNAL_STORAGE"};
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            showPermissionRationale(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialogInterface, int i) {
                    // Both dialog buttons share this listener, and only the positive button goes on
                    // to request the permission.
                    if (i == DialogInterface.BUTTON_POSITIVE) {
                        String[] strArr2 = {"android.permission.WRITE_EXTERNAL_STORAGE"};
                        ActivityCompat.requestPermissions(Gallery212277_Content.this, strArr2, Gallery212277_Content.this.storagePermissionRequestCode);
                    }
                }
            });
        } else {
            ActivityCompat.requestPermissions(this, strArr, 2);
        }
    }

    // Page scroll state changed.
    @Override
    public final void onPageScrollStateChanged(int i) {
    }

    // Page scrolled: refresh the captions of the visible pages.
    @Override
    public final void onPageScrolled(int i, float f, int positionOffsetPixels) {
        // While scrolling, both the page at i and the one after it can be on screen, so both are
        // refreshed.
        refreshPhotoFragment(i, this.captionsVisible, false);
        refreshPhotoFragment(i + 1, this.captionsVisible, false);
    }

    // Page selected.
    @Override
    public final void onPageSelected(int i) {
        this.pager.activeView = null;
        refreshPhotoFragment(i, this.captionsVisible, false);
    }

    private void refreshPhotoFragment(int i, boolean z, boolean z2) {
        PhotoViewerFragment photoViewerFragment;
        // Out-of-range positions are ignored; i + 1 is past the end while scrolling on the last
        // page.
        if (i < 0 || i >= this.pagerAdapter.getCount() || (photoViewerFragment = (PhotoViewerFragment) this.pagerAdapter.instantiateItem(this.pager, i)) == null) {
            return;
        }
        photoViewerFragment.setCaptionsVisible(z, z2);
    }

    /**
     * Copies through an 8 KB buffer. Both streams are closed in finally, and any IOException is
     * printed and rethrown to the caller.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFileDescriptor, File file) throws IOException {
        BufferedInputStream bufferedInputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            byte[] bArr = new byte[8192];
            bufferedInputStream = new BufferedInputStream(assetFileDescriptor.createInputStream());
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));
            while (true) {
                int read = bufferedInputStream.read(bArr);
                if (read == -1) {
                    break;
                } else {
                    bufferedOutputStream.write(bArr, 0, read);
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
            } catch (IOException e2) {
                e2.printStackTrace();
                throw e2;
            }
        }
    }

    private void showPermissionRationale(String str, DialogInterface.OnClickListener onClickListener) {
        new AlertDialog.Builder(this).setMessage(str).setPositiveButton(android.R.string.ok, onClickListener).setNegativeButton(android.R.string.cancel, onClickListener).create().show();
    }

    /**
     * Copies the asset into internal storage as <current millis><extension>, for example
     * <millis>.jpg, and shares it through the FileProvider authority <package>.provider. Any
     * exception during the copy gives null.
     */
    private Intent createShareIntent(int i) {
        if (this.canShare) {
            Intent intent2 = new Intent(Intent.ACTION_SEND);
            intent2.setType("image/*");
            String photoPath = getPhotoPath(i);
            if (photoPath != "") {
                String substring = photoPath.substring(photoPath.lastIndexOf("."));
                File file = new File(getFilesDir(), System.currentTimeMillis() + substring);
                try (InputStream open = getAssets().open(photoPath);
                     FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                    byte[] bArr = new byte[1024];
                    while (true) {
                        int read = open.read(bArr, 0, 1024);
                        // A read of 0 or -1 ends the copy.
                        if (read <= 0) {
                            break;
                        }
                        fileOutputStream.write(bArr, 0, read);
                    }
                    fileOutputStream.close();
                    open.close();
                    Uri uri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file);
                    // The read grant lets the receiving app open the provider URI.
                    intent2.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent2.putExtra(Intent.EXTRA_STREAM, uri);
                    return intent2;
                } catch (Exception e) {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Null when sharing is off or the share intent could not be built.
     */
    private Intent createShareChooser(int i) {
        Intent createShareIntent;
        if (this.canShare && (createShareIntent = createShareIntent(i)) != null) {
            return Intent.createChooser(createShareIntent, getString(R.string.share_using));
        }
        return null;
    }

    /**
     * An index outside the array yields "", which callers test before touching assets.
     */
    private String getPhotoPath(int i) {
        String[] stringArray = getResources().getStringArray(R.array.Gallery212277_photo_files);
        return (i < 0 || i >= stringArray.length || "".equals(stringArray[i])) ? "" : "Gallery212277/gallery_1/" + stringArray[i];
    }

    /**
     * Below API 9 without set-as support, the asset is streamed straight into WallpaperManager;
     * every other device goes through the ATTACH_DATA chooser.
     */
    private void setWallpaperFromAsset(int i) {
        if (this.canSetWallpaper) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperSupport.isChooserPreferred()) {
                String photoPath = getPhotoPath(i);
                if (photoPath != "") {
                    try {
                        // Set before setStream so the WALLPAPER_CHANGED broadcast finds it true
                        // and shows the success toast. It is reset on failure so a later outside
                        // change does not toast.
                        this.wallpaperSetPending = true;
                        try (InputStream open = getResources().getAssets().open(photoPath)) {
                            WallpaperManager.getInstance(this).setStream(open);
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        this.wallpaperSetPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                setAsWallpaper(i);
            }
        }
    }

    /**
     * Exports a copy, looks up or inserts its MediaStore entry, and offers it to "set as"
     * handlers. If no handler exists, it uses the fallback helper or sets the wallpaper directly
     * from the asset.
     */
    private void setAsWallpaper(int i) {
        if (this.canSetWallpaper) {
            String photoPath = getPhotoPath(i);
            if (photoPath != "") {
                File file = new File(exportPhotoToPictures(i, this.canSetWallpaper).getPath());
                Uri findOrInsertMediaUri = findOrInsertMediaUri(this, file);
                if (findOrInsertMediaUri != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(findOrInsertMediaUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent createChooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    createChooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    try {
                        startActivity(createChooser);
                    } catch (ActivityNotFoundException e) {
                        if (WallpaperSupport.hasFallbackHandler()) {
                            WallpaperSupport.openFallbackHandler(this);
                        } else {
                            try {
                                if (photoPath != "") {
                                    try {
                                        this.wallpaperSetPending = true;
                                        try (InputStream open = getResources().getAssets().open(photoPath)) {
                                            WallpaperManager.getInstance(this).setStream(open);
                                        }
                                        getActivityTitleForAnalytics();
                                    } catch (IOException e2) {
                                        this.wallpaperSetPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException e3) {
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        Bundle extras;
        // -1 means no starting index was given, so the pager stays on its default page.
        int i = -1;
        super.onCreate(bundle);
        setToolbarTitle(R.string.Gallery212277_activity_title);
        // A restored state keeps the caption toggle, defaulting to shown when the key is missing.
        if (bundle != null) {
            this.captionsVisible = bundle.getBoolean("CaptionState", true);
        } else {
            this.captionsVisible = this.captionsAvailable;
        }
        this.infoHelper = ImageCache.getInstance(this);
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with the unregisterReceiver call in onDestroy.
        registerReceiver(this.wallpaperChangedReceiver, intentFilter);
        this.pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        this.pager = findViewById(R.id.pager);
        // 16 dp converted to pixels.
        this.pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, getResources().getDisplayMetrics()));
        this.pager.setAdapter(this.pagerAdapter);
        this.pager.setOnPageChangeListener(this);
        if (this.useIntentIndex && (extras = getIntent().getExtras()) != null) {
            i = extras.getInt("index_position", -1);
        }
        if (i != -1) {
            // false jumps straight to the requested page without a scroll animation.
            this.pager.setCurrentItem(i, false);
        }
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
        // Must match the registerReceiver call in onCreate; leaving it out would leak the
        // receiver.
        unregisterReceiver(this.wallpaperChangedReceiver);
    }

    @Override
    public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
        super.onCreateContextMenu(contextMenu, view, contextMenuInfo);
        contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
        if (this.canSetWallpaper) {
            // onContextItemSelected dispatches on the group id, 1 for wallpaper and 3 for share;
            // every item id is 0.
            contextMenu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (this.canShare) {
            contextMenu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {
        int currentItem = this.pager.getCurrentItem();
        if (currentItem == -1) {
            return super.onContextItemSelected(menuItem);
        }
        switch (menuItem.getGroupId()) {
            case 1:
                if (this.canSetWallpaper) {
                    ensureStoragePermissionThenSetWallpaper();
                    return true;
                }
                return true;
            // No group-2 item is added in onCreateContextMenu; a selection is still consumed.
            case 2:
                return true;
            case 3:
                if (this.canShare) {
                    Intent createShareChooser = createShareChooser(currentItem);
                    if (createShareChooser != null) {
                        startActivity(createShareChooser);
                        return true;
                    }
                    return true;
                }
                return true;
            default:
                return super.onContextItemSelected(menuItem);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (!this.captionsAvailable) {
                menu.removeItem(R.id.captions);
            }
            if (!this.canSetWallpaper) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (this.canShare) {
            MenuItem add = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (add != null) {
                // Always shown, which keeps share on the toolbar.
                add.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (add != null) {
                    add.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    add.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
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
                // The current page is updated with animation. Other live pages switch without
                // animation through the weak references, and pages not yet created take
                // captionsVisible from getItem.
                this.captionsVisible = !this.captionsVisible;
                int currentItem = this.pager.getCurrentItem();
                refreshPhotoFragment(currentItem, this.captionsVisible, true);
                for (int i = 0; i < this.pagerAdapter.getCount(); i++) {
                    PhotoPagerAdapter photoPagerAdapter = this.pagerAdapter;
                    WeakReference<Fragment> weakReference = photoPagerAdapter.fragments.get(Integer.valueOf(i));
                    PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment) (weakReference != null ? weakReference.get() : null);
                    if (!(i == currentItem || photoViewerFragment == null)) {
                        photoViewerFragment.setCaptionsVisible(this.captionsVisible, false);
                    }
                }
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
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
        // Unpinned detail styles are swapped for their pinned counterparts; any other style is
        // returned unchanged.
        return detailOverridesResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage ? R.style.DetailOverrides_PinnedWithBackgroundImage : detailOverridesResId == R.style.DetailOverrides_UnpinnedNoImage ? R.style.DetailOverrides_PinnedNoImage : detailOverridesResId;
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return sParentChecker.isReachable(this, "material");
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        // Restored before super so the value is in place when fragments are restored.
        if (bundle != null) {
            this.captionsVisible = bundle.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(bundle);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        if (bundle != null) {
            // "CaptionState" is the key read in onCreate and onRestoreInstanceState.
            bundle.putBoolean("CaptionState", this.captionsVisible);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        // Only request code 2 is handled here. A denial does nothing, and other codes go to the
        // superclass.
        if (i == 2) {
            if (iArr.length > 0 && iArr[0] == 0) {
                setWallpaperFromAsset(this.pager.getCurrentItem());
                return;
            }
            return;
        }
        super.onRequestPermissionsResult(i, strArr, iArr);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Loads into the same container onCreate uses.
        AdLoader.load(this, findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }
}
