/*
 * Shows the gallery's photos as a RecyclerView grid of thumbnails, opens a detail screen when one
 * is tapped, and offers set-as-wallpaper and share entries on long press. The wallpaper action
 * first checks the storage-write permission and keeps the chosen position in selectedPosition, so
 * that onRequestPermissionsResult can finish the job after an asynchronous request. It then either
 * streams the asset straight into WallpaperManager, or copies it to the public Pictures folder,
 * looks it up in the media store and sends a "set as" chooser. Sharing points a send chooser at a
 * content URI built from the asset path. A receiver lives from onCreate to onDestroy and shows a
 * success toast only while wallpaperPending is set by a direct set.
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
 * Photo index screen: shows the gallery thumbnails in a grid and offers
 * "set as wallpaper" and "share" actions from a context menu.
 */
public class Gallery212279 extends AndromoActivity implements IntCallback {
    
    /**
     * A build whose BuildFlags.isWallpaperDisabled() is true disables every wallpaper action. Both
     * the context menu entry and the setters check this flag.
     */
    private static final boolean wallpaperEnabled = !BuildFlags.isWallpaperDisabled();
    /**
     * Together with wallpaperEnabled, this decides whether rows get a context menu at all and
     * which entries it holds.
     */
    private static final boolean shareEnabled = true;

    /**
     * Static, so every instance shares it; it is read only by isParentReachable.
     */
    private static ParentChecker navigationHelper = new ParentChecker();
    /**
     * Created in onCreate, and only when the layout contains the recycler view.
     */
    PhotoAdapter adapter;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Set to 2 before a permission request and passed on by the rationale dialog; it must match
     * the case handled in onRequestPermissionsResult.
     */
    int permissionRequestCode;
    /**
     * Adapter position of the long-pressed photo. It survives the permission round trip so the
     * result handler can set that same photo.
     */
    private int selectedPosition;
    /**
     * -1 means not yet resolved, so onCreate asks AdConfig for it once.
     */
    int configIndex = -1;
    private int selectedIndex = -1;
    /**
     * Raised just before a direct WallpaperManager.setStream call and lowered on failure or by the
     * receiver's toast; the chooser path leaves it untouched.
     */
    private boolean wallpaperPending = false;
    /**
     * Final, so the instance unregistered in onDestroy is the same one registered in onCreate.
     */
    private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperSetReceiver();
    /**
     * Pixel side of a square thumbnail; computed in onCreate from the display size.
     */
    private int cellSize = 0;
    private int columnCount = 0;
    /**
     * 1 selects the grid layout with spacing; 0 or any other value gives a single-column list.
     */
    private int layoutType = 1;

    /**
     * Copies the photo asset into the public pictures folder under a unique name
     * and returns the file URI of the copy.
     */
    private Uri saveWallpaperFile(int index, boolean asWallpaper) {
        // Empty when the photo_files entry for this index is empty, in which case null is
        // returned.
        String pathString = getPhotoAssetPath(index);
        if (pathString != "") {
            Uri pathUri = Uri.parse(pathString);
            if (pathUri != null) {
                String pathUriName = pathUri.getLastPathSegment();
                // The extension keeps its dot, for example "shoe.png" gives ".png".
                String suffix = pathUriName.substring(pathUriName.lastIndexOf("."));
                // For a wallpaper the base name becomes "wallpaper" and keeps the original
                // extension, so "shoe.png" is saved as "wallpaper.png". Shared copies keep their
                // own name.
                if (asWallpaper) {
                    if (pathUriName == null || "".equals(pathUriName)) {
                        pathUriName = "wallpaper";
                        suffix = ".jpg";
                    } else {
                        suffix = pathUriName.substring(pathUriName.lastIndexOf("."));
                        pathUriName = "wallpaper";
                    }
                } else {
                    if (pathUriName == null || "".equals(pathUriName)) {
                        pathUriName = "image";
                        suffix = ".jpg";
                    }
                }
                File photoFile;
                // Both branches end in a "Sneaker Wallpapers" folder inside the shared Pictures
                // directory. Only older releases build the path by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    photoFile = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), File.separator + "Sneaker Wallpapers");
                } else {
                    photoFile = new File(Environment.getExternalStorageDirectory() + 
                            File.separator + "Pictures" + File.separator + "Sneaker Wallpapers");
                }
                if (!photoFile.exists()) {
                    // Creates the folder and any missing parents.
                    photoFile.mkdirs();
                }
                String savedPath = photoFile.getAbsolutePath();
                if (savedPath != null) {
                    savedPath = uniqueFilePath(savedPath, pathUriName, suffix);
                }
                Uri savedPathUri = (savedPath != null) ? Uri.parse(savedPath) : null;
                if (savedPathUri != null) {
                    photoFile = new File(savedPathUri.getPath());
                } else {
                    photoFile = null;
                }
                if (photoFile != null) {
                    try {
                        // An IOException from the copy skips the media-scan broadcast and deletes
                        // the half-written copy, but the URI is still returned.
                        copyAssetToFile(getResources().getAssets().openFd(pathString), photoFile);
                        Intent intent = new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, savedPathUri);
                        // Asks the media scanner to index the new file so that gallery apps can
                        // list it.
                        sendBroadcast(intent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        photoFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
                                .show();
                    }
                }
                return savedPathUri;
            }
        }
        return null;
    }

    /**
     * Looks up the media store entry for the file, inserting one if the file exists
     * but is not yet known.
     */
    private static Uri getMediaUri(Context context, File imageFile)
    {
        String filePath = imageFile.getAbsolutePath();
        // Selects only the _id of the row whose _data column equals the absolute path.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]
                { "_id" }, "_data=? ", new String[]
                { filePath }, null);
        if ((cursor != null) && cursor.moveToFirst())
        {
            // Only the first match is used. Its id is appended to the images base URI, so id 42
            // gives ".../images/media/42".
            int id = cursor.getInt(cursor.getColumnIndex("_id"));
            Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            // The cursor is closed on both the hit and the miss path before returning.
            cursor.close();
            return Uri.withAppendedPath(baseUri, "" + id);
        }
        if (cursor != null)
        {
            cursor.close();
        }
        // Inserting a row that holds only _data registers the file and returns its new content
        // URI. A missing file gives null, and the caller then skips the chooser.
        if (imageFile.exists())
        {
            ContentValues values = new ContentValues();
            values.put("_data", filePath);
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        return null;
    }

    /** Returns the asset path of the photo at the given index, or "" if it has no file. */
    private String getPhotoAssetPath(int index) {
        Resources resources = getResources();
        String path = "";
        int photoAssetsArrayId = R.array.Gallery212279_photo_files;
        // Indexed by adapter position, so the photo_files array must have at least as many entries
        // as the photo_index_files array the adapter counts.
        String[] photoFileNames = resources.getStringArray(photoAssetsArrayId);
        if (!"".equals(photoFileNames[index])) {
            // For an entry "a.jpg" the asset path is "Gallery212279/gallery_2/a.jpg".
            path = "Gallery212279/gallery_2/" + photoFileNames[index];
        }
        return path;
    }

    /** Builds a file URI in baseDir that does not clash with an existing file, numbering the name if needed. */
    private static String uniqueFilePath(String baseDir, String baseName, String extension) {
        // If "wallpaper.jpg" exists, the loop tries "wallpaper1.jpg", then "wallpaper2.jpg", and
        // so on, stopping at the first name with no file. Nothing reserves that name afterwards.
        String name = baseName + extension;
        int attempt = 0;
        File testFile = new File(baseDir, name);
        while (testFile.exists()) {
            attempt++;
            name = baseName + attempt + extension;
            testFile = new File(baseDir, name);
        }
        return "file://" + baseDir + File.separator + name;
    }

    /**
     * Streams an asset into a file in 8 KiB chunks. Failures are logged and rethrown so the caller
     * can delete the partial copy and show a toast.
     */
    private static void copyAssetToFile(AssetFileDescriptor fd, File targetFile)
            throws IOException {
        InputStream in = null;
        OutputStream out = null;
        byte[] buffer;
        try {
            buffer = new byte[8 * 1024];
            in = new BufferedInputStream(fd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(targetFile));
            int bytesRead;
            while ((bytesRead = in.read(buffer)) != -1) { // Loop as long as there's anything to be read
                // Only the count actually read is written, so a short final chunk adds no stale
                // buffer bytes.
                out.write(buffer, 0, bytesRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Closing the buffered output flushes it, so the last bytes reach the file here; a
            // failure while closing is rethrown like a copy failure.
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
     * Sets the photo as wallpaper, directly from the asset stream on old devices,
     * otherwise through the system "set as" chooser.
     */
    private void setWallpaper(int index) {
        if (wallpaperEnabled) {
            // The direct stream is used only before Gingerbread, and only when WallpaperSupport
            // does not prefer the chooser.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.isChooserPreferred()) {
                setWallpaperViaChooser(index);
            } else {
                String path = getPhotoAssetPath(index);
                if (path != "") {
                    try {
                        // Raised before setStream so that the ACTION_WALLPAPER_CHANGED broadcast
                        // caused by the set finds it true and shows the success toast.
                        wallpaperPending = true;
                        // try-with-resources closes the asset stream once setStream returns or
                        // throws.
                        try (InputStream in = getResources().getAssets().open(path)) {
                            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                            wallpaperManager.setStream(in);
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
                                .show();
                    }
                }
            }
        }
    }

    /**
     * Copies the photo to shared storage, resolves its media-store content URI and offers it to
     * "set as" handlers through a chooser. If no activity can take it, it hands off to a fallback
     * helper or sets the wallpaper itself.
     */
    private void setWallpaperViaChooser(int index) {
        if (wallpaperEnabled) {
            String path = getPhotoAssetPath(index);
            if (path != "") {
                // wallpaperEnabled is true inside this guard, so the copy is always named
                // "wallpaper" plus the extension.
                Uri pathUri = saveWallpaperFile(index, wallpaperEnabled);
                File pathFile = new File(pathUri.getPath());
                // Receiving apps get a media-store content URI rather than the file URI.
                Uri contentUri = getMediaUri(this, pathFile);
                if (contentUri != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(contentUri, "image/*");
                    // Repeats the type as an extra for handlers that read it from there.
                    intent.putExtra("mimeType", "image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    // Added to the chooser intent itself; the inner intent keeps only the URI
                    // grant flags.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    try {
                        // Throws ActivityNotFoundException when no activity can handle the
                        // chooser.
                        startActivity(chooser);
                    } catch (ActivityNotFoundException e) {
                        // No chooser target: fall back to the helper or set the wallpaper directly
                        if (WallpaperSupport.hasFallbackHandler()) {
                            WallpaperSupport.openFallbackHandler(this);
                        } else {
                            try {
                                if (path != "") {
                                    try {
                                        // Same direct set as in setWallpaper, including the
                                        // pending flag for the success toast.
                                        wallpaperPending = true;
                                        try (InputStream in = getResources().getAssets().open(path)) {
                                            WallpaperManager wallpaperManager = WallpaperManager.
                                                    getInstance(this);
                                            wallpaperManager.setStream(in);
                                        }
                                        getActivityTitleForAnalytics();
                                    } catch (IOException ioe) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper,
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

    /** Opens the detail screen for the photo at the given index. */
    @Override
    public final void accept(int index) {
        Intent intent;
        try {
            Class<?> activity = Class.forName("com.HD.Wallpapers.Free.Sneaker.Gallery212279" +
                    "_Content");
            intent = new Intent(this, activity);
            // If the detail screen is already in the task, the activities above it are cleared and
            // it is brought forward instead of being stacked again.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", index);
            ActivityLauncher.start(this, intent);
        } catch (ClassNotFoundException e) {
        }
    }
    
    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery212279_activity_title);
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
        // Class names are read from a string-array resource rather than kept in code.
        return getResources().getStringArray(R.array.activity_000_classes);
    }
    
    @Override
    protected boolean isDetailActivity() {
        return false;
    }
    
    @Override
    protected boolean isParentReachable() {
        // Delegates to the shared static helper with the key "material".
        return navigationHelper.isReachable(this, "material");
    }
    
    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id carries the adapter position and the group id carries the action; both are
        // set in PhotoViewHolder.onCreateContextMenu.
        int index = item.getItemId();
        // NO_POSITION (-1) is stored when the holder had no adapter position as the menu was
        // built.
        if (index == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        }
        switch (item.getGroupId()) {
        case 1:
            if (wallpaperEnabled) {
                permissionRequestCode = 2;
                selectedPosition = index;
                // With the permission already granted, the wallpaper is set at once. Otherwise the
                // request is made, after a rationale dialog if the system asks for one.
                if (ContextCompat.checkSelfPermission(this,
                        "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            "android.permission.WRITE_EXTERNAL_STORAGE")) {
                        String message = getString(R.string.file_save_permission_request);
                        DialogInterface.OnClickListener listener = new DialogInterface.
                                OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int which) {
                                // Only the OK button requests the permission. Cancel closes the
                                // dialog and the wallpaper is not set.
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    ActivityCompat.requestPermissions(Gallery212279.this,
                                            new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                                                    permissionRequestCode);
                                }
                            }
                        };
                        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
                        alertBuilder.setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                    } else {
                        // The literal 2 equals permissionRequestCode and the case in
                        // onRequestPermissionsResult.
                        ActivityCompat.requestPermissions(this,
                                new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                                2);
                    }
                } else {
                    setWallpaper(selectedPosition);
                    return true;
                }
            }
            break;
        // Group 2 is consumed without any action; the menu adds only groups 1 and 3.
        case 2:
            break;
        case 3:
            if (shareEnabled) {
                Intent sendIntent = null;
                if (shareEnabled)  {
                    sendIntent = new Intent(Intent.ACTION_SEND);
                    // Declared as JPEG whatever the asset's extension.
                    sendIntent.setType("image/jpeg");
                    String path = getPhotoAssetPath(index);
                    if (path != "") {
                        // The stream URI is the provider authority followed by the asset path, for
                        // example ".../FileAssetProvider/Gallery212279/gallery_2/a.jpg".
                        sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(
                                "content://com.HD.Wallpapers.Free.Sneaker.provider.FileAssetProvider/"
                                        + path));
                        sendIntent = Intent.createChooser(sendIntent,
                                getString(R.string.share_using));
                    } else {
                        // With no asset file nothing is shared, yet the item still counts as
                        // handled.
                        sendIntent = null;
                    }
                }
                if (sendIntent != null) {
                    startActivity(sendIntent);
                }
            }
            break;
        default:
            return super.onContextItemSelected(item);
        }
        return true;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before anything else, so the receiver is active for the activity's whole
        // lifetime until onDestroy.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperChangeReceiver, intentFilter);
        if (configIndex == -1) {
            configIndex = AdConfig.getConfigIndex(this);
        }
        setToolbarTitle(R.string.Gallery212279_activity_title);
        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            // Cells are about a third of the shorter screen side, stretched to fill the width
            Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
            // For a 1080x1920 display this gives min(360, 640) = 360.
            cellSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = (display.getWidth() / cellSize);
            // Rounds the column count up when the width does not divide evenly. For 1000x1900:
            // cellSize 333, 1000/333 = 3 < 3.003, so 4 columns, and cellSize then becomes 1000/4 =
            // 250.
            if (columnCount < (double) display.getWidth() / cellSize) {
                columnCount++;
            }
            cellSize = display.getWidth() / columnCount;
            // The item count comes from a fixed resource array, so the view size does not depend
            // on the adapter's contents.
            recyclerView.setHasFixedSize(true);
            // layoutType 0: list, 1: grid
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
            // The activity is passed as the IntCallback, so thumbnail taps arrive in accept.
            adapter = new PhotoAdapter(this, cellSize, this);
            if (layoutType == 1) {
                // Item spacing is added only in grid mode.
                recyclerView.addItemDecoration(new SpacingDecoration(this, 4f));
            }
            recyclerView.setAdapter(adapter);
        }
        // The ad container is loaded whether or not the recycler view exists; onDelayedAdLoad
        // repeats the same load.
        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdLoader.load(this, contentAdLayout);
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdLoader.load(this, contentAdLayout);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; the receiver must be unregistered before the
        // activity is gone.
        unregisterReceiver(wallpaperChangeReceiver);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
    
    @Override
    public void onPause() {
        super.onPause();
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
        case 2:
            // The results array is empty when the request was interrupted. The wallpaper is set
            // only on an explicit grant, using the position saved before the request.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setWallpaper(selectedPosition);
            }
            break;
        default:
            // Any other request code is left to the superclass.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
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
        setContentView(R.layout.photo_index_main);
    }
    
    /**
     * One item per photo_index_files entry. Each bind hands the thumbnail view and its asset path
     * to the shared ImageCache, and each view holder forwards taps and long presses.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private ImageCache imageLoader = null;
        private final LayoutInflater inflater;
        private IntCallback listener;
        /**
         * Thumbnails come from photo_index_files, while full-size actions use photo_files at the
         * same position.
         */
        int photoIndexArrayId = R.array.Gallery212279_photo_index_files;
        String[] photoNames;
        Resources resources;
        private int thumbnailSize;
        /**
         * thumbnailSize is the cell size worked out in onCreate, so every thumbnail is square and
         * a whole number of columns fills the width.
         */
        public PhotoAdapter(Context content, int cellSize, IntCallback listener) {
            this.inflater = LayoutInflater.from(content);
            imageLoader = ImageCache.getInstance(content);
            resources = content.getResources();
            photoNames = resources.getStringArray(photoIndexArrayId);
            thumbnailSize = cellSize;
            this.listener = listener;
        }
        @Override
        public final int getItemCount() {
            return photoNames.length;
        }
        @Override
        public final void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
            if (photoViewHolder != null && photoViewHolder.thumbnail != null) {
                String resourcePath = "Gallery212279/gallery_2/" + photoNames[position];
                ImageLoadTask task = new ImageLoadTask(photoViewHolder.thumbnail,
                        resourcePath);
                // The view is tagged with its path before the cache lookup. A non-null cached
                // drawable is shown at once and the tag reset to null.
                photoViewHolder.thumbnail.setTag(resourcePath);
                BitmapDrawable cachedImage = imageLoader.get(resourcePath, task);
                if (cachedImage != null) {
                    photoViewHolder.thumbnail.setImageDrawable(cachedImage);
                    photoViewHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int layoutType) {
            // The layoutType argument is not consulted; every row uses the same grid entry layout.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            PhotoViewHolder viewHolder = new PhotoViewHolder(view, thumbnailSize, listener);
            return viewHolder;
        }
        
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private IntCallback clickListener;

            /**
             * Forces the thumbnail to a size x size square. The long-press menu is attached only
             * when at least one action is enabled.
             */
            public PhotoViewHolder(View view, int size, IntCallback clickListener) {
                super(view);
                this.clickListener = clickListener;
                view.setOnClickListener(this);
                if (wallpaperEnabled || shareEnabled) {
                    view.setOnCreateContextMenuListener(this);
                }
                thumbnail = view.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size));
                }
            }

            @Override
            public final void onClick(View v) {
                if (clickListener != null) {
                    // Passes the holder's current adapter position to the activity's accept.
                    int position = getAdapterPosition();
                    clickListener.accept(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes each menu item's id so that onContextItemSelected knows
                // which photo was chosen.
                int index = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                // Group 1: set as wallpaper, group 3: share
                if (wallpaperEnabled) {
                    menu.add(1, index, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, index, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }
    
    /**
     * Inner class, so it reads and clears the activity's wallpaperPending. Any wallpaper change
     * that arrives while the flag is raised produces the success toast once.
     */
    final class WallpaperSetReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG)
                        .show();
                wallpaperPending = false;
            }
        }
    }
}
