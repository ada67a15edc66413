/*
 * Runs every test once per screen class, the grid screen and the photo screen of each of the seven
 * galleries, fourteen runs in all. Each run opens the screen at position 1, long-presses that
 * photo and picks the wallpaper item, then checks what follows under a given permission and
 * activity setup: a rationale dialog, a permission request and its result, a saved copy plus a
 * chooser, a direct WallpaperManager set with one toast, or the system picker. Robolectric's
 * shadows decide whether a rationale is owed and which intents resolve, and its started-activity
 * queue records what the screen launched.
 */
package com.HD.Wallpapers.Free.Sneaker;

import static com.HD.Wallpapers.Free.Sneaker.Screens.chooseFromContextMenu;
import static com.HD.Wallpapers.Free.Sneaker.Screens.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules every screen follows on its way to the wallpaper. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class WallpaperRulesTest {
	/**
	 * {0} names each run after its screen class.
	 */
	@Parameters(name = "{0}")
	public static List<Object[]> screens() {
		List<Object[]> screens = new ArrayList<Object[]>();
		for (Object[] gallery : Screens.GALLERIES) {
			// Only the first two table columns are used: the grid screen and its photo screen each
			// become one parameter row.
			screens.add(new Object[] { gallery[0] });
			screens.add(new Object[] { gallery[1] });
		}
		return screens;
	}

	private static final String[] STORAGE = { Manifest.permission.WRITE_EXTERNAL_STORAGE };
	private final Class<? extends Activity> screenClass;
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The file the screens write into the wallpaper folder; tests expect it only after the
	 * permission is granted.
	 */
	private final File wallpaperCopy = new File(Screens.wallpaperFolder(), "wallpaper.jpg");
	private Activity screen;

	public WallpaperRulesTest(Class<? extends Activity> screenClass) {
		this.screenClass = screenClass;
	}

	@Before
	public void openPhotoOne() {
		// Done before the screen is built, so it is in place for the screen's whole lifecycle.
		LegacyMediaStore.install();
		// setup drives the screen through create, start and resume so its list is laid out;
		// index_position 1 makes a photo screen open at photo 1.
		screen = Robolectric.buildActivity(screenClass, new Intent().putExtra("index_position", 1)).setup().get();
	}

	/** Long-presses photo 1 (the thumbnail, or the photo the screen opened at) and picks "Set as wallpaper". */
	private void askForWallpaper() {
		// Photo screens, whose class names end in _Content, show a pager of R.id.photo views, and
		// grid screens a recycler of R.id.thumbnail views; child 1 is the second page or cell laid
		// out.
		ViewGroup list = (ViewGroup) screen.findViewById(screenClass.getSimpleName().endsWith("_Content") ? R.id.pager : R.id.recycler);
		View photo = list.getChildAt(1).findViewById(screenClass.getSimpleName().endsWith("_Content") ? R.id.photo : R.id.thumbnail);
		chooseFromContextMenu(photo, R.string.photo_context_menu_wallpaper);
	}

	/** The request code of the storage permission request that the system's permission screen received. */
	private int storageRequestCode() {
		// A runtime permission request starts the system's permission activity for a result, so it
		// appears in both Robolectric queues; popping it from both keeps later assertNull checks
		// on the started-activity queue from seeing it.
		IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(request.intent, shadowOf(screen).getNextStartedActivity());
		// The request must ask for exactly the storage permission and nothing else.
		assertArrayEquals(STORAGE, request.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"));
		return request.requestCode;
	}

	@Test
	public void rationaleDialogRequestsThePermissionOnOkAndNothingOnCancel() {
		// With a rationale owed, the screen shows an explanation dialog before it requests
		// anything.
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
		askForWallpaper();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(screen.getString(R.string.file_save_permission_request),
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		// Cancel must only close the dialog and start no permission request.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(screen).getNextStartedActivity());

		// A second attempt, accepted this time, is followed by a simulated grant; the screen
		// should then save the copy and open a chooser for it.
		askForWallpaper();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		screen.onRequestPermissionsResult(storageRequestCode(), STORAGE, new int[] { PackageManager.PERMISSION_GRANTED });
		assertTrue(wallpaperCopy.isFile());
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(screen).getNextStartedActivity().getAction());
	}

	@Test
	public void refusedPermissionSetsNothing() {
		// No rationale is set, so the request goes out at once and is then refused.
		askForWallpaper();
		screen.onRequestPermissionsResult(storageRequestCode(), STORAGE, new int[] { PackageManager.PERMISSION_DENIED });
		assertFalse(wallpaperCopy.exists());
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void withoutAChooserTheAssetIsSetDirectlyAndTheChangeIsToastedOnce() {
		// The permission is already granted, so no request is made.
		shadowOf(app).grantPermissions(STORAGE);
		// checkActivities makes startActivity throw when no activity resolves the intent, and
		// nothing here resolves the chooser, so the screen has to fall back.
		shadowOf(app).checkActivities(true);
		askForWallpaper();
		// The fallback writes the asset straight to the system wallpaper, and no toast shows until
		// the system reports the change.
		assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
		assertNull(ShadowToast.getLatestToast());
		// Two change broadcasts must still give only a single success toast.
		app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		idle();
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(screen.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withoutAChooserTheSystemWallpaperPickerTakesOverWhenThereIsOne() {
		shadowOf(app).grantPermissions(STORAGE);
		shadowOf(app).checkActivities(true);
		// A resolvable ACTION_SET_WALLPAPER activity: with it present the screen must start the
		// picker instead of setting the bitmap itself.
		ResolveInfo picker = new ResolveInfo();
		picker.activityInfo = new ActivityInfo();
		picker.activityInfo.packageName = "android";
		picker.activityInfo.name = "WallpaperPicker";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), picker);
		askForWallpaper();
		assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(screen).getNextStartedActivity().getAction());
		assertNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
	}
}
