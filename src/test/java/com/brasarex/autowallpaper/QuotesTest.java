/*
 * Tests the quote wallpaper viewer, reached the way a user would reach it. setUp stores one path
 * so the main screen has an entry, clicks its quotes button and starts WallpaperActivity with the
 * intent that click sent. Menu taps go through the bottom navigation and then advance the looper.
 * Pages are drawn with WallpaperPageFragment.renderWallpaperAt, and textRows measures where the
 * text lands on them. The quote id and text size live in shared preferences and the font index in
 * a static field of the fragment, so tests change those values and render again.
 */
package com.brasarex.autowallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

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
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.wallpaper.ui.AppUtils;
import app.wallpaper.ui.WallpaperPageFragment;
import data.ImageStore;
import prefs.PrefKeys;

/** Quote wallpapers: one page a colour, save, new quote, show/hide, font size and font. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuotesTest {
	private Context context;
	/**
	 * Kept so tearDown can pause, stop and destroy the viewer after each test.
	 */
	private ActivityController<WallpaperActivity> screen;
	private WallpaperActivity quotes;

	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
		context = RuntimeEnvironment.getApplication();
		// Stored before any screen starts, as ViewerTest also does.
		PrefKeys.putInt(context, "ADCOUNT_KEY", 5);
		// No file exists at this path; it only gives the main screen one stored entry.
		ImageStore.getInstance(context).addImage("/nothing.png");
		NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
		// The quotes button is clicked directly, without opening the add menu first.
		main.findViewById(R.id.fabQuotes).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		// The viewer gets one page for each entry in the bg_colors array.
		assertEquals(context.getResources().getStringArray(R.array.bg_colors).length, intent.getIntExtra("PAGES", 0));
		screen = Robolectric.buildActivity(WallpaperActivity.class, intent).setup();
		quotes = screen.get();
		TestSupport.advance(500);
	}

	@After
	public void tearDown() {
		screen.pause().stop().destroy();
	}

	private void tap(int item) {
		((BottomNavigationView) quotes.findViewById(R.id.bnvWallpaperSolid)).setSelectedItemId(item);
		// setSelectedItemId runs the item's listener as a tap would. The 100 ms lets any work it
		// queued on the main looper run.
		TestSupport.advance(100);
	}

	private Bitmap page() {
		// Draws page 0 off-screen with the settings current at the time of the call, so each call
		// picks up preference changes made before it.
		return WallpaperPageFragment.renderWallpaperAt(quotes, 0);
	}

	/** The first and last rows that differ from the background, or {-1, -1} for none. */
	private static int[] textRows(Bitmap bitmap) {
		// The top-left pixel is taken as the background, so the text must never reach that corner.
		int background = bitmap.getPixel(0, 0);
		int top = -1;
		int bottom = -1;
		for (int y = 0; y < bitmap.getHeight(); y++) {
			// Only every second column is sampled, which halves the work. A stroke one pixel wide
			// that lies only in odd columns would be missed.
			for (int x = 0; x < bitmap.getWidth(); x += 2) {
				if (bitmap.getPixel(x, y) != background) {
					// top keeps the first matching row, and bottom moves down with each later
					// match.
					top = top < 0 ? y : top;
					bottom = y;
					break;
				}
			}
		}
		return new int[]{top, bottom};
	}

	private void quote(String id) {
		// apply updates the in-memory preferences at once, so the next render sees the new id.
		context.getSharedPreferences(PrefKeys.PREFS_NAME, 0).edit().putString(PrefKeys.QUOTE_ID, id).apply();
	}

	@Test
	public void pagesAreColoursWithTheQuoteCentredAndItsAuthorBelow() throws Exception {
		assertEquals(WallpaperPageFragment.backgroundColors.length, quotes.pager.getAdapter().getCount());
		ImageView shown = quotes.pager.getChildAt(0).findViewById(R.id.ivWallpaper);
		Bitmap bitmap = ((BitmapDrawable) shown.getDrawable()).getBitmap();
		// The pages shown are 1080×1920 bitmaps.
		assertEquals(1080, bitmap.getWidth());
		assertEquals(1920, bitmap.getHeight());
		assertEquals(Color.parseColor(WallpaperPageFragment.backgroundColors[0]), page().getPixel(0, 0));
		TestSupport.screenshot(quotes, "quotes");

		int[] withAuthor = textRows(page());
		// With an author line the text block sits below centre: bottom minus the mirror of top
		// must exceed 20. For example, top 800 and bottom 1200 give 1200 − (1920 − 800) = 80.
		assertTrue(withAuthor[1] - (1920 - withAuthor[0]) > 20);
		quote("5");
		int[] noAuthor = textRows(page());
		// The test expects quote 5 to draw as a centred block, with top + bottom within 20 of
		// 1920. For example, 900 + 1010 = 1910 passes.
		assertTrue(Math.abs(noAuthor[0] + noAuthor[1] - 1920) < 20);
	}

	@Test
	public void saveStoresTheCurrentPageAsJpeg() {
		tap(R.id.mnuDownload);
		// The one stored entry plus the saved page make 2, and the new entry is last.
		assertEquals(2, ImageStore.getInstance(context).getCount());
		File saved = new File(ImageStore.getInstance(context).getImages().get(1).path);
		assertEquals(new File(AppUtils.getSaveFolder(context)), saved.getParentFile());
		// The saved JPEG keeps the full width of 1080.
		assertEquals(1080, BitmapFactory.decodeFile(saved.getPath()).getWidth());
		assertEquals(context.getString(R.string.added_to_wallpapers), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void refreshDrawsARandomQuoteAndKeepsIt() {
		// A refresh picks a quote at random and may pick quote 1 again, so it is tapped until the
		// id changes, at most 30 times. An unset id reads as the default "1", the same value as
		// quote 1.
		for (int i = 0; i < 30 && "1".equals(context.getSharedPreferences(PrefKeys.PREFS_NAME, 0).getString(PrefKeys.QUOTE_ID, "1")); i++) {
			tap(R.id.mnuQuotesRefresh);
		}
		String current = context.getSharedPreferences(PrefKeys.PREFS_NAME, 0).getString(PrefKeys.QUOTE_ID, "1");
		assertNotEquals("1", current);
		// Rendering must keep the stored id and must not draw a new quote.
		page();
		assertEquals(current, context.getSharedPreferences(PrefKeys.PREFS_NAME, 0).getString(PrefKeys.QUOTE_ID, "1"));
	}

	@Test
	public void hidingTheQuoteDrawsBareColoursAndDisablesTheFontItems() {
		BottomNavigationView menu = quotes.findViewById(R.id.bnvWallpaperSolid);
		tap(R.id.mnuQuotes);
		// The item switches its title between show and hide.
		assertEquals(context.getString(R.string.show_quote), menu.getMenu().findItem(R.id.mnuQuotes).getTitle());
		ImageView shown = quotes.pager.getChildAt(0).findViewById(R.id.ivWallpaper);
		// -1 means no row differs from the background, so no text was drawn.
		assertEquals(-1, textRows(((BitmapDrawable) shown.getDrawable()).getBitmap())[0]);
		tap(R.id.mnuFontSize);
		// While the quote is hidden, the font size panel stays closed and the font item leaves the
		// index at 0.
		assertEquals(View.GONE, quotes.findViewById(R.id.llFontSize).getVisibility());
		tap(R.id.mnuFont);
		assertEquals(0, (int) org.robolectric.util.ReflectionHelpers.getStaticField(WallpaperPageFragment.class, "fontIndex"));

		tap(R.id.mnuQuotes);
		assertEquals(context.getString(R.string.hide_quote), menu.getMenu().findItem(R.id.mnuQuotes).getTitle());
		shown = quotes.pager.getChildAt(0).findViewById(R.id.ivWallpaper);
		assertFalse(textRows(((BitmapDrawable) shown.getDrawable()).getBitmap())[0] == -1);
	}

	@Test
	public void fontSizeIsStoredAndRedrawsLarger() throws Exception {
		int[] before = textRows(page());
		tap(R.id.mnuFontSize);
		assertEquals(View.VISIBLE, quotes.findViewById(R.id.llFontSize).getVisibility());
		TestSupport.screenshot(quotes, "quotes-font-size");
		((SeekBar) quotes.findViewById(R.id.sbFontSize)).setProgress(60);
		assertEquals(60, PrefKeys.getInt(context, PrefKeys.TEXT_SIZE, 0));
		int[] after = textRows(page());
		assertTrue(after[1] - after[0] > before[1] - before[0]);
		quotes.findViewById(R.id.ivClose).performClick();
		assertEquals(View.GONE, quotes.findViewById(R.id.llFontSize).getVisibility());
	}

	@Test
	public void fontItemMovesToTheNextFontAndWraps() {
		Bitmap first = page();
		// One tap per font steps the index 1, 2 and so on, then back to 0 by modulo, so the final
		// render matches the first.
		for (int i = 1; i <= AppUtils.fonts.size(); i++) {
			tap(R.id.mnuFont);
			assertEquals(i % AppUtils.fonts.size(), (int) org.robolectric.util.ReflectionHelpers.getStaticField(WallpaperPageFragment.class, "fontIndex"));
			if (i == 1) {
				// Only the first change is checked for a visible difference.
				assertFalse(first.sameAs(page()));
			}
		}
		assertTrue(first.sameAs(page()));

		// Back from the quotes viewer starts the main screen.
		quotes.onBackPressed();
		assertEquals(NewMainActivity.class.getName(), shadowOf(quotes).getNextStartedActivity().getComponent().getClassName());
	}
}
