/*
 * Drives the app's web-image screens under Robolectric against a LocalServer: the main screen's
 * web button, the category chips that run a search, the search cache kept in ImageStore, the popup
 * menu on each hit (add, download, view) and the full-screen viewer opened from a hit. Each screen
 * is opened through start, which records its controller so tearDown can end it. Searches and
 * downloads finish asynchronously, so checks on hit counts, toasts and store counts poll with
 * TestSupport.await instead of reading once.
 */
package com.brasarex.autowallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.chip.Chip;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.wallpaper.ui.AppUtils;
import data.ImageStore;
import prefs.PrefKeys;
import server.LocalServer;

/** Web images: categories, search with its cache, add, download and view. */
@RunWith(RobolectricTestRunner.class)
public class WebImagesTest {
	private Context context;
	private LocalServer server;
	private ImageStore store;
	/**
	 * Every controller built by start, so each test ends the lifecycle of every screen it opened,
	 * including a second viewer.
	 */
	private final List<ActivityController<?>> screens = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		server = TestSupport.setUp();
		context = RuntimeEnvironment.getApplication();
		store = ImageStore.getInstance(context);
		PrefKeys.putInt(context, "ADCOUNT_KEY", 5);
	}

	@After
	public void tearDown() {
		for (ActivityController<?> screen : screens) {
			// setup in start left each screen resumed, and pause, stop, destroy is the order that
			// lifecycle has to be unwound in.
			screen.pause().stop().destroy();
		}
	}

	private <T extends android.app.Activity> T start(Class<T> type, Intent intent) {
		// setup runs create, start and resume and makes the screen visible, so its views can be
		// found and clicked at once.
		ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
		screens.add(screen);
		return screen.get();
	}

	/** The web screen, once its first search (the default query, no hits here) has answered. */
	private WebImagesActivity web() {
		WebImagesActivity web = start(WebImagesActivity.class, null);
		// hits gives -1 while the grid has no adapter, so this waits for an adapter holding zero
		// items and cannot pass before the first search has answered.
		assertTrue(TestSupport.await(() -> hits(web) == 0));
		return web;
	}

	private static void setOffline() {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Clearing the shadow's active network info makes getActiveNetworkInfo return null for the
		// rest of the test.
		shadowOf(manager).setActiveNetworkInfo(null);
	}

	private static RecyclerView grid(WebImagesActivity web) {
		return web.findViewById(R.id.rvWebImages);
	}

	private static int hits(WebImagesActivity web) {
		RecyclerView grid = grid(web);
		// -1 tells a grid with no adapter yet apart from an adapter with 0 items.
		return grid.getAdapter() == null ? -1 : grid.getAdapter().getItemCount();
	}

	private static Chip chip(WebImagesActivity web, String name) {
		LinearLayout tags = web.findViewById(R.id.llTags);
		for (int i = 0; i < tags.getChildCount(); i++) {
			// Every child of llTags is cast to Chip, so a child of another type would throw
			// ClassCastException here.
			if (((Chip) tags.getChildAt(i)).getText().toString().equals(name)) {
				return (Chip) tags.getChildAt(i);
			}
		}
		// The error carries the chip name, so a category with no chip shows in the test report.
		throw new AssertionError(name);
	}

	/** Taps a hit and chooses an item of its popup menu. */
	private static void popup(WebImagesActivity web, int position, int item) {
		// Time is advanced first so the grid can lay out its rows;
		// findViewHolderForAdapterPosition gives null for a position that has no laid-out holder.
		TestSupport.advance(100);
		grid(web).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imgQueue).performClick();
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		// The listener is called directly with the chosen item instead of clicking the shown
		// popup, which is the one the imgQueue click just opened.
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
	}

	@Test
	public void webOptionNeedsTheNetwork() {
		NewMainActivity main = start(NewMainActivity.class, null);
		TestSupport.advance(500);
		// Going offline only after the main screen has settled means the network check tested is
		// the one made by the web button.
		setOffline();
		main.findViewById(R.id.fabWeb).performClick();
		assertEquals(context.getString(R.string.check_internet), ShadowToast.getTextOfLatestToast());
		// Read by reflection: the refused click leaves the fab menu marked open.
		assertTrue((boolean) ReflectionHelpers.getField(main, "menuOpen"));
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void categorySearchShowsTheHitsAndCachesThem() throws Exception {
		NewMainActivity main = start(NewMainActivity.class, null);
		TestSupport.advance(500);
		main.findViewById(R.id.fabWeb).performClick();
		// Robolectric only records the started intent, so web() below opens WebImagesActivity
		// itself.
		assertEquals(WebImagesActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		WebImagesActivity web = web();
		assertEquals(context.getResources().getStringArray(R.array.categories).length, ((LinearLayout) web.findViewById(R.id.llTags)).getChildCount());
		Chip nature = chip(web, "Nature");
		nature.performClick();
		// LocalServer makes a hit of each file whose name contains the query, ignoring case; for
		// Nature that is two, the nature_lake and nature_forest images the viewer test downloads.
		assertTrue(TestSupport.await(() -> hits(web) == 2));
		assertEquals(3, ((androidx.recyclerview.widget.GridLayoutManager) grid(web).getLayoutManager()).getSpanCount());
		assertTrue(store.hasSearchResult("Nature", context));
		assertEquals(context.getColor(R.color.colorPrimary), nature.getChipBackgroundColor().getDefaultColor());
		assertNotEquals(context.getColor(R.color.colorPrimary), chip(web, "Animals").getChipBackgroundColor().getDefaultColor());
		SwipeRefreshLayout refresh = web.findViewById(R.id.srlWebImages);
		assertFalse(refresh.isRefreshing());

		// Replacing the cache with an empty hit list shows whether a refresh reads the cache: the
		// grid drops to 0 without any await, and the spinner is cleared.
		store.saveSearchResult("Nature", "{\"hits\":[]}", context);
		refresh.setRefreshing(true);
		// mListener is SwipeRefreshLayout's private listener; calling it replaces a pull gesture.
		ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
		assertEquals(0, hits(web));
		assertFalse(refresh.isRefreshing());
	}

	@Test
	public void failedFetchKeepsTheGridAndNoCacheOfflineCloses() throws Exception {
		WebImagesActivity web = web();
		chip(web, "Nature").performClick();
		assertTrue(TestSupport.await(() -> hits(web) == 2));
		// LocalServer has no context for /missing/, so its HttpServer answers 404 to the Animals
		// search.
		System.setProperty("autowallpaper.search_url", server.baseUrl() + "/missing/?q=###QUERY###");
		chip(web, "Animals").performClick();
		assertTrue(TestSupport.await(() -> context.getString(R.string.failed_to_fetch_images).equals(ShadowToast.getTextOfLatestToast())));
		// The failed search keeps the two Nature hits and the screen stays open.
		assertEquals(2, hits(web));
		assertFalse(web.isFinishing());

		setOffline();
		// Offline with no cached City result, the chip toasts and closes the screen at once.
		chip(web, "City").performClick();
		assertEquals(context.getString(R.string.check_internet), ShadowToast.getTextOfLatestToast());
		assertTrue(web.isFinishing());
	}

	@Test
	public void addStoresTheLargeUrlAndDownloadStoresTheFile() throws Exception {
		String missing = server.baseUrl() + "/large/gone.png";
		// Seeding the cache lets the chip show both hits with no search: one file the server
		// serves and one it answers 404 for.
		store.saveSearchResult("Nature", "{\"hits\":[" + hit(server.baseUrl() + "/large/nature_lake.png") + "," + hit(missing) + "]}", context);
		WebImagesActivity web = web();
		chip(web, "Nature").performClick();
		assertEquals(2, hits(web));

		popup(web, 0, R.id.mnuAddToWallpapers);
		// Add stores the largeImageURL itself, not a downloaded file.
		assertEquals(server.baseUrl() + "/large/nature_lake.png", store.getImages().get(0).path);

		popup(web, 0, R.id.mnuDownload);
		File file = new File(AppUtils.getDownloadPath(context), "nature_lake.png");
		// Download adds a second store entry whose path is the file written to the download
		// folder.
		assertTrue(TestSupport.await(() -> store.getCount() == 2));
		assertEquals(file.getPath(), store.getImages().get(1).path);
		assertTrue(file.length() > 0);
		// A second download of the same hit is refused with a toast.
		popup(web, 0, R.id.mnuDownload);
		assertEquals(context.getString(R.string.already_downloaed), ShadowToast.getTextOfLatestToast());

		popup(web, 1, R.id.mnuDownload);
		String failure = context.getString(R.string.unable_to_download).replace("ERROR:", "");
		// The 404 for gone.png ends in the failure toast, no new store entry and no file left
		// behind.
		assertTrue(TestSupport.await(() -> failure.equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(2, store.getCount());
		assertFalse(new File(AppUtils.getDownloadPath(context), "gone.png").exists());

		// Called with a null view as an onClick handler would be; the started intent opens the
		// site.
		web.btnPixabay(null);
		assertEquals("https://pixabay.com", shadowOf(web).getNextStartedActivity().getDataString());
	}

	private static String hit(String large) {
		// All three size fields carry the same address, so whichever size the app loads or
		// downloads, it fetches that one file.
		return "{\"previewURL\":\"" + large + "\",\"webformatURL\":\"" + large + "\",\"largeImageURL\":\"" + large + "\"}";
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void viewOpensTheHitWhosePageDownloadsIt() throws Exception {
		WebImagesActivity web = web();
		chip(web, "Nature").performClick();
		assertTrue(TestSupport.await(() -> hits(web) == 2));
		popup(web, 1, R.id.mnuView);
		Intent intent = shadowOf(web).getNextStartedActivity();
		// The viewer intent carries the tapped position and the page count, 1 of 2 here.
		assertEquals(1, intent.getIntExtra("POSITION", -1));
		assertEquals(2, intent.getIntExtra("PAGES", -1));

		WallpaperActivity viewer = start(WallpaperActivity.class, intent);
		FloatingActionButton download = viewer.pager.getChildAt(0).findViewById(R.id.fabDownload);
		assertTrue(TestSupport.await(() -> download.getVisibility() == View.VISIBLE));
		assertEquals(context.getString(R.string.download), ((TextView) viewer.pager.getChildAt(0).findViewById(R.id.tvFabWord)).getText().toString());
		TestSupport.screenshot(viewer, "web-viewer");
		// Each laid-out page's button is clicked once it shows, so both Nature images get
		// downloaded and the store count reaches 2.
		for (int i = 0; i < viewer.pager.getChildCount(); i++) {
			FloatingActionButton button = viewer.pager.getChildAt(i).findViewById(R.id.fabDownload);
			assertTrue(TestSupport.await(() -> button.getVisibility() == View.VISIBLE));
			button.performClick();
		}
		assertTrue(TestSupport.await(() -> store.getCount() == 2));
		assertTrue(new File(AppUtils.getDownloadPath(context), "nature_lake.png").length() > 0);
		assertTrue(new File(AppUtils.getDownloadPath(context), "nature_forest.png").length() > 0);
		// After its download the button is enabled again and tinted bg_screen1.
		assertTrue(TestSupport.await(() -> download.isEnabled()));
		assertEquals(context.getColor(R.color.bg_screen1), download.getBackgroundTintList().getDefaultColor());

		viewer.onBackPressed();
		// Back from the viewer starts WebImagesActivity instead of only finishing.
		assertEquals(WebImagesActivity.class.getName(), shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());

		// A download that fails says so, keeps no file and lets the button try again.
		File once = TestSupport.writeImage(new File("target/server-images/sky_once.png"), 90, 160, Color.GRAY);
		// The viewer reads its hits from the JSONRESULT preference, so one seeded hit gives a
		// one-page viewer.
		PrefKeys.setString(context, "JSONRESULT", "{\"hits\":[" + hit(server.baseUrl() + "/large/sky_once.png") + "]}");
		WallpaperActivity failing = start(WallpaperActivity.class, new Intent(context, WallpaperActivity.class).putExtra("PAGES", 1).putExtra("POSITION", 0));
		FloatingActionButton retry = failing.pager.getChildAt(0).findViewById(R.id.fabDownload);
		assertTrue(TestSupport.await(() -> retry.getVisibility() == View.VISIBLE));
		// Deleting the file after the button shows makes the server answer 404 to the click.
		once.delete();
		retry.performClick();
		String failure = context.getString(R.string.unable_to_download).replace("ERROR:", "");
		assertTrue(TestSupport.await(() -> failure.equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(retry.isEnabled());
		assertFalse(new File(AppUtils.getDownloadPath(context), "sky_once.png").exists());
		// The failed download adds nothing to the two entries stored earlier in this test.
		assertEquals(2, store.getCount());
	}
}
