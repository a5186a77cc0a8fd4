/*
 * Drives the main grid screen under Robolectric, against an ImageStore cleared by
 * TestSupport.setUp before each test. Each test adds images to the store before start launches
 * NewMainActivity, because the grid shows what the store held at launch and a later addition
 * appears only after a refresh. The grid, cell and count helpers find views, and cell advances the
 * looper so view holders exist before a position is looked up. Private fields of the activity
 * (actionMode, actionModeCallback and the refresh listener) are read by reflection, so renaming
 * them breaks these tests.
 */
package com.brasarex.autowallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import data.ImageStore;

/** The main screen: the grid of stored wallpapers, the add menu, selection and deletion. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest {
	/**
	 * The store for this test's run, and the same one the activity reads.
	 */
	private ImageStore store;

	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
		// Must follow TestSupport.setUp, which closes and clears the static instance; fetching it
		// first would return the previous test's store.
		store = ImageStore.getInstance(RuntimeEnvironment.getApplication());
	}

	/**
	 * Writes a 90×160 PNG of one colour into the app's files folder and returns the file, whose
	 * path is what the store is given.
	 */
	private File image(String name, int color) throws Exception {
		return TestSupport.writeImage(new File(RuntimeEnvironment.getApplication().getFilesDir(), name), 90, 160, color);
	}

	private static NewMainActivity start() {
		// setup() takes the activity through create, start and resume.
		NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
		// The 500 ms of looper time lets queued work, such as filling the grid, run before any
		// assertion.
		TestSupport.advance(500);
		return main;
	}

	private static RecyclerView grid(NewMainActivity main) {
		return main.findViewById(R.id.rvImages);
	}

	/**
	 * The label reads "N wallpapers", and tests compare the whole string.
	 */
	private static String count(NewMainActivity main) {
		return ((TextView) main.findViewById(R.id.SelWallpaper)).getText().toString();
	}

	@Test
	public void gridListsStoredImagesAndRefreshReloads() throws Exception {
		store.addImage(image("a.png", Color.RED).getPath());
		// A URL on the local server counts as a stored image too: one file and one URL give 2 grid
		// items.
		store.addImage(TestSupport.server().baseUrl() + "/large/nature_lake.png");
		NewMainActivity main = start();
		assertEquals(2, grid(main).getAdapter().getItemCount());
		assertEquals("2 wallpapers", count(main));
		// llFolder is one of the add-menu rows. With images present it starts hidden, while
		// StartTest sees it shown when the store is empty.
		assertEquals(View.GONE, main.findViewById(R.id.llFolder).getVisibility());

		store.addImage(image("b.png", Color.GREEN).getPath());
		SwipeRefreshLayout refresh = main.findViewById(R.id.srlImages);
		// The listener is taken from SwipeRefreshLayout's private mListener and called directly,
		// in place of a pull gesture. The grid then holds 3 items, so a refresh reloads from the
		// store.
		ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
		assertEquals(3, grid(main).getAdapter().getItemCount());
		TestSupport.screenshot(main, "main-grid");
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.LEGACY)
	public void addMenuOpensAndClosesByButtonShadowAndBack() throws Exception {
		store.addImage(image("a.png", Color.RED).getPath());
		NewMainActivity main = start();
		View fab = main.findViewById(R.id.floatingActionButton);
		View shadow = main.findViewById(R.id.shadowView);
		// The add menu shows and hides these ten views together: five option rows and five
		// buttons.
		int[] options = {R.id.llFolder, R.id.llCamera, R.id.llWeb, R.id.llColors, R.id.llCreate,
				R.id.fabGallery, R.id.fabCamera, R.id.fabWeb, R.id.fabQuotes, R.id.fabCreate};

		fab.performClick();
		TestSupport.advance(500);
		for (int id : options) {
			assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
		}
		assertEquals(View.VISIBLE, shadow.getVisibility());

		// Tapping the shadow behind the open menu closes it, just as the main button does.
		shadow.performClick();
		TestSupport.advance(500);
		for (int id : options) {
			assertEquals(View.GONE, main.findViewById(id).getVisibility());
		}
		assertEquals(View.GONE, shadow.getVisibility());

		fab.performClick();
		TestSupport.advance(500);
		// Back with the menu open closes the menu. llWeb is checked for the whole set.
		main.onBackPressed();
		TestSupport.advance(500);
		assertEquals(View.GONE, main.findViewById(R.id.llWeb).getVisibility());
	}

	private static View cell(NewMainActivity main, int position) {
		// Advancing 100 ms first lets the RecyclerView lay out. Without it
		// findViewHolderForAdapterPosition can return null, and the chained call then throws.
		TestSupport.advance(100);
		return grid(main).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imgQueue);
	}

	@Test
	public void longPressSelectsAndDeleteRemovesTheSelection() throws Exception {
		for (String name : new String[]{"a.png", "b.png", "c.png"}) {
			store.addImage(image(name, Color.RED).getPath());
		}
		NewMainActivity main = start();
		// A long press starts the action mode with that one cell selected, and the mode's title is
		// the selected count as text.
		cell(main, 0).performLongClick();
		ActionMode mode = ReflectionHelpers.getField(main, "actionMode");
		assertEquals("1", mode.getTitle().toString());
		cell(main, 1).performClick();
		assertEquals("2", mode.getTitle().toString());
		TestSupport.advance(500);
		assertEquals(View.VISIBLE, grid(main).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.llSelected).getVisibility());
		// Tapping a selected cell again deselects it, so the count goes from 2 back to 1.
		cell(main, 1).performClick();
		assertEquals("1", mode.getTitle().toString());

		// The menu is inflated into a new MenuBuilder only to get MenuItem objects with the right
		// ids to pass to the callback.
		Menu menu = new MenuBuilder(main);
		mode.getMenuInflater().inflate(R.menu.cabmenu_main, menu);
		ActionMode.Callback callback = ReflectionHelpers.getField(main, "actionModeCallback");
		// With 1 of 3 selected, select all selects every cell and the title becomes 3. A second
		// press with all selected clears the selection, ends the mode and leaves actionMode null.
		callback.onActionItemClicked(mode, menu.findItem(R.id.action_selectall));
		assertEquals("3", mode.getTitle().toString());
		callback.onActionItemClicked(mode, menu.findItem(R.id.action_selectall));
		TestSupport.advance(500);
		assertNull(ReflectionHelpers.getField(main, "actionMode"));

		cell(main, 0).performLongClick();
		mode = ReflectionHelpers.getField(main, "actionMode");
		cell(main, 2).performClick();
		// Delete asks first. Only the dialog's positive button removes cells 0 and 2, which leaves
		// b.png and ends the mode.
		callback.onActionItemClicked(mode, menu.findItem(R.id.action_delete));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.advance(500);
		assertEquals(1, store.getCount());
		assertTrue(store.getImages().get(0).path.endsWith("b.png"));
		assertEquals(1, grid(main).getAdapter().getItemCount());
		assertNull(ReflectionHelpers.getField(main, "actionMode"));
	}

	@Test
	public void tapOpensTheViewerAtThatImage() throws Exception {
		store.addImage(image("a.png", Color.RED).getPath());
		store.addImage(image("b.png", Color.BLUE).getPath());
		NewMainActivity main = start();
		// With no action mode active, a tap opens the viewer instead of selecting. The extras
		// carry position 1 of 2 pages plus SHOWLOCAL, and the main screen finishes itself.
		cell(main, 1).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(WallpaperActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getIntExtra("POSITION", -1));
		assertEquals(2, intent.getIntExtra("PAGES", -1));
		assertTrue(intent.getBooleanExtra("SHOWLOCAL", false));
		assertTrue(main.isFinishing());
	}
}
