/*
 * Shows the gallery's asset photos in a swipeable pager, one PhotoViewerFragment per page, built
 * from parallel string arrays of files, titles and captions. A caption toggle is kept in
 * captionState, saved across recreation, and pushed to live fragments through the adapter's
 * weak-reference map and on each page scroll or selection. Setting a wallpaper first checks or
 * requests storage permission, copies the asset into public Pictures, resolves a MediaStore URI
 * and offers it through an attach-data chooser, with WallpaperManager.setStream as a fallback.
 * Sharing copies the asset into private files and sends a provider URI through a chooser.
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
import android.view.MenuInflater;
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

public class Gallery212278_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {
  /**
   * One static checker is shared by every instance of this activity; isParentReachable asks it
   * with the "material" key.
   */
  private static AndromoActivity.ParentChecker parentHelper = new AndromoActivity.ParentChecker();
  Gallery212278_Content.PhotoPagerAdapter photoAdapter;
  PhotoViewPager pager;
  private int permissionRequestCode;
  int lastPosition = -1;
  private boolean shouldRestorePosition = true;
  /**
   * Read once when the activity is constructed; it gates the menu entries and both wallpaper
   * paths.
   */
  private boolean wallpaperEnabled = !BuildFlags.isWallpaperDisabled();
  private boolean shareEnabled = true;
  private boolean captionsEnabled = true;
  /**
   * Registered in onCreate and unregistered in onDestroy, so it lives exactly as long as the
   * created activity.
   */
  private final BroadcastReceiver wallpaperReceiver = new Gallery212278_Content.WallpaperSetReceiver();
  /**
   * Set to true just before a direct WallpaperManager.setStream call, and cleared on IOException
   * or when the receiver shows its toast; the attach-chooser path never sets it, so no success
   * toast follows that path.
   */
  private boolean wallpaperPending = false;
  /**
   * Starts from captionsEnabled in the constructor, then is replaced by the saved "CaptionState"
   * value in onCreate and onRestoreInstanceState.
   */
  private boolean captionState;
  /**
   * Stays null until onCreate; getItem hands it to every fragment, so pages must not be created
   * before onCreate sets it.
   */
  private ImageCache imageCache;

  public Gallery212278_Content() {
    this.captionState = this.captionsEnabled;
    this.imageCache = null;
  }

  /**
   * Copies the asset for photoIndex into the public Pictures folder and asks the media scanner to
   * index it. Returns the file URI of the copy, or null when the index has no photo. A failed
   * copy is deleted, so that no MediaStore row is made for it.
   */
  private Uri exportPhotoToPictures(int photoIndex, boolean photoIsWallpaper) {
    // An empty string from getPhotoPath means the index has no photo, and the method then falls
    // through to return null.
    String definedPhotoPath = this.getPhotoPath(photoIndex);
    Uri photoUri;
    if(definedPhotoPath != "") {
      photoUri = Uri.parse(definedPhotoPath);
      String photoFilename;
      String photoExt;
      if(photoUri != null) {
        photoFilename = photoUri.getLastPathSegment();
        // The extension keeps its dot, so "shoe.png" gives ".png".
        photoExt = photoFilename.substring(photoFilename.lastIndexOf("."));
        // A wallpaper export is always named "wallpaper" and keeps the source extension:
        // "shoe.png" becomes "wallpaper.png", or "wallpaper1.png" if that file already exists.
        if(photoIsWallpaper) {
          if(photoFilename != null && !"".equals(photoFilename)) {
            photoExt = photoFilename.substring(photoFilename.lastIndexOf("."));
            photoFilename = "wallpaper";
          } else {
            photoFilename = "wallpaper";
            photoExt = ".jpg";
          }
        } else if(photoFilename == null || "".equals(photoFilename)) {
          photoFilename = "image";
          photoExt = ".jpg";
        }

        File picturesDir;
        // FROYO is API 8, where the public Pictures directory API first appears; older builds
        // assemble the same Pictures/Sneaker Wallpapers path by hand.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
          picturesDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Sneaker Wallpapers");
        } else {
          picturesDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Sneaker Wallpapers");
        }

        if(!picturesDir.exists()) {
          // The result of mkdirs is not checked. If the folder cannot be made, opening the output
          // file throws an IOException, which the catch below handles.
          picturesDir.mkdirs();
        }

        String path = picturesDir.getAbsolutePath();
        if(path != null) {
          path = uniqueFilePath(path, photoFilename, photoExt);
        }

        File destFile = null;
        if(path != null) {
          photoUri = Uri.parse(path);
          if(photoUri != null) {
            String destFilePath = photoUri.getPath();
            destFile = new File(destFilePath);
          } else {
            photoUri = null;
          }
        } else {
          photoUri = null;
        }

        if(destFile != null) {
          try {
            AssetFileDescriptor afd = this.getResources().getAssets().openFd(definedPhotoPath);
            copyAssetToFile(afd, destFile);
            // The scanner broadcast lets the later MediaStore lookup in getMediaStoreUri find a
            // row for the new file.
            this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, photoUri));
          } catch (IOException ex) {
            ex.printStackTrace();
            destFile.delete();
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
          }
        }

        // After a failed copy this URI still points at the deleted path; getMediaStoreUri then
        // finds no row and no file, and returns null.
        return photoUri;
      }
    }

    photoUri = null;
    return photoUri;
  }

  /**
   * Finds the MediaStore row whose _data column equals the file's absolute path and builds a
   * content URI from its _id, e.g. id 42 gives EXTERNAL_CONTENT_URI/42. With no row, it inserts
   * one holding only _data if the file exists, which covers a scan that has not run yet; otherwise
   * it returns null. The cursor is closed on both branches.
   */
  private static Uri getMediaStoreUri(Context context, File imageFile) {
    String filePath = imageFile.getAbsolutePath();
    Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{filePath}, null);
    Uri uri;
    if(cursor != null && cursor.moveToFirst()) {
      int id = cursor.getInt(cursor.getColumnIndex("_id"));
      uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
      cursor.close();
      return uri;
    }
    if(cursor != null) {
      cursor.close();
    }
    if(imageFile.exists()) {
      ContentValues values = new ContentValues();
      values.put("_data", filePath);
      uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
      return uri;
    } else {
      return null;
    }
  }

  private static String uniqueFilePath(String baseDir, String baseFileName, String fileExt) {
    String newFileName = baseFileName + fileExt;
    File newFile = new File(baseDir, newFileName);
    int count = 0;

    while(newFile.exists()) {
      ++count;
      newFileName = baseFileName + count + fileExt;
      newFile = new File(baseDir, newFileName);
    }

    return "file://" + baseDir + File.separator + newFileName;
  }

  /**
   * Request code 2 ties this request to the branch in onRequestPermissionsResult. If the
   * permission is already granted, the current page is set at once. If a rationale is due, a
   * dialog explains it before asking. Otherwise the system prompt is shown directly.
   */
  private void ensureStoragePermission() {
    this.permissionRequestCode = 2;
    if(ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
      this.setAsWallpaper(this.pager.getCurrentItem());
    } else if(ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
      this.showPermissionDialog(this.getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
        @Override
        public final void onClick(DialogInterface dialog, int which) {
          // Any other button leaves the permission unrequested.
          if(which == DialogInterface.BUTTON_POSITIVE) {
            ActivityCompat.requestPermissions(Gallery212278_Content.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, Gallery212278_Content.this.permissionRequestCode);
          }

        }
      });
    } else {
      ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 2);
    }

  }

  /**
   * The bounds check ignores onPageScrolled's pageIndex + 1 past the last page. instantiateItem
   * returns the page's existing fragment, or creates one, and also refreshes its entry in
   * fragmentRefs.
   */
  private void setFragmentCaptionState(int fragmentIndex, boolean newState, boolean animate) {
    if(fragmentIndex >= 0 && fragmentIndex < this.photoAdapter.getCount()) {
      PhotoViewerFragment pf = (PhotoViewerFragment)this.photoAdapter.instantiateItem(this.pager, fragmentIndex);
      if(pf != null) {
        pf.setCaptionsVisible(newState, animate);
      }
    }

  }

  /**
   * Copies in 8 KB chunks until read returns -1. Closing the buffered output flushes it, so a
   * failed flush also surfaces as an IOException. Errors are printed and rethrown so that the
   * caller can delete the partial file.
   */
  private static void copyAssetToFile(AssetFileDescriptor afd, File destFile) throws IOException {
    BufferedInputStream bis = null;
    BufferedOutputStream bos = null;

    try {
      byte[] buffer = new byte[8192];
      bis = new BufferedInputStream(afd.createInputStream());
      bos = new BufferedOutputStream(new FileOutputStream(destFile));

      int bytesRead;
      while((bytesRead = bis.read(buffer)) != -1) {
        bos.write(buffer, 0, bytesRead);
      }
    } catch (IOException copyError) {
      copyError.printStackTrace();
      throw copyError;
    } finally {
      try {
        if(bis != null) {
          bis.close();
        }

        if(bos != null) {
          bos.close();
        }
      } catch (IOException closeError) {
        closeError.printStackTrace();
        throw closeError;
      }

    }

  }

  /**
   * Both buttons share one callback, which tells them apart by the which argument.
   */
  private void showPermissionDialog(String text, DialogInterface.OnClickListener callback) {
    (new AlertDialog.Builder(this)).setMessage(text).setPositiveButton(android.R.string.ok, callback).setNegativeButton(android.R.string.cancel, callback).create().show();
  }

  @Override
  public final void onPageScrollStateChanged(int pageIndex) {
  }

  /**
   * While dragging, both pageIndex and pageIndex + 1 can be on screen, so both get the current
   * caption state without animation before they come into view.
   */
  @Override
  public final void onPageScrolled(int pageIndex, float positionOffset, int positionOffsetPixels) {
    this.setFragmentCaptionState(pageIndex, this.captionState, false);
    this.setFragmentCaptionState(pageIndex + 1, this.captionState, false);
  }

  @Override
  public final void onPageSelected(int pageIndex) {
    this.pager.activeView = null;
    this.setFragmentCaptionState(pageIndex, this.captionState, false);
  }

  /**
   * Copies the asset into the app's private files directory under a name of the current millis
   * plus the source extension, such as <millis>.png. It then attaches a provider URI whose
   * authority is the package name plus ".provider". Returns null when sharing is off, the index
   * has no photo, or any exception occurs while copying or building the URI.
   */
  private Intent buildShareIntent(int photoIndex) {
    Intent retval = null;
    if(this.shareEnabled) {
      Intent shareIntent = new Intent(Intent.ACTION_SEND);
      shareIntent.setType("image/*");
      String photoPath = this.getPhotoPath(photoIndex);
      if(photoPath != "") {
        String photoExt = photoPath.substring(photoPath.lastIndexOf("."));
        String photoFileName = System.currentTimeMillis() + photoExt;
        File destFile = new File(this.getFilesDir(), photoFileName);

        try(InputStream input = this.getAssets().open(photoPath);
            FileOutputStream stream = new FileOutputStream(destFile)) {
          byte[] buffer = new byte[1024];

          // A read result of zero or less ends the copy and builds the intent.
          while(true) {
            int bytesRead = input.read(buffer, 0, 1024);
            if(bytesRead <= 0) {
              // The streams are closed before the URI is built so the copy is complete; the
              // try-with-resources closes them again on exit.
              stream.close();
              input.close();
              Uri contentUri = FileProviderWrapper.getUriForFile(this.getApplicationContext(), this.getPackageName() + ".provider", destFile);
              // The read grant lets the receiving app read the provider URI.
              shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
              shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
              break;
            }

            stream.write(buffer, 0, bytesRead);
          }
        } catch (Exception ex) {
          return null;
        }

        retval = shareIntent;
      }
    }

    return retval;
  }

  /**
   * Wraps the share intent in a chooser titled share_using; null from buildShareIntent passes
   * through as null.
   */
  private Intent createShareChooser(int photoIndex) {
    Intent retval = null;
    if(this.shareEnabled) {
      Intent shareIntent = this.buildShareIntent(photoIndex);
      if(shareIntent != null) {
        retval = Intent.createChooser(shareIntent, this.getString(R.string.share_using));
      }
    }

    return retval;
  }

  @Override
  protected String getActivityTitleForAnalytics() {
    return this.getString(R.string.Gallery212278_activity_title);
  }

  @Override
  protected String getActivityTypeForAnalytics() {
    return "Photo";
  }

  /**
   * Swaps each unpinned detail style for its pinned counterpart; any other style id is returned
   * unchanged.
   */
  @Override
  protected int getDetailOverridesResId() {
    int resId = super.getDetailOverridesResId();
    if(resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
      resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
    } else if(resId == R.style.DetailOverrides_UnpinnedNoImage) {
      resId = R.style.DetailOverrides_PinnedNoImage;
    }

    return resId;
  }

  @Override
  protected boolean getHandleCustomWindowColor() {
    return false;
  }

  @Override
  public String[] getParentClassNamesArray() {
    return this.getResources().getStringArray(R.array.activity_000_classes);
  }

  /**
   * Joins the folder prefix with the photo_files entry, e.g. entry "a.jpg" gives
   * "Gallery212278/gallery_3/a.jpg". An out-of-range index or an empty entry gives "", which every
   * caller treats as no photo.
   */
  private String getPhotoPath(int photoIndex) {
    String sourcePhotoPath = "Gallery212278/gallery_3/";
    String[] photoFiles = this.getResources().getStringArray(R.array.Gallery212278_photo_files);
    if(photoIndex >= 0 && photoIndex < photoFiles.length) {
      String photoFile = photoFiles[photoIndex];
      if(!"".equals(photoFile)) {
        sourcePhotoPath = sourcePhotoPath + photoFile;
      } else {
        sourcePhotoPath = "";
      }
    } else {
      sourcePhotoPath = "";
    }

    return sourcePhotoPath;
  }

  @Override
  protected boolean isDetailActivity() {
    return true;
  }

  @Override
  protected boolean isParentReachable() {
    return parentHelper.isReachable(this, "material");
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
   * Dispatches on the group ids added in onCreateContextMenu: group 1 sets the wallpaper after the
   * permission check and group 3 shares the current page. Group 2 is consumed with no action, and
   * any other group goes to the superclass.
   */
  @Override
  public boolean onContextItemSelected(MenuItem item) {
    boolean retval = true;
    int photoIndex = this.pager.getCurrentItem();
    if(photoIndex != -1) {
      switch(item.getGroupId()) {
      case 1:
        if(this.wallpaperEnabled) {
          this.ensureStoragePermission();
        }
        break;
      case 2:
        break;
      default:
        retval = super.onContextItemSelected(item);
        break;
      case 3:
        if(this.shareEnabled) {
          Intent chooserIntent = this.createShareChooser(photoIndex);
          if(chooserIntent != null) {
            this.startActivity(chooserIntent);
          }
        }
      }
    } else {
      retval = super.onContextItemSelected(item);
    }

    return retval;
  }

  /**
   * captionState and imageCache are set before the adapter is attached, because getItem reads both
   * when it builds each page.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setToolbarTitle(R.string.Gallery212278_activity_title);
    // A saved state wins; if it lacks the key, captions default to visible.
    this.captionState = savedInstanceState != null?savedInstanceState.getBoolean("CaptionState", true):this.captionsEnabled;
    this.imageCache = ImageCache.getInstance(this);
    IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
    this.registerReceiver(this.wallpaperReceiver, filter);
    this.photoAdapter = new Gallery212278_Content.PhotoPagerAdapter(this.getSupportFragmentManager());
    this.pager = this.findViewById(R.id.pager);
    // 16 dp becomes 32 px at density 2.0.
    int pageMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0F, this.getResources().getDisplayMetrics());
    this.pager.setPageMargin(pageMargin);
    this.pager.setAdapter(this.photoAdapter);
    this.pager.setOnPageChangeListener(this);
    if(this.shouldRestorePosition) {
      Bundle extras = this.getIntent().getExtras();
      int newPhotoIndex = -1;
      if(extras != null) {
        // The "index_position" extra picks the first page to show; when it is missing, -1 keeps
        // the pager on page 0.
        newPhotoIndex = extras.getInt("index_position", -1);
      }

      if(newPhotoIndex != -1) {
        // Passing false jumps straight to the page without a smooth scroll.
        this.pager.setCurrentItem(newPhotoIndex, false);
      }
    }

    AdLoader.load(this, this.findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
  }

  /**
   * Group ids 1 (wallpaper) and 3 (share) are the values that onContextItemSelected switches on.
   */
  @Override
  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    super.onCreateContextMenu(menu, v, menuInfo);
    menu.setHeaderTitle(R.string.photo_context_menu_title);
    if(this.wallpaperEnabled) {
      menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
    }

    if(this.shareEnabled) {
      menu.add(3, 0, 0, R.string.photo_context_menu_share);
    }

  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    boolean retval;
    MenuInflater inflater = this.getMenuInflater();
    inflater.inflate(R.menu.photo_viewer_options_menu, menu);
    // Entries from the menu XML are removed when captions or wallpaper are switched off.
    if(menu != null) {
      if(!this.captionsEnabled) {
        menu.removeItem(R.id.captions);
      }

      if(!this.wallpaperEnabled) {
        menu.removeItem(R.id.set_as_wallpaper);
      }
    }

    // The share item is added in code rather than from the menu XML.
    if(this.shareEnabled) {
      // Giving this item the id R.id.share routes its clicks to the share case in
      // onOptionsItemSelected.
      MenuItem item = menu.add(0, R.id.share, 0, R.string.options_menu_share);
      if(item != null) {
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
      }

      if(item != null) {
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        item.setIcon(R.drawable.ic_share_black_24dp);
      }
    }

    retval = super.onCreateOptionsMenu(menu);
    return retval;
  }

  @Override
  public void onDelayedAdLoad() {
    super.onDelayedAdLoad();
    // Loads an ad into the same contentAdLayout that onCreate uses.
    AdLoader.load(this, this.findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Balances the registerReceiver call in onCreate; without it the receiver would outlive the
    // activity.
    this.unregisterReceiver(this.wallpaperReceiver);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean retval = true;
    switch(item.getItemId()) {
    // The current page's captions animate, while every other live fragment changes without
    // animation. Fragments whose weak reference was cleared by destroyItem come back null and are
    // skipped; they pick up captionState when getItem recreates them.
    case R.id.captions:
      this.captionState = !this.captionState;
      int currentItem = this.pager.getCurrentItem();
      this.setFragmentCaptionState(currentItem, this.captionState, true);

      for(int i = 0; i < this.photoAdapter.getCount(); ++i) {
        Object fragment = null;
        // The int index is autoboxed to match the map's Integer keys.
        WeakReference<Fragment> target = this.photoAdapter.fragmentRefs.get(i);
        if(target != null) {
          fragment = target.get();
        }

        PhotoViewerFragment pf = (PhotoViewerFragment)fragment;
        if(i != currentItem && pf != null) {
          pf.setCaptionsVisible(this.captionState, false);
        }
      }
      break;
    case R.id.set_as_wallpaper:
      this.ensureStoragePermission();
      retval = true;
      break;
    case R.id.share:
      // Shares whatever page the pager shows at the moment.
      int photoIndex = this.pager.getCurrentItem();
      Intent shareIntent = this.createShareChooser(photoIndex);
      if(shareIntent != null) {
        this.startActivity(shareIntent);
      }
      retval = true;
      break;
    default:
      retval = super.onOptionsItemSelected(item);
    }

    return retval;
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
    // Only request code 2 belongs to this class. A result of 0 is PERMISSION_GRANTED; a denial
    // does nothing.
    if(requestCode != 2) {
      super.onRequestPermissionsResult(requestCode, permissions, results);
    } else if(results.length > 0 && results[0] == 0) {
      this.setAsWallpaper(this.pager.getCurrentItem());
    }

  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    if(savedInstanceState != null) {
      // The same key and default as onCreate, so a restore and a fresh create agree.
      this.captionState = savedInstanceState.getBoolean("CaptionState", true);
    }

    super.onRestoreInstanceState(savedInstanceState);
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    if(outState != null) {
      // Written under the key that onCreate and onRestoreInstanceState read back.
      outState.putBoolean("CaptionState", this.captionState);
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

  @Override
  protected void setContentView() {
    this.setContentView(R.layout.photo_main);
  }

  /**
   * On API 9 and above this always goes through the attach intent. Only older devices without
   * isChooserPreferred() set the wallpaper straight from the asset stream.
   */
  private void setAsWallpaper(int photoIndex) {
    if(this.wallpaperEnabled) {
      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.isChooserPreferred()) {
        this.setAsWallpaperIntent(photoIndex);
      } else {
        String photoPath = this.getPhotoPath(photoIndex);
        if(photoPath != "") {
          try {
            // The flag is raised before setStream, so the wallpaper-changed broadcast that follows
            // finds it set and shows the success toast.
            this.wallpaperPending = true;
            try(InputStream input = this.getResources().getAssets().open(photoPath)) {
              WallpaperManager manager = WallpaperManager.getInstance(this);
              manager.setStream(input);
            }
            this.getActivityTitleForAnalytics();
          } catch (IOException ex) {
            this.wallpaperPending = false;
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
          }
        }
      }
    }

  }

  /**
   * Exports the asset, which is named wallpaper* because wallpaperEnabled is true here. It then
   * swaps the file URI for a MediaStore content URI and offers it through an attach-data chooser
   * in a new task. If no activity takes the chooser, it opens the support fallback handler when
   * one exists, and otherwise sets the wallpaper straight from the asset.
   */
  private void setAsWallpaperIntent(int photoIndex) {
    if(this.wallpaperEnabled) {
      String photoPath = this.getPhotoPath(photoIndex);
      if(photoPath != "") {
        Uri imageUri = this.exportPhotoToPictures(photoIndex, this.wallpaperEnabled);
        Uri mediaUri = getMediaStoreUri(this, new File(imageUri.getPath()));
        // A null media URI, such as after a failed copy, ends the call with only the export's
        // failure toast.
        if(mediaUri != null) {
          Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
          attachIntent.setDataAndType(mediaUri, "image/*");
          attachIntent.putExtra("mimeType", "image/*");
          // The read and write grants let the chosen app open the image.
          attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
          Intent attachChooserIntent = Intent.createChooser(attachIntent, this.getString(R.string.set_as_chooser_title));
          attachChooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          this.getActivityTitleForAnalytics();

          try {
            this.startActivity(attachChooserIntent);
          } catch (ActivityNotFoundException notFound) {
            if(WallpaperSupport.hasFallbackHandler()) {
              WallpaperSupport.openFallbackHandler(this);
            } else {
              // No activity can take the image: set it directly from the asset.
              try {
                if(photoPath != "") {
                  this.wallpaperPending = true;
                  try(InputStream input = this.getResources().getAssets().open(photoPath)) {
                    WallpaperManager manager = WallpaperManager.getInstance(this);
                    manager.setStream(input);
                  }
                  this.getActivityTitleForAnalytics();
                }
              } catch (IOException ex) {
                this.wallpaperPending = false;
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
              } catch (NullPointerException ignored) {
                ;
              }
            }
          }
        }
      }
    }

  }

  final class WallpaperSetReceiver extends BroadcastReceiver {
    private WallpaperSetReceiver() {
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
      // The broadcast arrives for any wallpaper change, but the toast shows only while a direct
      // set is pending, and clearing the flag keeps it to one toast per set.
      if(Gallery212278_Content.this.wallpaperPending) {
        Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
        Gallery212278_Content.this.wallpaperPending = false;
      }

    }
  }

  /**
   * The weak-reference map lets the activity reach pages that are still alive without keeping
   * destroyed fragments in memory.
   */
  public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
    Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

    public PhotoPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
      super.destroyItem(container, position, object);
      // The weak reference is cleared, but its key stays in the map, so lookups then return a
      // reference whose get() is null.
      WeakReference<Fragment> fr = this.fragmentRefs.get(Integer.valueOf(position));
      if(fr != null) {
        fr.clear();
      }

    }

    @Override
    public final int getCount() {
      Resources r = Gallery212278_Content.this.getResources();
      // The array is read on every call, so the page count always equals the number of photo_files
      // entries.
      return r.getStringArray(R.array.Gallery212278_photo_files).length;
    }

    @Override
    public final Fragment getItem(int position) {
      Fragment fragment = null;
      Resources r = Gallery212278_Content.this.getResources();
      if(r != null) {
        String[] photoFiles = r.getStringArray(R.array.Gallery212278_photo_files);
        String[] photoTitles = r.getStringArray(R.array.Gallery212278_photo_titles);
        String[] photoCaptions = r.getStringArray(R.array.Gallery212278_photo_captions);
        if(photoFiles != null && photoTitles != null && photoCaptions != null) {
          // Titles and captions are indexed by the same position, so both arrays must be at least
          // as long as photo_files. Unlike getPhotoPath, an empty entry here yields just the
          // folder prefix.
          String photoPath = "Gallery212278/gallery_3/" + photoFiles[position];
          fragment = PhotoViewerFragment.newInstance(photoPath, photoTitles[position], photoCaptions[position], Gallery212278_Content.this.captionState, Gallery212278_Content.this.imageCache);
        }
      }

      return fragment;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
      // The superclass returns either the fragment it already holds or a new one from getItem. The
      // old reference for this position is cleared and replaced, so the map always points at the
      // newest fragment.
      Object fragment = super.instantiateItem(container, position);
      if(fragment != null) {
        PhotoViewerFragment pf = (PhotoViewerFragment)fragment;
        WeakReference<Fragment> wr = this.fragmentRefs.get(Integer.valueOf(position));
        if(wr != null) {
          wr.clear();
        }

        this.fragmentRefs.put(Integer.valueOf(position), new WeakReference<Fragment>(pf));
      }

      return fragment;
    }
  }
}
