/*
 * Tests WallpaperActivity over stored images. open starts it with the PAGES, POSITION and
 * SHOWLOCAL extras the main screen sends, and keeps every controller in screens so tearDown can
 * pause, stop and destroy each one. Menu items are chosen through the bottom navigation. A crop is
 * finished by building the real UCropActivity from the started intent and passing its result back
 * by hand. Slow work such as downloads is waited for with TestSupport.await, which runs the main
 * looper in real time.
 */
package com.brasarex.autowallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.brasarex.autowallpaper.common.LiveWallpaperService;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.wallpaper.ui.AppUtils;
import data.ImageStore;
import prefs.PrefKeys;

/** The viewer of the stored wallpapers: pages, crop, set as wallpaper, share, delete and back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewerTest {
	private ImageStore store;
	private Context context;
	private final List<ActivityController<?>> screens = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
		context = RuntimeEnvironment.getApplication();
		store = ImageStore.getInstance(context);
		// Set before any screen starts, as QuotesTest does.
		PrefKeys.putInt(context, "ADCOUNT_KEY", 5);
	}

	private String image(String name, int color) throws Exception {
		// Writes a 90×160 PNG in the app's files folder and returns its path, which is what the
		// store takes.
		return TestSupport.writeImage(new File(context.getFilesDir(), name), 90, 160, color).getPath();
	}

	/** The screens end with the test, as they would on the phone. */
	@After
	public void tearDown() {
		for (ActivityController<?> screen : screens) {
			screen.pause().stop().destroy();
		}
	}

	private WallpaperActivity open(int pages, int position) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WallpaperActivity.class)
				.putExtra("PAGES", pages).putExtra("POSITION", position).putExtra("SHOWLOCAL", true);
		ActivityController<WallpaperActivity> screen = Robolectric.buildActivity(WallpaperActivity.class, intent).setup();
		screens.add(screen);
		// The looper time lets the pager build its pages.
		TestSupport.advance(500);
		return screen.get();
	}

	private static void tap(WallpaperActivity viewer, int item) {
		((BottomNavigationView) viewer.findViewById(R.id.bnvWallpaper)).setSelectedItemId(item);
	}

	private static ImageView page(WallpaperActivity viewer) {
		return viewer.pager.getChildAt(0).findViewById(R.id.ivWallpaper);
	}

	@Test
	public void pagesShowStoredImagesAndCropSavesUnderTheIndex() throws Exception {
		store.addImage(image("a.png", Color.RED));
		store.addImage(image("b.png", Color.BLUE));
		store.addImage(TestSupport.server().baseUrl() + "/large/nature_lake.png");
		WallpaperActivity viewer = open(3, 1);
		assertEquals(3, viewer.pager.getAdapter().getCount());
		assertEquals(1, viewer.pager.getCurrentItem());
		// The image loads asynchronously, so await polls until a drawable is set.
		assertTrue(TestSupport.await(() -> page(viewer).getDrawable() != null));
		TestSupport.screenshot(viewer, "viewer");

		// The page's own crop button starts the menu's crop for the image on screen.
		View page = null;
		for (Fragment shown : viewer.getSupportFragmentManager().getFragments()) {
			// Each page fragment carries its position in the "pos" argument, and the fragment for
			// position 1 is the page on screen.
			if (shown.getArguments().getInt("pos") == 1) page = shown.getView();
		}
		View cropButton = page.findViewById(R.id.fabCrop);
		// The crop button appears only after the page is ready, so the test waits for it.
		assertTrue(TestSupport.await(() -> cropButton.getVisibility() == View.VISIBLE));
		cropButton.performClick();
		ShadowActivity.IntentForResult crop = shadowOf(viewer).getNextStartedActivityForResult();
		// The button and the menu both launch the crop with request code 69.
		assertEquals(69, crop.requestCode);
		// Before the crop starts, the local image is copied into the cache folder under its own
		// file name.
		assertTrue(new File(context.getCacheDir(), "b.png").length() > 0);
		Activity cropScreen = Robolectric.buildActivity(com.yalantis.ucrop.UCropActivity.class, crop.intent).setup().get();
		shadowOf(viewer).receiveResult(crop.intent, shadowOf(cropScreen).getResultCode(), shadowOf(cropScreen).getResultIntent());
		// The cropped result is saved as INDEX.jpg in the save folder, where INDEX is the entry's
		// index field, and the entry's path is replaced by the new file.
		int index = store.getImages().get(1).index;
		File saved = new File(AppUtils.getSaveFolder(context), index + ".jpg");
		assertTrue(saved.length() > 0);
		assertEquals(saved.getPath(), store.getImages().get(1).path);

		// A web image is handed to the cropper, which downloads it.
		viewer.pager.setCurrentItem(2);
		tap(viewer, R.id.mnuCrop);
		crop = shadowOf(viewer).getNextStartedActivityForResult();
		assertEquals(69, crop.requestCode);
		cropScreen = Robolectric.buildActivity(com.yalantis.ucrop.UCropActivity.class, crop.intent).setup().get();
		shadowOf(viewer).receiveResult(crop.intent, shadowOf(cropScreen).getResultCode(), shadowOf(cropScreen).getResultIntent());
		saved = new File(AppUtils.getSaveFolder(context), store.getImages().get(2).index + ".jpg");
		assertTrue(saved.length() > 0);
		assertEquals(saved.getPath(), store.getImages().get(2).path);
	}

	@Test
	public void setAsWallpaperShowsOnlyWhileOurLiveWallpaperIsActive() throws Exception {
		store.addImage(image("a.png", Color.RED));
		WallpaperActivity viewer = open(1, 0);
		// While LiveWallpaperService is not active, the set-as-wallpaper item is left out of the
		// menu.
		assertNull(((BottomNavigationView) viewer.findViewById(R.id.bnvWallpaper)).getMenu().findItem(R.id.mnuSetWP));

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.SET_WALLPAPER_COMPONENT");
		// With the permission granted, the service can be made active, and a newly opened viewer
		// then includes the item.
		WallpaperManager.getInstance(context).setWallpaperComponent(new ComponentName(context, LiveWallpaperService.class));
		viewer = open(1, 0);
		assertNotNull(((BottomNavigationView) viewer.findViewById(R.id.bnvWallpaper)).getMenu().findItem(R.id.mnuSetWP));
		tap(viewer, R.id.mnuSetWP);
		// Choosing the item stores the current image's path under PENDING_IMAGE_PATH.
		assertEquals(store.getImages().get(0).path, context.getSharedPreferences(PrefKeys.PREFS_NAME, 0).getString(PrefKeys.PENDING_IMAGE_PATH, ""));
	}

	@Test
	public void shareSendsLocalFilesAndDownloadsWebImagesFirst() throws Exception {
		// As the folder picker stores it: the image's own path in shared storage.
		store.addImage(TestSupport.writeImage(new File(Environment.getExternalStorageDirectory(), "DCIM/Hike/a.png"), 90, 160, Color.RED).getPath());
		store.addImage(TestSupport.server().baseUrl() + "/large/nature_lake.png");
		store.addImage(TestSupport.server().baseUrl() + "/large/gone.png");
		WallpaperActivity viewer = open(3, 0);
		// A local file is shared at once through a chooser wrapping ACTION_SEND, with a content
		// URI from the app's FileProvider.
		tap(viewer, R.id.mnuShare);
		Intent chooser = shadowOf(viewer).getNextStartedActivity();
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("com.brasarex.autowallpaper.fileprovider", stream.getAuthority());

		viewer.pager.setCurrentItem(1);
		tap(viewer, R.id.mnuShare);
		// A web image is first downloaded into the save folder under its own file name and only
		// then shared, so the test waits for the share to start.
		assertTrue(TestSupport.await(() -> shadowOf(viewer).peekNextStartedActivity() != null));
		assertTrue(new File(AppUtils.getSaveFolder(context), "nature_lake.png").length() > 0);

		// A web image that can't be downloaded is not shared, and leaves no file.
		shadowOf(viewer).getNextStartedActivity();
		viewer.pager.setCurrentItem(2);
		tap(viewer, R.id.mnuShare);
		// The toast shows the unable_to_download string without its "ERROR:" part.
		String failure = context.getString(R.string.unable_to_download).replace("ERROR:", "");
		assertTrue(TestSupport.await(() -> failure.equals(ShadowToast.getTextOfLatestToast())));
		assertNull(shadowOf(viewer).getNextStartedActivity());
		// The failed download leaves no file behind.
		assertFalse(new File(AppUtils.getSaveFolder(context), "gone.png").exists());
	}

	@Test
	public void deleteRemovesTheCurrentImageAndClosesAfterTheLast() throws Exception {
		store.addImage(image("a.png", Color.RED));
		store.addImage(image("b.png", Color.BLUE));
		WallpaperActivity viewer = open(2, 1);
		// Deleting the current page removes it from the store and from the pager at once, with no
		// confirmation.
		tap(viewer, R.id.mnuDelete);
		assertEquals(1, store.getCount());
		assertTrue(store.getImages().get(0).path.endsWith("a.png"));
		assertEquals(1, viewer.pager.getAdapter().getCount());
		tap(viewer, R.id.mnuCrop);
		tap(viewer, R.id.mnuDelete);
		assertEquals(0, store.getCount());
		// Deleting the last image finishes the viewer.
		assertTrue(viewer.isFinishing());

		store.addImage(image("c.png", Color.GREEN));
		WallpaperActivity other = open(1, 0);
		// Back from the viewer starts the main screen.
		other.onBackPressed();
		assertEquals(NewMainActivity.class.getName(), shadowOf(other).getNextStartedActivity().getComponent().getClassName());
	}
}
