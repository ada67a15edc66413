/*
 * Shows a scrolling grid of photo thumbnails from the app's assets and lets the user open one,
 * share it, or set it as the wallpaper. onCreate sizes the grid columns from the display and
 * passes that size to ThumbnailAdapter, whose holders report taps through accept and build a
 * long-press menu that stores the tapped position as the menu item id. onContextItemSelected sends
 * that id either to sharing through a content provider URI or to the wallpaper flow. The wallpaper
 * flow first gets storage write permission and keeps the position in pendingPosition so
 * onRequestPermissionsResult can resume it. Setting the wallpaper either streams the asset
 * straight to WallpaperManager or copies it into the public Pictures folder, registers it with
 * MediaStore and offers an attach-data chooser, while a receiver registered in onCreate and
 * unregistered in onDestroy shares the wallpaperPending flag to confirm a finished change.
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

public class Gallery212280 extends AndromoActivity implements IntCallback
{
    /**
     * Static so the static nested holder class can read it; set once per build from BuildFlags, it
     * gates the wallpaper menu entry, the context-menu handler and both wallpaper methods.
     */
    private static boolean wallpaperAllowed = !BuildFlags.isWallpaperDisabled();
    /**
     * Always true as written, so every context menu gets the share entry and getShareIntent builds
     * an intent whenever a photo path exists.
     */
    private static boolean shareAllowed = true;

    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recyclerView;
    /**
     * Raised just before a direct WallpaperManager.setStream call and lowered on failure or by
     * WallpaperChangeReceiver once the change is broadcast, so the success toast appears only for
     * changes this activity started.
     */
    private boolean wallpaperPending = false;
    int configIndex = -1;

    @Override
    public void onDelayedAdLoad()
    {
        super.onDelayedAdLoad();
        // Loads an ad into the same contentAdLayout container that onCreate already fills, at the
        // point where the base class runs its delayed ad load.
        AdLoader.load(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    protected boolean isParentReachable()
    {
        return parentHelper.isReachable(this, "material");
    }

    @Override
    public String[] getParentClassNamesArray()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity()
    {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled()
    {
        return true;
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    private static AndromoActivity.ParentChecker parentHelper = new AndromoActivity.ParentChecker();
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy; the two calls must stay paired, because
        // unregistering a receiver that was never registered throws IllegalArgumentException.
        registerReceiver(wallpaperReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));

        // The ad config index is fetched only while it still holds the -1 default.
        if (configIndex == -1)
        {
            configIndex = AdConfig.getConfigIndex(this);
        }
        setToolbarTitle(R.string.Gallery212280_activity_title);

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null)
        {
            //Defines how many columns to show based on screen width and target thumbnail size.
            final WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            // The target thumbnail edge is a third of the shorter screen side. On a 1080x1920
            // portrait display this is min(360, 640) = 360.
            int targetSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnWidth = targetSize;
            columnCount = display.getWidth() / columnWidth;
            // Rounds the column count up when the width does not divide evenly. Landscape
            // 1920x1080 gives a target of 360, 1920 / 360 = 5, and 5 < 5.33 raises it to 6.
            // Portrait 1080 / 360 = 3 equals 3.0, so the count stays 3.
            if (columnCount < (double) (display.getWidth()) / columnWidth)
            {
                columnCount += 1;
            }
            //Recompute column width based on screen width and requested number of columns.
            columnWidth = display.getWidth() / columnCount;

            // Tells RecyclerView that adapter changes never alter its own size, so it can skip a
            // full relayout when items change.
            recyclerView.setHasFixedSize(true);

            // layoutMode is fixed at MODE_GRID, and the default branch falls back to a
            // single-column list for any other value.
            switch (layoutMode)
            {
                case MODE_LIST:
                    layoutManager = new LinearLayoutManager(this);
                    break;

                case MODE_GRID:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;

                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);

            // The adapter takes columnWidth as the square thumbnail edge and this activity as its
            // IntCallback, so taps on thumbnails arrive in accept.
            adapter = new ThumbnailAdapter(this, columnWidth, this);
            if (layoutMode == MODE_GRID)
            {
                RecyclerView.ItemDecoration itemDecoration = new SpacingDecoration(this, 4.0f);
                recyclerView.addItemDecoration(itemDecoration);
            }
            if (adapter != null)
            {
                recyclerView.setAdapter(adapter);
            }
        }

        // The ad container is filled even when the layout has no recycler, because this step sits
        // outside the recycler null check.
        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdLoader.load(this, contentAdLayout);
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
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);

    }

    @Override
    protected String getActivityTitleForAnalytics()
    {
        return getString(R.string.Gallery212280_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics()
    {
        // A fixed label reported to analytics, unlike the title, which comes from a string
        // resource.
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }

    @Override
    protected void setContentView()
    {
        // The layout must provide the recycler and contentAdLayout ids that onCreate looks up; a
        // missing recycler is tolerated by the null check there.
        setContentView(R.layout.photo_index_main);
    }

    // Data fields.
    private static final int MODE_LIST = 0;
    private static final int MODE_GRID = 1;
    /**
     * Read only in onCreate, where it picks the layout manager and decides whether spacing
     * decoration is added.
     */
    private int layoutMode = MODE_GRID;

    /**
     * Both stay zero until onCreate computes them from the display, and the adapter receives the
     * width at that point.
     */
    private int columnWidth = 0;
    private int columnCount = 0;
    ThumbnailAdapter adapter;
    /**
     * Carries the permission request code into the rationale dialog's delayed request;
     * onContextItemSelected sets it to 2, which matches the case in onRequestPermissionsResult.
     */
    int requestCode;

    //For thumbnail selection event.
    @Override
    public final void accept(int index)
    {
        try
        {
            // The detail activity class is resolved by name at run time; if it cannot be loaded,
            // the catch returns and the tap has no effect.
            final Class<?> contentClass = Class.forName("com.HD.Wallpapers.Free.Sneaker.Gallery212280_Content");
            final Intent intent = new Intent(this, contentClass);
            // If the detail activity already sits in this task's back stack, the activities above
            // it are cleared instead of another copy being stacked on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The adapter position is sent as index_position; the same number indexes both photo
            // string arrays.
            intent.putExtra("index_position", index);
            ActivityLauncher.start(this, intent);
        }
        catch (ClassNotFoundException e)
        {
            return;
        }
    }

    /**
     * Binds a list of thumbnail file names from a string array resource to square grid cells. It
     * is static, so it reaches the activity only through the context and callback passed to its
     * constructor.
     */
    public static final class ThumbnailAdapter extends RecyclerView.Adapter
    {
        /**
         * Thumbnail names come from this array while getPhotoPath reads full-size names from
         * Gallery212280_photo_files at the same position, so the two arrays must list the same
         * photos in the same order.
         */
        int photoIndexResId = R.array.Gallery212280_photo_index_files;
        Resources resources;
        String photoFiles[];
        private IntCallback clickListener;
        private int thumbnailSize = 0;
        private final LayoutInflater inflater;
        /**
         * One shared cache instance is fetched at construction, and onBindViewHolder asks it for
         * every thumbnail path.
         */
        private ImageCache imageLoader = null;

        public ThumbnailAdapter(Context context, final int size, IntCallback listener)
        {
            inflater = LayoutInflater.from(context);
            imageLoader = ImageCache.getInstance(context);

            resources = context.getResources();
            photoFiles = resources.getStringArray(photoIndexResId);
            thumbnailSize = size;
            clickListener = listener;
        }

        @Override
        public final int getItemCount()
        {
            // The count is the length of the thumbnail array, so an empty array gives an empty
            // grid.
            return photoFiles.length;
        }


        /**
         * Called by RecyclerView to display the data at the specified position. This method
         * should update the contents of the {@link ViewHolder#itemView} to reflect the item at
         * the given position.
         * Note that unlike {@link ListView}, RecyclerView will not call this method
         * again if the position of the item changes in the data set unless the item itself is
         * invalidated or the new position cannot be determined. For this reason, you should only
         * use the <code>position</code> parameter while acquiring the related data item inside
         * this method and should not keep a copy of it.
         * <p>
         * Override {@link #onBindViewHolder(ViewHolder, int, List)} instead if Adapter can
         * handle efficient partial bind.
         *
         * @param viewHolder The ViewHolder which should be updated to represent the contents of the
         *                   item at the given position in the data set.
         * @param i          The position of the item within the adapter's data set.
         */
        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i)
        {
            // The cast holds because onCreateViewHolder only ever creates ThumbnailHolder
            // instances.
            final ThumbnailHolder itemHolder = (ThumbnailHolder) viewHolder;
            if ((itemHolder != null) && (itemHolder.thumbnail != null))
            {
                // Builds an asset-relative path; an entry such as x.jpg becomes
                // Gallery212280/gallery_4/x.jpg.
                String thumbFile = "Gallery212280/gallery_4" + "/" + photoFiles[i];
                ImageLoadTask imageLoader = new ImageLoadTask(itemHolder.thumbnail, thumbFile);
                // The tag is set before the cache lookup. A recycled view therefore always carries
                // the path of the item it is now bound to, replacing any earlier one.
                itemHolder.thumbnail.setTag(thumbFile);
                // The load task is handed to the cache together with the path key. When a drawable
                // comes back at once it is shown immediately and the tag is cleared, because
                // nothing is left waiting for that view.
                BitmapDrawable cachedDrawable = this.imageLoader.get(thumbFile, imageLoader);
                if (cachedDrawable != null)
                {
                    itemHolder.thumbnail.setImageDrawable(cachedDrawable);
                    itemHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            // Inflated with attachToRoot false because RecyclerView attaches item views itself.
            final View v = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            ThumbnailHolder holder = new ThumbnailHolder(v, thumbnailSize, clickListener);
            return holder;
        }


        public static final class ThumbnailHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener
        {
            private IntCallback clickListener;
            ImageView thumbnail = null;

            public ThumbnailHolder(View itemView, final int size, final IntCallback listener)
            {
                super(itemView);
                clickListener = listener;
                itemView.setOnClickListener(this);
                // The long-press menu is hooked up only when at least one of its two entries can
                // appear.
                if (wallpaperAllowed || shareAllowed)
                {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null)
                {
                    // Makes the thumbnail a size x size square using the column width from
                    // onCreate, for example 320x320 in the landscape case.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size));
                }
            }

            @Override
            public final void onClick(View v)
            {
                if (clickListener != null)
                {
                    // getAdapterPosition can be RecyclerView.NO_POSITION while the layout is being
                    // updated, and it is passed to accept unchanged.
                    int position = getAdapterPosition();
                    clickListener.accept(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
            {
                // The position is stored as each item's id so onContextItemSelected can read it
                // back from the MenuItem. Group 1 means wallpaper and group 3 means share.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperAllowed)
                {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareAllowed)
                {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }

            }
        }
    }

    /**
     * Remembers which photo the wallpaper was requested for while the asynchronous permission
     * request or rationale dialog is pending.
     */
    private int pendingPosition;

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults)
    {
        // Code 2 is the value onContextItemSelected uses for the storage permission, both directly
        // and through the requestCode field.
        switch (requestCode)
        {
            case 2:
            {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    // Only the first result is checked because exactly one permission is
                    // requested; if it is denied, nothing happens and no message is shown.
                    setAsWallpaper(pendingPosition);
                }
            }
            return;
            default:
            {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        // The item id holds the adapter position set in onCreateContextMenu. Items carrying
        // NO_POSITION (-1) are passed to the base class without any action.
        int position = item.getItemId();
        if (position == RecyclerView.NO_POSITION)
        {
            return super.onContextItemSelected(item);
        }

        // The group id chosen in onCreateContextMenu picks the action, and groups not handled here
        // fall through to the base class.
        switch (item.getGroupId())
        {
            case 1:
            {
                if (wallpaperAllowed)
                {
                    // requestCode must be set before the dialog can fire, because the dialog's
                    // listener reads this field later rather than using a constant.
                    requestCode = 2;
                    pendingPosition = position;
                    // Write access is needed because the chooser path copies the photo into the
                    // public Pictures folder. When it is already granted, the wallpaper is set
                    // right away.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                    {
                        // Should we show an explanation?
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                        {
                            // Show an explanation to the user *asynchronously* -- don't block
                            // this thread waiting for the user's response! After the user
                            // sees the explanation, try again to request the permission.
                            String alertMessage = getString(R.string.file_save_permission_request);
                            // Both dialog buttons share this listener, but only the positive
                            // button requests the permission; cancel just closes the dialog and no
                            // wallpaper is set.
                            DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    if (which == DialogInterface.BUTTON_POSITIVE)
                                    {
                                        //Prompt the user once explanation has been shown
                                        ActivityCompat.
                                                requestPermissions(Gallery212280.this, new String[]{Manifest.
                                                           permission.WRITE_EXTERNAL_STORAGE},
                                                    requestCode);
                                    }
                                }
                            };
                            AlertDialog alertDialog = new AlertDialog.Builder(this)
                                    .setMessage(alertMessage)
                                    .setPositiveButton(android.R.string.ok, clickListener)
                                    .setNegativeButton(android.R.string.cancel, clickListener)
                                    .create();
                            alertDialog.show();
                        }
                        else
                        {
                            // No explanation needed, we can request the permission.
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    2);
                        }
                    }
                    else
                    {
                        setAsWallpaper(pendingPosition);
                    }
                }
                return true;
            }

            case 2:
            {
            }
            return true;

            case 3:
            {
                if (shareAllowed)
                {
                    // getShareIntent returns null when sharing is off or the photo path is empty,
                    // and in that case no activity is started.
                    Intent shareIntent = this.getShareIntent(position);

                    if (shareIntent != null)
                    {
                        startActivity(shareIntent);
                    }
                }
            }
            return true;
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // No menu items of its own are added; the result comes entirely from the base class.
        boolean result = super.onCreateOptionsMenu(menu);
        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        return super.onOptionsItemSelected(item);
    }

    //Get a share intent that streams the photo through the asset content provider.
    private Intent getShareIntent(int position)
    {
        // Stays null unless sharing is allowed and the position has a non-empty photo path.
        Intent shareIntent = null;
        if (shareAllowed)
        {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            // The MIME type is fixed at image/jpeg no matter what extension the asset has.
            sendIntent.setType("image/jpeg");
            String photoPath = getPhotoPath(position);
            if (photoPath != "")
            {
                sendIntent.putExtra(Intent.EXTRA_STREAM,
                        Uri.parse("content://com.HD.Wallpapers.Free.Sneaker.provider.FileAssetProvider/"
                                .concat(String.valueOf(photoPath))));
                shareIntent = Intent.createChooser(sendIntent,
                        getString(R.string.share_using));
            }
        }
        return shareIntent;
    }


    private String getPhotoPath(int position)
    {
        String path = "";
        // The array is read on every call, and position must be within its bounds or an
        // ArrayIndexOutOfBoundsException is thrown.
        String[] photos = getResources().getStringArray(R.array.Gallery212280_photo_files);
        // An empty entry leaves the result as an empty string, which callers check before they
        // open anything.
        if (!"".equals(photos[position]))
        {
            path = "Gallery212280/gallery_4" + "/" + photos[position];
        }
        return path;
    }

    private void setAsWallpaper(int position)
    {
        if (wallpaperAllowed)
        {
            //Below Android 2.3, set the wallpaper directly unless the chooser is preferred.
            if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && !WallpaperSupport.isChooserPreferred())
            {
                // The direct path hands the asset stream to WallpaperManager, and
                // try-with-resources closes the stream once setStream returns or throws.
                String uri = getPhotoPath(position);
                if (uri != "")
                {
                    // Set the wallpaper from the asset stream
                    try (InputStream inputStream = getResources().
                            getAssets().open(uri))
                    {

                        // Raised before setStream so that the ACTION_WALLPAPER_CHANGED broadcast
                        // it causes is recognised by WallpaperChangeReceiver as this activity's
                        // change.
                        wallpaperPending = true;
                        WallpaperManager.getInstance(this).
                                setStream(inputStream);
                        getActivityTitleForAnalytics();
                    }
                    catch (IOException e)
                    {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
            else
            {
                // Covers Gingerbread and newer, and older releases where the chooser is preferred.
                openSetWallpaperChooser(position);
            }
        }
    }

    private void openSetWallpaperChooser(int position)
    {
        if (wallpaperAllowed)
        {
            String uri = getPhotoPath(position);
            if (uri != "")
            {
                // The asset is first copied to shared storage so other apps can read it.
                // renameCopy is always true here because this branch runs only when
                // wallpaperAllowed is true, so the copy is named wallpaper, wallpaper1 and so on.
                Uri wallpaperUri = saveWallpaperCopy(position, wallpaperAllowed);
                // findMediaUri turns the copied file's path into a MediaStore content URI, and
                // only a non-null result lets the chooser open.
                Uri copiedFileUri = findMediaUri(this, new File(wallpaperUri.getPath()));
                if (copiedFileUri != null)
                {
                    Intent setAsWallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    setAsWallpaperIntent.setDataAndType(copiedFileUri, "image/*");
                    setAsWallpaperIntent.putExtra("mimeType", "image/*");
                    // Grants the chosen app read and write access to the MediaStore URI for this
                    // intent.
                    setAsWallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    Intent chooser = Intent.createChooser(setAsWallpaperIntent, getString(R.string.set_as_chooser_title));
                    // NEW_TASK lets the chooser and the app picked from it run in their own task.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    try
                    {
                        startActivity(chooser);
                    }
                    catch (ActivityNotFoundException e)
                    {
                        //If the platform wallpaper chooser does not exist try another one
                        if (!WallpaperSupport.hasFallbackHandler())
                        {
                            try
                            {
                                if (uri != "")
                                {
                                    // Set the wallpaper from the asset stream
                                    try (InputStream inputStream = getResources().
                                            getAssets().open(uri))
                                    {

                                        wallpaperPending = true;
                                        WallpaperManager.getInstance(this).
                                                setStream(inputStream);
                                        getActivityTitleForAnalytics();
                                    }
                                    catch (IOException ex)
                                    {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast
                                                .LENGTH_LONG).show();
                                    }
                                }
                            }
                            //Silently fail if the wallpaper operation was not started.
                            catch (NullPointerException ex)
                            {
                            }
                        }
                        else
                        {
                            // When a fallback handler exists it takes over completely and the
                            // asset is not set from here.
                            WallpaperSupport.openFallbackHandler(this);
                        }
                    }
                }
            }
        }
    }

    /**
     * An inner, non-static receiver so it can read and reset the activity's wallpaperPending flag.
     * It hears every wallpaper change while registered, including ones from other apps, but only
     * shows a toast when a change from here is pending.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver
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

    /**
     * A single instance is kept so that the same object registered in onCreate is the one
     * unregistered in onDestroy.
     */
    final private WallpaperChangeReceiver wallpaperReceiver = new WallpaperChangeReceiver();

    /**
     * Copies all bytes of an asset descriptor into a file and closes both streams in finally. Any
     * IOException is printed and then rethrown, so the caller can react to it.
     */
    private static void copyAssetToFile(AssetFileDescriptor source, File target) throws IOException
    {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try
        {
            byte[] buffer = new byte[8 * 1024]; // 8K buffer
            inputStream = new BufferedInputStream(source.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(target));
            // read returns -1 at end of stream, and each pass writes only bytesRead bytes so a
            // short final chunk is not padded with stale buffer data.
            for (int bytesRead = inputStream.read(buffer); bytesRead != -1;
                 bytesRead = inputStream.read(buffer))
            {
                outputStream.write(buffer, 0, bytesRead);
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            throw e;
        }
        finally
        {
            // Closing the BufferedOutputStream flushes its last buffered bytes to disk, so a write
            // error can first show up here and is rethrown like any other.
            try
            {
                if (inputStream != null)
                {
                    inputStream.close();
                }
                if (outputStream != null)
                {
                    outputStream.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Returns a file URI string for a name not yet taken in dir. If wallpaper.png exists the
     * counter tries wallpaper1.png, then wallpaper2.png, and stops at the first missing file.
     */
    private static String buildUniquePath(String dir, String baseFileName, String fileExtension)
    {
        String targetFileName = baseFileName + fileExtension;
        File targetFile = new File(dir, targetFileName);
        int saveCount = 0;
        while (targetFile.exists())
        {
            targetFileName = baseFileName + ++saveCount + fileExtension;
            targetFile = new File(dir, targetFileName);
        }
        // Callers parse this string with Uri.parse and call getPath to get the plain file path
        // back.
        return "file://" + dir + File.separator + targetFileName;
    }

    private Uri saveWallpaperCopy(int position, boolean renameCopy)
    {
        Uri copiedFileUri = null;
        File copiedFile = null;
        // The asset-relative path is parsed as a Uri only so that getLastPathSegment yields the
        // bare file name.
        String fileUri = getPhotoPath(position);
        if (fileUri != "")
        {
            Uri wallpaperUri = Uri.parse(fileUri);
            if (wallpaperUri != null)
            {
                String remoteFilename = wallpaperUri.getLastPathSegment();
                String fileBase;
                // The extension keeps its dot, for example .png from x.png, because it is cut from
                // the last dot to the end of the name.
                String fileExtension = remoteFilename.substring(remoteFilename.lastIndexOf("."));

                if (renameCopy)
                {
                    // The copy gets the base name wallpaper plus the original extension, and .jpg
                    // is used when the name is empty.
                    fileBase = "wallpaper";
                    if ((remoteFilename != null) && (!"".equals(remoteFilename)))
                    {
                        fileExtension = remoteFilename.substring(remoteFilename.lastIndexOf("."));
                    }
                    else
                    {
                        fileExtension = ".jpg";
                    }
                }
                else
                {
                    // The copy keeps the full original file name as its base.
                    fileBase = remoteFilename;
                    if ((remoteFilename == null) || ("".equals(remoteFilename)))
                    {
                        fileExtension = ".jpg";
                        fileBase = "image";
                    }
                }
                //Save the file into the pictures folder.
                File saveFolder;
                // From Froyo on, the system's public Pictures directory is used, with the copies
                // grouped in their own subfolder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                {
                    saveFolder = new File(Environment
                            .getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_PICTURES), File.separator +
                            "Sneaker Wallpapers");
                }
                else
                {
                    saveFolder = new File(Environment
                            .getExternalStorageDirectory() + File.separator + "Pictures" +
                            File.separator + "Sneaker Wallpapers");
                }
                // The folder and any missing parents are created on first use.
                if (!saveFolder.exists())
                {
                    saveFolder.mkdirs();
                }
                String saveUri = null;
                String saveFileName = saveFolder.getAbsolutePath();
                if (saveFileName != null)
                {
                    // Picks the first free name, so an earlier copy is never overwritten.
                    saveUri = buildUniquePath(saveFileName, fileBase, fileExtension);
                }
                if (saveUri != null)
                {
                    copiedFileUri = Uri.parse(saveUri);
                    if (copiedFileUri != null)
                    {
                        copiedFile = new File(copiedFileUri.getPath());
                    }
                }
                else
                {
                    copiedFileUri = null;
                }

                if (copiedFile != null)
                {
                    try
                    {
                        // AssetManager.openFd only works on assets stored uncompressed in the
                        // package; for other assets it throws FileNotFoundException, which is
                        // handled by the IOException catch below.
                        AssetFileDescriptor assetFileDescriptor = getResources().getAssets().openFd(fileUri);
                        copyAssetToFile(assetFileDescriptor, copiedFile);
                        //Let the media scanner pick up the copied file.
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, copiedFileUri);
                        // The scan broadcast asks the media scanner to index the copy, and
                        // findMediaUri also inserts a record itself if none exists yet.
                        sendBroadcast(mediaScanIntent);
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                        //Without the half-written copy no media record is made and nothing is offered.
                        copiedFile.delete();
                        // The same failure toast as the direct path is used, because a failed copy
                        // also means the wallpaper cannot be offered.
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        // After a failed copy the URI is still returned, but the file has already been deleted, so
        // findMediaUri does not create a record for it.
        return copiedFileUri;
    }

    /**
     * Finds the MediaStore image record for a file path, or creates one when the file exists
     * without a record. It returns a content URI, or null when there is neither a record nor a
     * file.
     */
    private static Uri findMediaUri(Context context, File file)
    {
        final String absPath = file.getAbsolutePath();
        // Matches on the DATA column, which holds the absolute file path, and fetches only the _ID
        // column.
        final Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{absPath}, null);

        //Does a media records exist for this file?
        Uri foundUri = null;
        if (cursor != null && cursor.moveToFirst())
        {
            final int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
            final int photoId = cursor.getInt(columnIndex);
            foundUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(photoId));
        }
        else
        {
            //Does a file exist without a media record?
            if (file.exists())
            {
                ContentValues values = new ContentValues();
                // The new record holds only the file path, and MediaStore returns its content URI
                // from insert.
                values.put(MediaStore.Images.Media.DATA, absPath);
                //Create a new media record.
                foundUri = context.getContentResolver().insert(MediaStore.Images.Media
                        .EXTERNAL_CONTENT_URI, values);
            }
        }
        if (cursor != null)
        {
            // The cursor is closed on both the found and not-found paths before returning.
            cursor.close();
        }
        return foundUri;
    }
}
