/*
 * Tests the settings screen through the shared preferences it writes. setUp resets the store and
 * the server and keeps a handle on the preferences. Each test can then write values before open
 * starts SettingsActivity and read them back afterwards. toggle clicks a switch as a user would
 * and returns it, so a test can see whether the click was refused. The language test sends its
 * choice from LanguageActivity back as a result, then starts new activities to check the language
 * is applied. The live wallpaper test changes WallpaperManager's state between two launches of the
 * screen.
 */
package com.brasarex.autowallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.brasarex.autowallpaper.common.LiveWallpaperService;
import com.google.android.material.bottomappbar.BottomAppBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import data.ImageStore;
import prefs.PrefKeys;

/** Settings: the auto-change switches and refresh time, the language, and the live wallpaper button. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private Context context;
	/**
	 * The same file the app uses, via PrefKeys.PREFS_NAME, so writes made here are seen by the
	 * screens.
	 */
	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
		context = RuntimeEnvironment.getApplication();
		prefs = context.getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
	}

	private static SettingsActivity open() {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		// 100 ms of looper time after setup lets queued work finish before views are read.
		TestSupport.advance(100);
		return settings;
	}

	private static Switch toggle(Activity screen, int id) {
		Switch button = screen.findViewById(id);
		// performClick flips the Switch and fires its listener. The screen may flip it back, and
		// the returned switch shows the outcome.
		button.performClick();
		return button;
	}

	@Test
	public void bottomBarOpensSettingsAndBackReturns() {
		// A path with no file behind it gives the main screen one stored entry.
		ImageStore.getInstance(context).addImage("/nothing.png");
		NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
		((BottomAppBar) main.findViewById(R.id.bottomAppBar)).getMenu().performIdentifierAction(R.id.action_settings, 0);
		assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
		SettingsActivity settings = open();
		settings.onBackPressed();
		// Back from settings starts the main screen again.
		assertEquals(NewMainActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void switchesShowAndStoreTheKeysTheLiveWallpaperReads() {
		ImageStore.getInstance(context).addImage("/nothing.png");
		// Sets screen-on to off, the interval to 7 and the unit to index 2. CHANGE_ENABLED is left
		// unset, yet its switch shows on.
		prefs.edit().putBoolean(PrefKeys.CHANGE_ON_SCREEN_ON, false).putInt(PrefKeys.INTERVAL, 7).putInt(PrefKeys.INTERVAL_UNIT, 2).apply();
		SettingsActivity settings = open();
		assertFalse(((Switch) settings.findViewById(R.id.swUnlock)).isChecked());
		assertTrue(((Switch) settings.findViewById(R.id.swEnable)).isChecked());
		assertEquals("7", ((TextView) settings.findViewById(R.id.txtTime)).getText().toString());
		assertEquals(2, ((Spinner) settings.findViewById(R.id.spTimeUnit)).getSelectedItemPosition());

		// One image is stored, so no click is refused. Each switch flips once, and each key
		// checked below reads back the value the flipped switch shows.
		toggle(settings, R.id.swEnable);
		toggle(settings, R.id.swUnlock);
		toggle(settings, R.id.swShuffle);
		toggle(settings, R.id.swDoubleTap);
		toggle(settings, R.id.swSwipeDelete);
		((Spinner) settings.findViewById(R.id.spTimeUnit)).setSelection(1);
		// The advance lets the spinner's selection listener run before the unit is checked.
		TestSupport.advance(100);
		assertFalse(prefs.getBoolean(PrefKeys.CHANGE_ENABLED, true));
		assertTrue(prefs.getBoolean(PrefKeys.CHANGE_ON_SCREEN_ON, false));
		assertTrue(prefs.getBoolean(PrefKeys.SHUFFLE, false));
		assertFalse(prefs.getBoolean(PrefKeys.DOUBLE_TAP_ENABLED, true));
		assertFalse(prefs.getBoolean(PrefKeys.SWIPE_ENABLED, true));
		assertEquals(1, prefs.getInt(PrefKeys.INTERVAL_UNIT, 0));

		// Clicking the time opens a picker that runs from 1 to 59. Cancelling after choosing 12
		// leaves 7 stored.
		settings.findViewById(R.id.txtTime).performClick();
		android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		NumberPicker picker = dialog.findViewById(R.id.npTime);
		assertEquals(1, picker.getMinValue());
		assertEquals(59, picker.getMaxValue());
		picker.setValue(12);
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		TestSupport.advance(100);
		assertEquals(7, prefs.getInt(PrefKeys.INTERVAL, 0));
		// The description text opens the same dialog. OK stores 12 and updates the number shown.
		settings.findViewById(R.id.txtTimeDesc).performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		((NumberPicker) dialog.findViewById(R.id.npTime)).setValue(12);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.advance(100);
		assertEquals(12, prefs.getInt(PrefKeys.INTERVAL, 0));
		assertEquals("12", ((TextView) settings.findViewById(R.id.txtTime)).getText().toString());
	}

	@Test
	public void withNoImagesSwitchingOnIsRefused() {
		// All four switches start off, and the store is empty.
		prefs.edit().putBoolean(PrefKeys.CHANGE_ENABLED, false).putBoolean(PrefKeys.CHANGE_ON_SCREEN_ON, false)
				.putBoolean(PrefKeys.DOUBLE_TAP_ENABLED, false).putBoolean(PrefKeys.SWIPE_ENABLED, false).apply();
		SettingsActivity settings = open();
		int[] switches = {R.id.swEnable, R.id.swUnlock, R.id.swDoubleTap, R.id.swSwipeDelete};
		String[] keys = {PrefKeys.CHANGE_ENABLED, PrefKeys.CHANGE_ON_SCREEN_ON, PrefKeys.DOUBLE_TAP_ENABLED, PrefKeys.SWIPE_ENABLED};
		for (int i = 0; i < switches.length; i++) {
			// The toasts are cleared each round, so the toast checked is the one from this click.
			ShadowToast.reset();
			// With no images, each click is refused: the switch stays off, its key is never
			// written true, and the selctoneimg toast appears. The key name is passed as the
			// assertion message.
			assertFalse(toggle(settings, switches[i]).isChecked());
			assertFalse(keys[i], prefs.getBoolean(keys[i], true));
			assertEquals(context.getString(R.string.selctoneimg), ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void chosenLanguageReachesEveryBaseActivity() {
		SettingsActivity settings = open();
		TextView language = settings.findViewById(R.id.tvLanguage);
		assertEquals("English", language.getText().toString());
		language.performClick();
		// The language row starts LanguageActivity for a result.
		Intent request = shadowOf(settings).getNextStartedActivityForResult().intent;
		assertEquals(LanguageActivity.class.getName(), request.getComponent().getClassName());

		LanguageActivity languages = Robolectric.buildActivity(LanguageActivity.class, request).setup().get();
		// The list of names is the first child of the content view.
		ListView names = (ListView) ((ViewGroup) languages.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("Español", names.getAdapter().getItem(1));
		// Position 1 is Español. Picking it stores "es" and finishes the list screen.
		shadowOf(names).performItemClick(1);
		assertEquals("es", prefs.getString(PrefKeys.LANGUAGE, ""));
		assertTrue(languages.isFinishing());
		// The OK result is handed to the settings screen by hand.
		shadowOf(settings).receiveResult(request, Activity.RESULT_OK, null);

		// A new settings screen shows Spanish text, so the stored language is applied when a
		// screen is created.
		SettingsActivity spanish = open();
		assertEquals("Español", ((TextView) spanish.findViewById(R.id.tvLanguage)).getText().toString());
		assertEquals("Cambiar automáticamente", ((Switch) spanish.findViewById(R.id.swEnable)).getText().toString());
		// CreateWallpaperActivity is given one stored image first, then checked for the Spanish
		// crop title.
		ImageStore.getInstance(context).addImage("/nothing.png");
		CreateWallpaperActivity create = Robolectric.buildActivity(CreateWallpaperActivity.class).setup().get();
		assertEquals("Recortar", ((com.google.android.material.bottomnavigation.BottomNavigationView) create.findViewById(R.id.bnvCreateWallpaper)).getMenu().findItem(R.id.mnuCrop).getTitle());
	}

	@Test
	public void liveWallpaperButtonSetsTheSplashAndOpensThePreview() throws Exception {
		SettingsActivity settings = open();
		// The button opens the live wallpaper picker aimed at LiveWallpaperService and sets a
		// system wallpaper bitmap off the main thread. That is why await polls the looper until
		// the bitmap appears.
		settings.findViewById(R.id.tvSetWallpaper).performClick();
		Intent preview = shadowOf(settings).getNextStartedActivity();
		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, preview.getAction());
		assertEquals(new ComponentName(settings, LiveWallpaperService.class), preview.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
		assertTrue(TestSupport.await(() -> shadowOf(WallpaperManager.getInstance(context)).getBitmap(WallpaperManager.FLAG_SYSTEM) != null));

		// Robolectric needs this permission before the service can be made the active wallpaper.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.SET_WALLPAPER_COMPONENT");
		WallpaperManager.getInstance(context).setWallpaperComponent(new ComponentName(context, LiveWallpaperService.class));
		// Opened again with the service active, the button shows a warning: the not_working_msg
		// text, the warning_hint background and a drawable on its left.
		settings = open();
		TextView button = settings.findViewById(R.id.tvSetWallpaper);
		assertEquals(context.getString(R.string.not_working_msg), button.getText().toString());
		assertEquals(context.getColor(R.color.warning_hint), ((ColorDrawable) button.getBackground()).getColor());
		assertTrue(button.getCompoundDrawables()[0] != null);
	}
}
