/*
 * Runs once per row of Screens.GALLERIES against that gallery's photo screen, opened through
 * Robolectric with an index_position extra. Pages are found among the live fragments by their
 * title text, so a page the ViewPager has not made yet gives null. Options are chosen by building
 * a RoboMenu and calling the screen's menu methods directly. Each test starts with a fresh Glide
 * and an empty FileProvider root cache, and the wallpaper tests swap in LegacyMediaStore.
 */
package com.HD.Wallpapers.Free.Sneaker;

import static com.HD.Wallpapers.Free.Sneaker.Screens.asset;
import static com.HD.Wallpapers.Free.Sneaker.Screens.chooseFromContextMenu;
import static com.HD.Wallpapers.Free.Sneaker.Screens.idle;
import static com.HD.Wallpapers.Free.Sneaker.Screens.read;
import static com.HD.Wallpapers.Free.Sneaker.Screens.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

/** The jobs of each gallery's swipeable photo screen. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class PhotoScreenTest {
	/**
	 * {1} names each run after its photo class.
	 */
	@Parameters(name = "{1}")
	public static List<Object[]> galleries() {
		return Screens.GALLERIES;
	}

	private final Class<? extends Activity> photoClass;
	private final String assetFolder;
	private final String[] files;
	private final String[] titles;
	private final String[] captions;

	public PhotoScreenTest(Class<? extends Activity> gridClass, Class<? extends Activity> photoClass,
			String assetFolder, int filesArray, int titlesArray, int captionsArray, int screenTitle) {
		this.photoClass = photoClass;
		this.assetFolder = assetFolder;
		// The three arrays are parallel, with one entry per photo, and page lookups rely on titles
		// being distinct within a gallery.
		android.content.res.Resources resources = RuntimeEnvironment.getApplication().getResources();
		files = resources.getStringArray(filesArray);
		titles = resources.getStringArray(titlesArray);
		captions = resources.getStringArray(captionsArray);
	}

	private ActivityController<? extends Activity> open(Intent intent) {
		// setup creates, starts and resumes the activity, so the ViewPager has made its pages
		// before any test looks.
		return Robolectric.buildActivity(photoClass, intent).setup();
	}

	private Activity openAt(int index) {
		return open(new Intent().putExtra("index_position", index)).get();
	}

	private static ViewPager pager(Activity screen) {
		return (ViewPager) screen.findViewById(R.id.pager);
	}

	/** The view of the live page that shows the photo at this position, or null. */
	private View page(Activity screen, int position) {
		for (Fragment fragment : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
			View view = fragment.getView();
			// A page is recognised by its title text, so the lookup does not depend on the order
			// of the fragment list.
			if (view != null && titles[position].equals(((TextView) view.findViewById(R.id.title)).getText().toString())) {
				return view;
			}
		}
		return null;
	}

	private View captions(Activity screen, int position) {
		// Throws NullPointerException when the page is not live, so callers ask only for pages
		// next to the current one.
		return page(screen, position).findViewById(R.id.caption_panel);
	}

	private static void selectOption(Activity screen, int itemId) {
		RoboMenu menu = new RoboMenu(screen);
		// The menu is inflated into a fresh RoboMenu each time, so a missing item fails at
		// assertNotNull rather than at the click.
		screen.onCreateOptionsMenu(menu);
		MenuItem item = menu.findItem(itemId);
		assertNotNull(item);
		screen.onOptionsItemSelected(item);
	}

	@Before
	public void newGlide() throws Exception {
		Screens.newGlide();
	}

	@Test
	public void opensAtTheGivenPhotoWithItsTitleAndCaption() throws Exception {
		Activity screen = openAt(2);
		assertEquals(2, pager(screen).getCurrentItem());
		View page = page(screen, 2);
		assertEquals(captions[2], ((TextView) page.findViewById(R.id.caption)).getText().toString());
		final ImageView photo = (ImageView) page.findViewById(R.id.photo);
		// Glide loads off the main thread; waitUntil polls until the photo shows Glide's bitmap.
		waitUntil(() -> Screens.glidePhoto(photo) != null);
	}

	@Test
	public void withoutAnIndexShowsTheFirstPhoto() {
		Activity screen = open(new Intent()).get();
		assertEquals(0, pager(screen).getCurrentItem());
		assertNotNull(page(screen, 0));
	}

	@Test
	public void swipingShowsTheNextPhotoWithTheCurrentCaptionState() {
		Activity screen = openAt(0);
		selectOption(screen, R.id.captions);
		// With ViewPager's default offscreen limit of one, only pages 0 and 1 exist at position 0,
		// so page 2 is made after the caption toggle.
		assertNull(page(screen, 2));
		ViewPager pager = pager(screen);
		pager.beginFakeDrag();
		// Dragging left by 70% of the width must leave the pager on page 1 once the settle
		// animation ends.
		pager.fakeDragBy(-pager.getWidth() * 0.7f);
		pager.endFakeDrag();
		// Each frame advances the main looper by a second and then steps the pager's scroller, so
		// the settle animation can finish.
		for (int frame = 0; frame < 3; frame++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			pager.computeScroll();
		}
		idle();
		assertEquals(1, pager.getCurrentItem());
		assertEquals(View.GONE, captions(screen, 1).getVisibility());
		// Page 2 was made after the toggle and must still start hidden, which shows that a new
		// page takes the current state.
		assertEquals(View.GONE, captions(screen, 2).getVisibility());
	}

	@Test
	public void captionsItemTogglesEveryLivePageAndSurvivesRecreation() {
		ActivityController<? extends Activity> controller = open(new Intent().putExtra("index_position", 1));
		Activity screen = controller.get();
		selectOption(screen, R.id.captions);
		for (int position = 0; position < 3; position++) {
			assertEquals(View.GONE, captions(screen, position).getVisibility());
		}
		// Only the page on screen fades; its neighbours switch without an animation.
		assertNotNull(captions(screen, 1).getAnimation());
		assertNull(captions(screen, 0).getAnimation());

		// recreate destroys and rebuilds the activity and its fragments; the hidden state must
		// come back with them.
		screen = controller.recreate().get();
		assertEquals(View.GONE, captions(screen, 1).getVisibility());
		selectOption(screen, R.id.captions);
		assertEquals(View.VISIBLE, captions(screen, 1).getVisibility());
		assertEquals(View.VISIBLE, captions(screen, 2).getVisibility());
	}

	@Test
	public void longPressOnThePhotoOffersWallpaperAndShare() {
		Activity screen = openAt(1);
		assertTrue(page(screen, 1).findViewById(R.id.photo).performLongClick());
		idle();
		// The context menu appears as an AlertDialog list, so its items are read from that list in
		// menu order.
		ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		assertEquals(2, items.getCount());
		assertEquals(screen.getString(R.string.photo_context_menu_wallpaper), items.getItemAtPosition(0).toString());
		assertEquals(screen.getString(R.string.photo_context_menu_share), items.getItemAtPosition(1).toString());
	}

	@Test
	public void setsTheWallpaperFromTheMenuAndFromTheContextMenu() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		LegacyMediaStore mediaStore = LegacyMediaStore.install();
		Activity screen = openAt(1);
		File folder = Screens.wallpaperFolder();

		// The menu item and the long press each start one chooser, and these are read back below
		// in the same order.
		selectOption(screen, R.id.set_as_wallpaper);
		chooseFromContextMenu(page(screen, 1).findViewById(R.id.photo), R.string.photo_context_menu_wallpaper);
		// The second save finds wallpaper.jpg already in place and writes wallpaper1.jpg, and both
		// paths must reach the media store.
		for (String name : new String[] { "wallpaper.jpg", "wallpaper1.jpg" }) {
			Intent attach = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
			assertTrue(name, new File(folder, name).isFile());
			assertTrue(mediaStore.paths.contains(new File(folder, name).getPath()));
		}
	}

	/** FileProvider caches each authority's roots statically, but every test has a new files dir. */
	@Before
	public void forgetFileProviderRoots() throws Exception {
		// The field is found by its private name, so a change to FileProvider's internals makes
		// this throw NoSuchFieldException.
		Field roots = FileProvider.class.getDeclaredField("sCache");
		roots.setAccessible(true);
		((Map<?, ?>) roots.get(null)).clear();
	}

	@Test
	public void sharesACopyOfThePhotoFromTheMenuAndFromTheContextMenu() throws Exception {
		Activity screen = openAt(1);
		selectOption(screen, R.id.share);
		chooseFromContextMenu(page(screen, 1).findViewById(R.id.photo), R.string.photo_context_menu_share);
		for (int i = 0; i < 2; i++) {
			Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, send.getAction());
			// The read grant lets the receiving app open the stream.
			assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
			Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
			// This share uses the FileProvider authority with a copied file, unlike the grid's
			// share through FileAssetProvider, and the copy must match the asset byte for byte.
			assertEquals("com.HD.Wallpapers.Free.Sneaker.provider", stream.getAuthority());
			assertArrayEquals(asset(assetFolder + "/" + files[1]), read(screen.getContentResolver().openInputStream(stream)));
		}
	}

	@Test
	public void shareFromTheMenuStartsNothingWhenThePhotoCannotBeCopied() throws Exception {
		Activity screen = openAt(1);
		File privateFiles = screen.getFilesDir();
		// Replacing the files dir with a plain file makes any copy into it fail.
		assertTrue(privateFiles.delete() && privateFiles.createNewFile());
		selectOption(screen, R.id.share);
		// A failed copy must start no chooser at all.
		assertNull(shadowOf(screen).getNextStartedActivity());
	}
}
