/*
 * An Android activity that shows the bundled image assets as a grid of square thumbnails and acts
 * on each one. A tap passes the adapter position through IntCallback.accept to a content screen. A
 * long press opens a context menu whose item ids carry the position and whose group ids pick the
 * action: set as wallpaper (after the storage permission is granted) or share. Setting a wallpaper
 * either streams the asset straight to WallpaperManager or copies it into the public Pictures
 * folder, registers it in MediaStore and offers it through a chooser. The wallpaperPending flag
 * links the direct paths to the broadcast receiver, which is registered in onCreate and
 * unregistered in onDestroy.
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

/**
 * Gallery screen that is also the IntCallback its thumbnail holders call on a tap.
 */
public class Gallery212283 extends AndromoActivity implements IntCallback {

    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recyclerView;

    /**
     * Read once when the class loads; it decides whether the wallpaper menu entry is added and
     * whether either wallpaper path runs at all.
     */
    private static boolean canSetWallpaper = !BuildFlags.isWallpaperDisabled();
    private static boolean canShare = true;
    private static AndromoActivity.ParentChecker navigationHelper = new AndromoActivity.ParentChecker();
    /**
     * -1 means not yet read; onCreate fills it from AdConfig only while it is still -1.
     */
    int configIndex = -1;
    /**
     * Set to true just before a direct setStream so the receiver can tell that this activity
     * caused the wallpaper change; cleared on failure or by the receiver after its toast.
     */
    private boolean wallpaperPending;
    /**
     * Holds the context-menu position across the permission request, so onRequestPermissionsResult
     * can resume with the same image.
     */
    private int selectedPosition;
    /**
     * Set to 2 before the rationale dialog is shown; the dialog listener passes it as the request
     * code, and onRequestPermissionsResult matches the same 2.
     */
    int permissionRequestCode;
    private final BroadcastReceiver wallpaperChangedReceiver;
    /**
     * Computed in onCreate from the display size and passed to the adapter as the thumbnail edge
     * length.
     */
    private int columnWidth;
    private int columnCount;
    private int defaultIndex = -1;
    /**
     * 0 selects a vertical list, 1 a grid with spacing; any other value also gives a list.
     */
    private int layoutType;

    public Gallery212283() {
        wallpaperPending = false;
        wallpaperChangedReceiver = new WallpaperChangeReceiver();
        columnWidth = 0;
        columnCount = 0;
        layoutType = 1;
    }

    /**
     * Chooses the path: below Gingerbread, and only when WallpaperSupport does not prefer a
     * chooser, the asset is streamed directly; otherwise the copy-and-chooser path runs. An empty
     * asset path does nothing.
     */
    private void setAsWallpaper(final int i) {
        if (canSetWallpaper) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperSupport.isChooserPreferred()) {
                final String assetPath = this.getAssetPath(i);
                if (assetPath != "") {
                    try {
                        this.wallpaperPending = true;
                        // try-with-resources closes the asset stream whether setStream succeeds or
                        // throws.
                        try (InputStream stream = this.getResources().getAssets().open(assetPath)) {
                            WallpaperManager.getInstance(this).setStream(stream);
                        }
                        this.getActivityTitleForAnalytics();
                    } catch (IOException ex) {
                        // Clearing the flag keeps a later, unrelated wallpaper change from showing
                        // the success toast.
                        this.wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                this.launchSetAsIntent(i);
            }
        }
    }

    /**
     * Copies the asset to shared storage, resolves a MediaStore content Uri for the copy and
     * offers it through an ATTACH_DATA chooser, so another app can apply it as a wallpaper.
     */
    private void launchSetAsIntent(final int position) {
        if (canSetWallpaper) {
            final String assetPath = this.getAssetPath(position);
            if (assetPath != "") {
                // canSetWallpaper is true here, so the copy is named "wallpaper" plus a counter
                // and keeps the asset's extension.
                final Uri fileUri = saveToPictures(position, canSetWallpaper);
                final Uri mediaUri = findOrInsertMediaUri(this, new File(fileUri.getPath()));
                if (mediaUri != null) {
                    final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(mediaUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // The read and write grants let the chosen app open the MediaStore Uri.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    final Intent chooser = Intent.createChooser(intent, this.getString(R.string.set_as_chooser_title));
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    this.getActivityTitleForAnalytics();
                    // If no activity can take the chooser, a WallpaperSupport fallback handler is
                    // used when one exists; otherwise the asset goes straight to WallpaperManager,
                    // as on the direct path.
                    try {
                        this.startActivity(chooser);
                    } catch (ActivityNotFoundException ex) {
                        if (WallpaperSupport.hasFallbackHandler()) {
                            WallpaperSupport.openFallbackHandler(this);
                        } else {
                            try {
                                if (assetPath != "") {
                                    try {
                                        // Only this fallback sets wallpaperPending in the chooser
                                        // path, so a wallpaper applied by another app through the
                                        // chooser shows no success toast.
                                        this.wallpaperPending = true;
                                        try (InputStream stream = this.getResources().getAssets().open(assetPath)) {
                                            WallpaperManager.getInstance(this).setStream(stream);
                                        }
                                        this.getActivityTitleForAnalytics();
                                    } catch (IOException ioe) {
                                        this.wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException npe) {}
                        }
                    }
                }
            }
        }
    }

    // Copies the asset into the public Pictures folder and returns the file:// Uri of the copy.
    private Uri saveToPictures(final int position, final boolean asWallpaper) {
        final String assetPath = this.getAssetPath(position);
        Uri assetUri;
        Uri destinationUri = null;
        File file = null;
        // Naming example for a wallpaper copy: the asset "Gallery212283/gallery_6/shoe.png" has
        // the last segment "shoe.png", giving the extension ".png" and the base name "wallpaper",
        // so the first save is wallpaper.png and the next one is wallpaper1.png.
        if (assetPath != "" && (assetUri = Uri.parse(assetPath)) != null) {
            final String lastPathSegment = assetUri.getLastPathSegment();
            String extension = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
            String fileName;
            if (asWallpaper) {
                if (lastPathSegment != null && !"".equals(lastPathSegment)) {
                    extension = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
                    fileName = "wallpaper";
                } else {
                    extension = ".jpg";
                    fileName = "wallpaper";
                }
            } else if (lastPathSegment == null || "".equals(lastPathSegment)) {
                fileName = "image";
                extension = ".jpg";
            } else {
                fileName = lastPathSegment;
            }
            File picturesDirectory;
            // Both branches end in a "Sneaker Wallpapers" folder under Pictures; Froyo and later
            // ask the platform for the public Pictures directory, and older builds assemble that
            // path from the external storage root.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                picturesDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Sneaker Wallpapers");
            } else {
                picturesDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Sneaker Wallpapers");
            }
            // mkdirs also creates missing parent folders; its boolean result is not checked.
            if (!picturesDirectory.exists()) {
                picturesDirectory.mkdirs();
            }
            String absolutePath = picturesDirectory.getAbsolutePath();
            if (absolutePath != null) {
                absolutePath = uniqueFileUrl(absolutePath, fileName, extension);
            }
            if (absolutePath != null) {
                destinationUri = Uri.parse(absolutePath);
            }
            if (destinationUri != null) {
                file = new File(destinationUri.getPath());
            }
            if (file != null) {
                try {
                    // AssetManager.openFd throws an IOException for assets stored compressed in
                    // the package, and that case lands in the catch below.
                    copyStream(this.getResources().getAssets().openFd(assetPath), file);
                    // Asks the media scanner to index the new file so gallery apps and MediaStore
                    // can see it.
                    this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destinationUri));
                } catch (IOException ex) {
                    ex.printStackTrace();
                    // Without the half-written copy no MediaStore row is made and nothing is offered.
                    file.delete();
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
            return destinationUri;
        }
        return null;
    }

    /**
     * Returns the MediaStore content Uri of an image row whose _data column equals the file's
     * absolute path. If no row exists and the file is on disk, it inserts a row holding only that
     * path; if the file is missing, it returns null.
     */
    private static Uri findOrInsertMediaUri(final Context context, final File file) {
        final String absolutePath = file.getAbsolutePath();
        final Cursor query = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{absolutePath}, null);
        if (query != null && query.moveToFirst()) {
            // The row id is appended to the images collection Uri, for example .../images/media/42
            // for _id 42.
            final Uri existingUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(query.getInt(query.getColumnIndex("_id"))));
            query.close();
            return existingUri;
        }
        if (query != null) {
            // The cursor is closed on both branches, whether or not a matching row was found.
            query.close();
        }
        if (file.exists()) {
            final ContentValues contentValues = new ContentValues();
            contentValues.put("_data", absolutePath);
            // The resolver returns the new row's Uri, which launchSetAsIntent checks for null
            // before building the intent.
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        }
        return null;
    }

    /**
     * Copies the asset through buffered streams in 8 KB chunks until read returns -1. An
     * IOException is printed and rethrown so that saveToPictures can delete the partial file; both
     * streams are closed in finally.
     */
    private static void copyStream(final AssetFileDescriptor assetFileDescriptor, final File file) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            final byte[] buffer = new byte[8192];
            inputStream = new BufferedInputStream(assetFileDescriptor.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(file));
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            throw ex;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                throw ex;
            }
        }
    }

    // Appends a counter to the name until no file with that name exists in the directory.
    private static String uniqueFileUrl(final String directory, final String baseName, final String extension) {
        String fileName = baseName + extension;
        File file = new File(directory, fileName);
        int counter = 0;
        // Example: if wallpaper.jpg and wallpaper1.jpg both exist, the counter goes 1, then 2, and
        // the loop stops at wallpaper2.jpg; the plain name is tried before any number.
        for (; file.exists(); file = new File(directory, fileName)) {
            ++counter;
            fileName = baseName + counter + extension;
        }
        return "file://" + directory + File.separator + fileName;
    }

    /**
     * Maps a position to an asset path through R.array.Gallery212283_photo_files. The adapter
     * builds its thumbnail paths from Gallery212283_photo_index_files, so the two arrays must line
     * up index by index for a menu action to hit the image shown. An empty entry gives "", which
     * every caller treats as nothing to do.
     */
    private String getAssetPath(final int position) {
        final String[] stringArray = this.getResources().getStringArray(R.array.Gallery212283_photo_files);
        if (!"".equals(stringArray[position])) {
            return "Gallery212283/gallery_6/" + stringArray[position];
        }
        return "";
    }

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // Registered before anything else; onDestroy removes it, so the two calls must stay
        // paired.
        this.registerReceiver(this.wallpaperChangedReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));
        if (this.configIndex == -1) {
            this.configIndex = AdConfig.getConfigIndex(this);
        }
        this.setToolbarTitle(R.string.Gallery212283_activity_title);
        this.recyclerView = this.findViewById(R.id.recycler);
        if (this.recyclerView != null) {
            final Display defaultDisplay = ((WindowManager) this.getSystemService("window")).getDefaultDisplay();
            // Example with a 1000x1920 display: min(333, 640) gives 333 and 1000/333 gives 3
            // columns, but 1000/333.0 is about 3.003, so the count rises to 4 and the width
            // becomes 1000/4 = 250. With 1080x1920, this gives 3 columns of 360.
            this.columnWidth = Math.min(defaultDisplay.getWidth() / 3, defaultDisplay.getHeight() / 3);
            this.columnCount = defaultDisplay.getWidth() / this.columnWidth;
            // Rounding the count up and then recomputing the width from it makes the columns fill
            // the display width without running past it.
            if (this.columnCount < defaultDisplay.getWidth() / (double) this.columnWidth) {
                ++this.columnCount;
            }
            this.columnWidth = defaultDisplay.getWidth() / this.columnCount;
            this.recyclerView.setHasFixedSize(true);
            switch (this.layoutType) {
                case 0: {
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
                }
                case 1: {
                    this.layoutManager = new GridLayoutManager(this, this.columnCount);
                    break;
                }
                default: {
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
                }
            }
            this.recyclerView.setLayoutManager(this.layoutManager);
            // The adapter gets the column width as the thumbnail size and this activity as the tap
            // callback.
            this.adapter = new ThumbnailAdapter(this, this.columnWidth, this);
            if (this.layoutType == 1) {
                // Spacing is added only in grid mode, so list mode has none.
                final SpacingDecoration spacingDecoration = new SpacingDecoration(this, 4.0f);
                this.recyclerView.addItemDecoration(spacingDecoration);
            }
            this.recyclerView.setAdapter(this.adapter);
        }
        // Ads are loaded into contentAdLayout here and again in onDelayedAdLoad.
        AdLoader.load(this, this.findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.load(this, this.findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void setContentView() {
        this.setContentView(R.layout.photo_index_main);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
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
    protected String getActivityTitleForAnalytics() {
        return this.getString(R.string.Gallery212283_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    public String[] getParentClassNamesArray() {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isParentReachable() {
        // The parent check is delegated to the shared static helper with the "material" key.
        return Gallery212283.navigationHelper.isReachable(this, "material");
    }

    /**
     * Opens the content activity, found by class name, with the tapped position in
     * "index_position". If the class is not found, the exception is swallowed and the tap does
     * nothing.
     */
    @Override
    public final void accept(final int position) {
        try {
            final Intent intent = new Intent(this, Class.forName("com.HD.Wallpapers.Free.Sneaker.Gallery212283_Content"));
            // An existing instance of the content screen is brought forward and the activities
            // above it are removed.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ActivityLauncher.start(this, intent);
        } catch (ClassNotFoundException ex) {}
    }

    @Override
    public boolean onContextItemSelected(final MenuItem menuItem) {
        // The item id is the adapter position that onCreateContextMenu stored; NO_POSITION means
        // the holder had no position, so the item is left to the superclass.
        final int itemId = menuItem.getItemId();
        if (itemId == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(menuItem);
        }
        switch (menuItem.getGroupId()) {
            case 1: {
                // With the permission already held, the wallpaper is set at once. Otherwise the
                // user sees a rationale dialog first when Android advises it, or the permission is
                // requested directly, and the result arrives in onRequestPermissionsResult under
                // code 2.
                if (canSetWallpaper) {
                    this.permissionRequestCode = 2;
                    this.selectedPosition = itemId;
                    if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                            final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(final DialogInterface dialogInterface, final int which) {
                                    // Only the confirming button requests the permission.
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        ActivityCompat.requestPermissions(Gallery212283.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, Gallery212283.this.permissionRequestCode);
                                    }
                                }
                            };
                            new AlertDialog.Builder(this).setMessage(this.getString(R.string.file_save_permission_request)).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                        } else {
                            // This literal 2 matches both permissionRequestCode and the case in
                            // onRequestPermissionsResult.
                            ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 2);
                        }
                    } else {
                        this.setAsWallpaper(this.selectedPosition);
                    }
                }
                break;
            }
            // Group 2 is never added by onCreateContextMenu; it is still reported as handled.
            case 2: {
                break;
            }
            case 3: {
                // The share intent carries a content Uri under the app's FileAssetProvider
                // authority with the asset path appended, and the type is image/jpeg whatever the
                // file's extension is. An empty asset path leaves the intent null and nothing
                // starts.
                if (canShare) {
                    Intent intent;
                    if (canShare) {
                        final Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.setType("image/jpeg");
                        final String assetPath = this.getAssetPath(itemId);
                        if (assetPath != "") {
                            sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.HD.Wallpapers.Free.Sneaker.provider.FileAssetProvider/" + assetPath));
                            intent = Intent.createChooser(sendIntent, this.getString(R.string.share_using));
                        } else {
                            intent = null;
                        }
                    } else {
                        intent = null;
                    }
                    if (intent != null) {
                        this.startActivity(intent);
                    }
                }
                break;
            }
            default: {
                return super.onContextItemSelected(menuItem);
            }
        }
        // Returning true marks the item as handled, so it is not passed on.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // Only request code 2, the wallpaper storage permission, is handled here; every other code
        // goes to the superclass.
        switch (requestCode) {
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
            }
            case 2: {
                // If the request is denied or cancelled (empty results), nothing happens.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    this.setAsWallpaper(this.selectedPosition);
                    return;
                }
                break;
            }
        }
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in onCreate.
        this.unregisterReceiver(this.wallpaperChangedReceiver);
    }

    ThumbnailAdapter adapter;

    /**
     * Adapter over R.array.Gallery212283_photo_index_files, read once in the constructor; its
     * length is the item count, and each entry is loaded from the shared ImageCache under the
     * gallery asset folder.
     */
    public static final class ThumbnailAdapter extends RecyclerView.Adapter {

        private final LayoutInflater inflater;
        private int thumbnailSize;
        private ImageCache imageCache;
        Resources resources;
        private IntCallback clickListener;
        int photoFilesResId;
        String[] photoFiles;

        public ThumbnailAdapter(final Context context, final int size, final IntCallback clickListener) {
            photoFilesResId = R.array.Gallery212283_photo_index_files;
            imageCache = null;
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoFilesResId);
            thumbnailSize = size;
            this.clickListener = clickListener;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
            // Each holder gets the same square size and tap callback from the adapter.
            return new ThumbnailHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.index_grid_entry, viewGroup, false), this.thumbnailSize, this.clickListener);
        }

        @Override
        public final void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
            final ThumbnailHolder thumbnailHolder = (ThumbnailHolder) viewHolder;
            if (thumbnailHolder != null && thumbnailHolder.thumbnail != null) {
                // The tag records which asset the view was bound to; it is cleared only when a
                // cached drawable is applied here, and on a cache miss the ImageLoadTask for that
                // path is handed to the cache.
                final String assetPath = "Gallery212283/gallery_6/" + photoFiles[position];
                final ImageLoadTask imageLoadTask = new ImageLoadTask(thumbnailHolder.thumbnail, assetPath);
                thumbnailHolder.thumbnail.setTag(assetPath);
                final BitmapDrawable drawable = imageCache.get(assetPath, imageLoadTask);
                if (drawable != null) {
                    thumbnailHolder.thumbnail.setImageDrawable(drawable);
                    thumbnailHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final int getItemCount() {
            return this.photoFiles.length;
        }

        /**
         * The holder sets its thumbnail to a square of the given size, forwards taps as adapter
         * positions and builds the context menu. The menu listener is attached only when at least
         * one action is enabled.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

            private IntCallback clickListener;
            ImageView thumbnail;

            public ThumbnailHolder(final View view, final int size, final IntCallback clickListener) {
                super(view);
                this.thumbnail = null;
                this.clickListener = clickListener;
                view.setOnClickListener((View.OnClickListener) this);
                if (Gallery212283.canSetWallpaper || Gallery212283.canShare) {
                    view.setOnCreateContextMenuListener((View.OnCreateContextMenuListener) this);
                }
                this.thumbnail = view.findViewById(R.id.thumbnail);
                if (this.thumbnail != null) {
                    this.thumbnail.setLayoutParams((ViewGroup.LayoutParams) new LinearLayout.LayoutParams(size, size));
                }
            }

            @Override
            public final void onClick(final View view) {
                if (this.clickListener != null) {
                    // getAdapterPosition can be NO_POSITION (-1) while the holder is being
                    // removed, and that value is passed on to accept unchanged.
                    this.clickListener.accept(this.getAdapterPosition());
                }
            }

            @Override
            public final void onCreateContextMenu(final ContextMenu contextMenu, final View view, final ContextMenu.ContextMenuInfo contextMenuInfo) {
                // The position becomes each menu item's id, and groups 1 and 3 match the cases in
                // onContextItemSelected.
                final int adapterPosition = this.getAdapterPosition();
                contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
                if (Gallery212283.canSetWallpaper) {
                    contextMenu.add(1, adapterPosition, 0, R.string.photo_context_menu_wallpaper);
                }
                if (Gallery212283.canShare) {
                    contextMenu.add(3, adapterPosition, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * Shows the success toast only for wallpaper changes this activity started on a direct path,
     * then clears the flag so a later change does not repeat the toast.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(final Context context, final Intent intent) {
            if (Gallery212283.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery212283.this.wallpaperPending = false;
            }
        }
    }
}
