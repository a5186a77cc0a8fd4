/*
 * Follows the launch flow. Splash_Screen plays a video and routes on its completion or error,
 * IntroActivity records that the intro is done, and the flow ends at NewMainActivity. No video
 * plays under Robolectric, so the video's listeners are called directly through the VideoView
 * shadow. Each step reads the next started intent, and the test then builds that screen by hand.
 * Screenshots are saved only where a name is given.
 */
package com.brasarex.autowallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import prefs.PrefKeys;

/** The start: splash, intro on the first run, then the main screen. Saves a PNG of each screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
	}

	private static Splash_Screen startSplash(String screenshot) throws Exception {
		Splash_Screen splash = Robolectric.buildActivity(Splash_Screen.class).setup().get();
		// A null name skips the screenshot.
		if (screenshot != null) {
			TestSupport.screenshot(splash, screenshot);
		}
		return splash;
	}

	private static String next(android.app.Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent.getComponent().getClassName();
	}

	@Test
	public void firstStartGoesFromSplashThroughIntroToMain() throws Exception {
		Splash_Screen splash = startSplash("1-splash");
		VideoView video = splash.findViewById(R.id.vvSplash);
		// When the video completes and INTRO_DONE is unset, the splash opens the intro and
		// finishes itself.
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		assertEquals(IntroActivity.class.getName(), next(splash));
		assertTrue(splash.isFinishing());

		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		TestSupport.screenshot(intro, "2-intro");
		// Start stores INTRO_DONE, so later launches skip the intro.
		intro.findViewById(R.id.btnStart).performClick();
		Context context = RuntimeEnvironment.getApplication();
		assertTrue(context.getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE).getBoolean(PrefKeys.INTRO_DONE, false));
		assertEquals(NewMainActivity.class.getName(), next(intro));

		NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
		TestSupport.advance(500);
		TestSupport.screenshot(main, "3-main");
		RecyclerView grid = main.findViewById(R.id.rvImages);
		assertEquals(0, grid.getAdapter().getItemCount());
		// With an empty store the count reads "0 wallpapers" and the folder option is already
		// shown.
		assertEquals("0 wallpapers", ((TextView) main.findViewById(R.id.SelWallpaper)).getText().toString());
		assertEquals(View.VISIBLE, main.findViewById(R.id.bottomAppBar).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.llFolder).getVisibility());
	}

	@Test
	public void laterStartGoesStraightToMain() throws Exception {
		// With INTRO_DONE set before the splash, the splash sends the user straight to the main
		// screen.
		RuntimeEnvironment.getApplication().getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE)
				.edit().putBoolean(PrefKeys.INTRO_DONE, true).apply();
		Splash_Screen splash = startSplash(null);
		shadowOf((VideoView) splash.findViewById(R.id.vvSplash)).getOnCompletionListener().onCompletion(null);
		assertEquals(NewMainActivity.class.getName(), next(splash));
	}

	@Test
	public void failedVideoOpensSplashActivityWhichRoutesOn() throws Exception {
		Splash_Screen splash = startSplash(null);
		// An error from the video opens SplashActivity instead. After 2 s that screen routes as
		// the splash would, here to the intro because INTRO_DONE is unset.
		shadowOf((VideoView) splash.findViewById(R.id.vvSplash)).getOnErrorListener().onError(null, 1, 0);
		assertEquals(SplashActivity.class.getName(), next(splash));

		SplashActivity fallback = Robolectric.buildActivity(SplashActivity.class).setup().get();
		TestSupport.advance(2000);
		assertEquals(IntroActivity.class.getName(), next(fallback));
		assertTrue(fallback.isFinishing());
	}
}
