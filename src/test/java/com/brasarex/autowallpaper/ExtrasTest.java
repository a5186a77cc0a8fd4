/*
 * Exercises the main screen's extra features, each test starting NewMainActivity afresh through
 * start and reading stored preferences, the latest open dialog, toasts and started intents. setUp
 * seeds one stored image before any start. browser makes a VIEW intent for one exact URL
 * resolvable, so tests can show both outcomes: a toast when no app answers a link and a started
 * intent when one does. The rate and ad tests build on what earlier starts in the same test left
 * behind, so the order of starts and presses matters.
 */
package com.brasarex.autowallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import data.ImageStore;
import prefs.PrefKeys;
import server.LocalServer;

/** The main screen's extras: rate prompt, update check, navigation sheet, exit dialog and ads. */
@RunWith(RobolectricTestRunner.class)
public class ExtrasTest {
	private Context context;

	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
		context = RuntimeEnvironment.getApplication();
		ImageStore.getInstance(context).addImage("/nothing.png");
	}

	private static NewMainActivity start() {
		NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
		// Moves the clock 100 ms so that dialogs and views posted during start-up are in place
		// before the test looks.
		TestSupport.advance(100);
		return main;
	}

	private static AlertDialog dialog() {
		// Returns null when the latest dialog is not an AlertDialog or has been dismissed, so
		// tests can assert that no prompt is open.
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : null;
	}

	private static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// The clock is advanced after the click so work the button posts has run before the test
		// checks preferences or intents.
		TestSupport.advance(100);
	}

	/** Lets a browser answer the URL. */
	private void browser(String url) {
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "browser.Main";
		// Only an intent with this exact URL resolves; any other URL still finds no app.
		shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), browser);
	}

	@Test
	public void rateIsAskedOnTheTenthStartAndRateOrNeverStopsIt() {
		// Starting from 8, this start only raises the count to 9 and shows no prompt.
		PrefKeys.putInt(context, PrefKeys.RATE_COUNT, 8);
		start();
		assertNull(dialog());
		assertEquals(9, PrefKeys.getInt(context, PrefKeys.RATE_COUNT, 0));
		// The start after that, the tenth, shows the rate prompt.
		start();
		assertEquals(context.getString(R.string.rate_the_app_msg), ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
		// Neutral postpones: the count goes back to 0, so the prompt returns after later starts.
		press(dialog(), DialogInterface.BUTTON_NEUTRAL);
		assertEquals(0, PrefKeys.getInt(context, PrefKeys.RATE_COUNT, -5));

		PrefKeys.putInt(context, PrefKeys.RATE_COUNT, 9);
		NewMainActivity main = start();
		// Positive with no app to open the store page shows strNoApp, yet still sets the count to
		// -1.
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(context.getString(R.string.strNoApp), ShadowToast.getTextOfLatestToast());
		assertEquals(-1, PrefKeys.getInt(context, PrefKeys.RATE_COUNT, 0));
		// At -1 a start leaves the count unchanged, so the prompt never comes back.
		start();
		assertEquals(-1, PrefKeys.getInt(context, PrefKeys.RATE_COUNT, 0));

		browser(context.getString(R.string.strAppUrl));
		PrefKeys.putInt(context, PrefKeys.RATE_COUNT, 9);
		main = start();
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		// Once a browser answers the app URL, positive opens that URL.
		assertEquals(context.getString(R.string.strAppUrl), shadowOf(main).getNextStartedActivity().getDataString());

		PrefKeys.putInt(context, PrefKeys.RATE_COUNT, 9);
		start();
		// Negative, never, also sets the count to -1.
		press(dialog(), DialogInterface.BUTTON_NEGATIVE);
		assertEquals(-1, PrefKeys.getInt(context, PrefKeys.RATE_COUNT, 0));
	}

	@Test
	public void updateCheckAsksOnlyWhenTheServerHasANewerVersion() throws Exception {
		NewMainActivity main = start();
		// A real two-second sleep gives the version check, which is not driven by the test clock,
		// time to finish; the clock advance then runs anything it posted.
		Thread.sleep(2000);
		TestSupport.advance(100);
		// With no local server set up, no update prompt appears.
		assertNull(dialog());

		LocalServer newer = new LocalServer(new java.io.File("target"), 0, 2);
		try {
			newer.pointAppHere();
			browser(context.getString(R.string.strAppUrl));
			main = start();
			// Polled because the prompt appears only after the check against the local server
			// completes.
			assertTrue(TestSupport.await(() -> dialog() != null));
			assertEquals(context.getString(R.string.app_version_check_msg), ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
			press(dialog(), DialogInterface.BUTTON_POSITIVE);
			assertEquals(context.getString(R.string.strAppUrl), shadowOf(main).getNextStartedActivity().getDataString());
		} finally {
			// Stopped in finally so the server does not outlive a failing test.
			newer.stop();
		}
	}

	@Test
	public void navigationSheetSharesTheAppAndOpensItsPage() {
		NewMainActivity main = start();
		// The bottom app bar's navigation button is read from its private mNavButtonView field,
		// since the test clicks that button to open the sheet.
		View navigation = ReflectionHelpers.getField(main.findViewById(R.id.bottomAppBar), "mNavButtonView");
		navigation.performClick();
		TestSupport.advance(500);
		// The sheet is looked up under the fragment tag "TAG".
		Fragment sheet = main.getSupportFragmentManager().findFragmentByTag("TAG");
		NavigationView menu = sheet.getView().findViewById(R.id.navigationView);

		menu.getMenu().performIdentifierAction(R.id.action_share, 0);
		Intent chooser = shadowOf(main).getNextStartedActivity();
		// Share starts a chooser, and the wrapped share intent carries the share label, a space
		// and the app URL as its text.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(context.getString(R.string.action_share) + " " + context.getString(R.string.strAppUrl), share.getStringExtra(Intent.EXTRA_TEXT));

		menu.getMenu().performIdentifierAction(R.id.action_rate, 0);
		// Rate from the sheet shows strNoApp until a browser can open the app URL, then opens it.
		assertEquals(context.getString(R.string.strNoApp), ShadowToast.getTextOfLatestToast());
		browser(context.getString(R.string.strAppUrl));
		menu.getMenu().performIdentifierAction(R.id.action_rate, 0);
		assertEquals(context.getString(R.string.strAppUrl), shadowOf(main).getNextStartedActivity().getDataString());
	}

	@Test
	public void backShowsTheExitDialogWithTheOtherApp() {
		NewMainActivity main = start();
		main.onBackPressed();
		AlertDialog exit = dialog();
		assertEquals(context.getString(R.string.other_app_title), ((TextView) exit.findViewById(R.id.tvOtherAppTitle)).getText().toString());
		assertEquals(context.getString(R.string.other_app_desc), ((TextView) exit.findViewById(R.id.tvOtherAppDesc)).getText().toString());
		exit.findViewById(R.id.btnCancel).performClick();
		// Cancel only dismisses the exit dialog.
		assertFalse(exit.isShowing());

		main.onBackPressed();
		dialog().findViewById(R.id.btnDownload).performClick();
		// Download shows no_browser_app until the other app's URL can be opened, then opens that
		// URL.
		assertEquals(context.getString(R.string.no_browser_app), ShadowToast.getTextOfLatestToast());
		browser(context.getString(R.string.other_app_url));
		main.onBackPressed();
		dialog().findViewById(R.id.btnDownload).performClick();
		assertEquals(context.getString(R.string.other_app_url), shadowOf(main).getNextStartedActivity().getDataString());

		main.onBackPressed();
		dialog().findViewById(R.id.btnExit).performClick();
		// Exit starts ExitActivity, which the test expects to be finishing right after create.
		Intent exitIntent = shadowOf(main).getNextStartedActivity();
		assertEquals(ExitActivity.class.getName(), exitIntent.getComponent().getClassName());
		assertTrue(Robolectric.buildActivity(ExitActivity.class, exitIntent).create().get().isFinishing());
	}

	@Test
	public void adCountdownShowsOnTheSecondStartAndEverySeventhAfter() {
		// Index 0 is never set and stays false; indexes 1 to 9 hold the result of each start.
		boolean[] shown = new boolean[10];
		for (int i = 1; i <= 9; i++) {
			NewMainActivity main = start();
			shown[i] = main.findViewById(R.id.pbAds).getVisibility() == View.VISIBLE;
			if (shown[i]) {
				assertEquals(View.VISIBLE, main.findViewById(R.id.tvAds).getVisibility());
				// Three seconds of clock time hide both the progress bar and its text.
				TestSupport.advance(3000);
				assertEquals(View.GONE, main.findViewById(R.id.pbAds).getVisibility());
				assertEquals(View.GONE, main.findViewById(R.id.tvAds).getVisibility());
			}
		}
		// The ad countdown shows on start 2 and then on start 9, seven starts later, and on no
		// other start.
		assertTrue(java.util.Arrays.equals(new boolean[]{false, false, true, false, false, false, false, false, false, true}, shown));
	}

	@Test
	public void interstitialOpensTheAdThatClosesOnlyAfterSixSeconds() {
		// Resets the ad counter stored under ADCOUNT_KEY so that opening the viewer below starts
		// the ad screen.
		PrefKeys.putInt(context, "ADCOUNT_KEY", 0);
		WallpaperActivity viewer = Robolectric.buildActivity(WallpaperActivity.class,
				new Intent(context, WallpaperActivity.class).putExtra("PAGES", 1).putExtra("SHOWLOCAL", true)).setup().get();
		Intent adIntent = shadowOf(viewer).getNextStartedActivity();
		assertEquals(AdRectangleActivity.class.getName(), adIntent.getComponent().getClassName());

		ActivityController<AdRectangleActivity> controller = Robolectric.buildActivity(AdRectangleActivity.class, adIntent).setup();
		AdRectangleActivity ad = controller.get();
		View close = ad.findViewById(R.id.tvClose);
		// Back and close are both ignored before the wait, so the ad is not finishing.
		ad.onBackPressed();
		close.performClick();
		assertFalse(ad.isFinishing());
		// After six seconds the close view is visible, and clicking it finishes the ad with
		// RESULT_OK.
		TestSupport.advance(6000);
		assertEquals(View.VISIBLE, close.getVisibility());
		close.performClick();
		assertTrue(ad.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(ad).getResultCode());
	}
}
