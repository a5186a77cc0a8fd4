/*
 * Drives the live wallpaper engine directly under Robolectric's legacy graphics, where canvas draw
 * calls are recorded as text that drawn reads back. show builds the service, creates an engine,
 * forces the framework's private mDrawingAllowed flag on and sends the surface callbacks, then
 * waits until the engine's private drawing flag clears; every later step that makes the engine
 * draw waits the same way. The engine's fields currentImagePath, canvas and drawing and its method
 * updateWallpaper are reached by name through ReflectionHelpers, so renaming any of them breaks
 * these tests. Test images are 90 by 160 files added to the store, and after predicts the next
 * image by stored order, wrapping to the first. The last tests cover the main screen's
 * set-wallpaper button, ChangeWallpaperService, which sets the system wallpaper, and
 * WallpaperService, which cancels the change alarm.
 */
package com.brasarex.autowallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.View;

import com.brasarex.autowallpaper.common.LiveWallpaperService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import data.ImageStore;
import prefs.PrefKeys;

/**
 * The live wallpaper, driven as the system would: surface, visibility, touches and time. The
 * services that set the system wallpaper and cancel its alarm.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class LiveWallpaperTest {
	private Context context;
	private SharedPreferences prefs;
	private ImageStore store;
	/**
	 * Set by show, or by the preview test, which also swaps engine between two engines;
	 * awaitDrawn, current and drawn read whichever engine this field holds.
	 */
	private LiveWallpaperService service;
	private WallpaperService.Engine engine;

	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
		context = RuntimeEnvironment.getApplication();
		prefs = context.getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
		store = ImageStore.getInstance(context);
	}

	private String image(String name, int color) throws Exception {
		// Writes a 90 by 160 image of one colour and stores its path, returning the path for
		// assertions.
		String path = TestSupport.writeImage(new File(context.getFilesDir(), name), 90, 160, color).getPath();
		store.addImage(path);
		return path;
	}

	/** Creates the engine and its surface, as the system does when the wallpaper is shown. */
	private void show() {
		service = Robolectric.buildService(LiveWallpaperService.class).create().get();
		engine = service.onCreateEngine();
		// Set before the surface callbacks so the first draw can lock a canvas; the preview test
		// covers an engine whose flag is set only later.
		ReflectionHelpers.setField(engine, "mDrawingAllowed", true);
		engine.onCreate(engine.getSurfaceHolder());
		engine.onSurfaceCreated(engine.getSurfaceHolder());
		awaitDrawn();
	}

	private void awaitDrawn() {
		// Polls until the engine's drawing flag is false; await returns false on timeout, which
		// fails the assert.
		assertTrue(TestSupport.await(() -> !(Boolean) ReflectionHelpers.getField(engine, "drawing")));
	}

	/** The stored image after the given one, in stored order. */
	private String after(String path) {
		java.util.List<app.wallpaper.ui.LocalImage> images = store.getImages();
		for (int i = 0; i < images.size(); i++) {
			if (images.get(i).path.equals(path)) {
				// The modulo wraps past the end: with three images, the one after the third is the
				// first.
				return images.get((i + 1) % images.size()).path;
			}
		}
		// A path that is not stored fails with that path as the message.
		throw new AssertionError(path);
	}

	private String current() {
		return ReflectionHelpers.getField(engine, "currentImagePath");
	}

	/** What the engine drew on the canvas it locked last. */
	private String drawn() {
		Canvas canvas = ReflectionHelpers.getField(engine, "canvas");
		// In legacy mode the shadow canvas keeps a text record of the draw calls made on it, which
		// tests search for "Bitmap".
		return shadowOf(canvas).getDescription();
	}

	private void touch(int action, float y, int pointers) {
		long now = SystemClock.uptimeMillis();
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[pointers];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
		for (int i = 0; i < pointers; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			// Pointer i sits at x = 100 + 100·i with a shared y, so two pointers land at x 100 and
			// 200.
			coords[i].x = 100 + 100 * i;
			coords[i].y = y;
		}
		// The action is passed as given, so a caller adding a second finger must encode its
		// pointer index in the action itself.
		engine.onTouchEvent(MotionEvent.obtain(now, now, action, pointers, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	private void doubleTap() {
		for (int i = 0; i < 2; i++) {
			touch(MotionEvent.ACTION_DOWN, 100, 1);
			touch(MotionEvent.ACTION_UP, 100, 1);
			// Two down-up pairs 100 ms apart, close enough in time for a double tap.
			TestSupport.advance(100);
		}
	}

	@Test
	public void drawsTheStoredImagesInOrderThenTheSplashWhenNoneIsLeft() throws Exception {
		image("a.png", Color.RED);
		image("b.png", Color.BLUE);
		image("c.png", Color.GREEN);
		// Turning change off stops the timer, so only the explicit updateWallpaper calls below
		// change the image.
		prefs.edit().putBoolean(PrefKeys.CHANGE_ENABLED, false).apply();
		show();
		assertTrue(drawn(), drawn().contains("Bitmap"));
		// Three updates over three images take the engine round the list and back to where it
		// began, checking the wrap each step.
		for (int i = 0; i < 3; i++) {
			String next = after(current());
			ReflectionHelpers.callInstanceMethod(engine, "updateWallpaper");
			awaitDrawn();
			assertEquals(next, current());
		}

		for (app.wallpaper.ui.LocalImage image : store.getImages()) {
			store.deleteImage(image.path);
		}
		ReflectionHelpers.callInstanceMethod(engine, "updateWallpaper");
		awaitDrawn();
		// With nothing stored, an update shows selctoneimg, clears the current path to "" and
		// still draws a bitmap.
		assertEquals(context.getString(R.string.selctoneimg), ShadowToast.getTextOfLatestToast());
		assertEquals("", current());
		assertTrue(drawn(), drawn().contains("Bitmap"));
	}

	@Test
	public void previewAndActiveEngineEachDrawOnTheirOwnSurfaceOnceItIsReady() throws Exception {
		String path = image("a.png", Color.RED);
		prefs.edit().putBoolean(PrefKeys.CHANGE_ENABLED, false).apply();
		service = Robolectric.buildService(LiveWallpaperService.class).create().get();
		// The preview's surface is not ready at first, so it gives no canvas.
		WallpaperService.Engine preview = service.onCreateEngine();
		// The preview engine gets its surface callbacks before its drawing flag is set, so its
		// first draw has no canvas.
		preview.onCreate(preview.getSurfaceHolder());
		preview.onSurfaceCreated(preview.getSurfaceHolder());
		TestSupport.advance(100);
		ReflectionHelpers.setField(preview, "mDrawingAllowed", true);

		engine = service.onCreateEngine();
		ReflectionHelpers.setField(engine, "mDrawingAllowed", true);
		engine.onCreate(engine.getSurfaceHolder());
		engine.onSurfaceCreated(engine.getSurfaceHolder());
		// Asks the preview to draw again now that its flag is set, while the second engine makes
		// its own first draw.
		ReflectionHelpers.callInstanceMethod(preview, "updateWallpaper");
		for (WallpaperService.Engine each : new WallpaperService.Engine[]{engine, preview}) {
			// Pointing the engine field at each engine in turn makes awaitDrawn, current and drawn
			// read that engine.
			engine = each;
			awaitDrawn();
			// With a single image stored, each engine shows that image once its surface gives a
			// canvas.
			assertEquals(path, current());
			// Its canvas was posted, so its surface gives a canvas for the next image.
			ReflectionHelpers.callInstanceMethod(each, "updateWallpaper");
			awaitDrawn();
			assertTrue(drawn(), drawn().contains("Bitmap"));
		}
	}

	@Test
	public void shuffleDrawsAnotherStoredImageEachTime() throws Exception {
		java.util.List<String> stored = java.util.Arrays.asList(image("a.png", Color.RED), image("b.png", Color.BLUE), image("c.png", Color.GREEN));
		// Shuffle is on and the timer is off, so only the explicit updates change the image.
		prefs.edit().putBoolean(PrefKeys.SHUFFLE, true).putBoolean(PrefKeys.CHANGE_ENABLED, false).apply();
		show();
		for (int i = 0; i < 20; i++) {
			String shown = current();
			ReflectionHelpers.callInstanceMethod(engine, "updateWallpaper");
			awaitDrawn();
			assertTrue(stored.contains(current()));
			// Across 20 updates each pick is a stored image and never the one already shown.
			assertNotEquals(shown, current());
		}
	}

	@Test
	public void timerChangesTheImageAfterTheRefreshTimeOnlyWhileEnabled() throws Exception {
		image("a.png", Color.RED);
		image("b.png", Color.BLUE);
		// An interval of 2 in unit 1 is expected to mean two minutes: no change at 119 s, a change
		// by 121 s.
		prefs.edit().putInt(PrefKeys.INTERVAL, 2).putInt(PrefKeys.INTERVAL_UNIT, 1).apply();
		show();
		String shown = current();
		TestSupport.advance(119000);
		assertEquals(shown, current());
		TestSupport.advance(2000);
		awaitDrawn();
		assertEquals(after(shown), current());

		// With change turned off, one update redraws, and then a full day of clock time changes
		// nothing.
		prefs.edit().putBoolean(PrefKeys.CHANGE_ENABLED, false).apply();
		ReflectionHelpers.callInstanceMethod(engine, "updateWallpaper");
		awaitDrawn();
		shown = current();
		TestSupport.advance(24 * 3600 * 1000L);
		assertEquals(shown, current());
	}

	@Test
	public void screenOnChangesTheImageOnceAfterTheScreenWentOff() throws Exception {
		image("a.png", Color.RED);
		image("b.png", Color.BLUE);
		prefs.edit().putBoolean(PrefKeys.CHANGE_ENABLED, false).apply();
		show();
		String shown = current();
		engine.onVisibilityChanged(false);
		// Hiding and showing again without the screen going off keeps the same image.
		engine.onVisibilityChanged(true);
		TestSupport.advance(100);
		assertEquals(shown, current());

		engine.onVisibilityChanged(false);
		// The screen-off broadcast while hidden makes the next show move to the next image.
		context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		TestSupport.advance(100);
		engine.onVisibilityChanged(true);
		TestSupport.advance(100);
		awaitDrawn();
		assertEquals(after(shown), current());
		engine.onVisibilityChanged(false);
		engine.onVisibilityChanged(true);
		TestSupport.advance(100);
		// Only the first show after screen-off changes the image; the next one keeps it.
		assertEquals(after(shown), current());
	}

	@Test
	public void pendingImageFromTheViewerIsDrawnWhenVisibleThenCleared() throws Exception {
		image("a.png", Color.RED);
		String chosen = image("b.png", Color.BLUE);
		prefs.edit().putBoolean(PrefKeys.CHANGE_ENABLED, false).apply();
		show();
		engine.onVisibilityChanged(false);
		// A path written to PENDING_IMAGE_PATH while hidden is drawn when the engine becomes
		// visible, and the preference is then reset to "".
		prefs.edit().putString(PrefKeys.PENDING_IMAGE_PATH, chosen).apply();
		engine.onVisibilityChanged(true);
		awaitDrawn();
		assertEquals(chosen, current());
		assertEquals("", prefs.getString(PrefKeys.PENDING_IMAGE_PATH, null));
	}

	@Test
	public void doubleTapShowsTheNextImageOrOpensTheAppWhenNoneIsStored() throws Exception {
		String first = image("a.png", Color.RED);
		String second = image("b.png", Color.BLUE);
		prefs.edit().putBoolean(PrefKeys.CHANGE_ENABLED, false).apply();
		show();
		String next = after(current());
		doubleTap();
		TestSupport.advance(100);
		awaitDrawn();
		// A double tap moves to the next stored image.
		assertEquals(next, current());

		store.deleteImage(first);
		store.deleteImage(second);
		doubleTap();
		assertEquals(context.getString(R.string.selctoneimg), ShadowToast.getTextOfLatestToast());
		// With no stored images a double tap shows selctoneimg and starts Splash_Screen, read from
		// the application's started activities.
		assertEquals(Splash_Screen.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void twoFingerSwipeDownRemovesTheCurrentImage() throws Exception {
		image("a.png", Color.RED);
		image("b.png", Color.BLUE);
		prefs.edit().putBoolean(PrefKeys.CHANGE_ENABLED, false).apply();
		show();
		String shown = current();
		String kept = after(shown);
		// The first finger goes down at y 10, a second joins as pointer index 1, and both move
		// down to y 300 and then 600.
		touch(MotionEvent.ACTION_DOWN, 10, 1);
		touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 2);
		touch(MotionEvent.ACTION_MOVE, 300, 2);
		touch(MotionEvent.ACTION_MOVE, 600, 2);
		TestSupport.advance(100);
		awaitDrawn();
		// The swipe deletes the shown image from the store, leaves the other one, toasts
		// swipe_remove_success and draws the one kept.
		assertEquals(1, store.getCount());
		assertEquals(kept, store.getImages().get(0).path);
		assertEquals(context.getString(R.string.swipe_remove_success), ShadowToast.getTextOfLatestToast());
		assertEquals(kept, current());
	}

	@Test
	public void mainScreenButtonOpensTheChooserAndHidesWhileActive() throws Exception {
		NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
		main.findViewById(R.id.tvSetWallpaper).performClick();
		// No image is stored in this test yet, so the button only shows selctoneimg.
		assertEquals(context.getString(R.string.selctoneimg), ShadowToast.getTextOfLatestToast());
		image("a.png", Color.RED);
		main.findViewById(R.id.tvSetWallpaper).performClick();
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
		// With one stored image the button opens the system live-wallpaper chooser naming this
		// service.
		assertEquals(new ComponentName(context, LiveWallpaperService.class), chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));

		// The permission must be granted before the wallpaper manager will accept a component in
		// this test.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.SET_WALLPAPER_COMPONENT");
		WallpaperManager.getInstance(context).setWallpaperComponent(new ComponentName(context, LiveWallpaperService.class));
		main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
		// A main screen started while this service is the system live wallpaper hides the button.
		assertEquals(View.GONE, main.findViewById(R.id.tvSetWallpaper).getVisibility());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void changeWallpaperServiceSetsTheNextStoredImage() throws Exception {
		image("a.png", Color.RED);
		image("b.png", Color.BLUE);
		Service changer = Robolectric.buildService(ChangeWallpaperService.class).create().get();
		WallpaperManager manager = WallpaperManager.getInstance(context);
		// Each start command sets the next stored image as the system wallpaper: red on the first
		// start and blue on the second.
		changer.onStartCommand(new Intent(), 0, 1);
		assertTrue(TestSupport.await(() -> shadowOf(manager).getBitmap(WallpaperManager.FLAG_SYSTEM) != null));
		assertEquals(Color.RED, shadowOf(manager).getBitmap(WallpaperManager.FLAG_SYSTEM).getPixel(5, 5));
		changer.onStartCommand(new Intent(), 0, 2);
		assertTrue(TestSupport.await(() -> shadowOf(manager).getBitmap(WallpaperManager.FLAG_SYSTEM).getPixel(5, 5) == Color.BLUE));
	}

	@Test
	public void wallpaperServiceIsStickyAndCancelsTheAlarmWhenDestroyed() {
		AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarms.set(AlarmManager.RTC, System.currentTimeMillis() + 60000,
				PendingIntent.getService(context, 0, new Intent(context, ChangeWallpaperService.class), 0));
		assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
		// Named in full because this app class shares its simple name with
		// android.service.wallpaper.WallpaperService, which is imported here.
		org.robolectric.android.controller.ServiceController<com.brasarex.autowallpaper.WallpaperService> controller =
				Robolectric.buildService(com.brasarex.autowallpaper.WallpaperService.class).create();
		assertEquals(Service.START_STICKY, controller.get().onStartCommand(new Intent(), 0, 1));
		controller.destroy();
		// Destroying the service cancels the change alarm, leaving none scheduled.
		assertNull(shadowOf(alarms).getNextScheduledAlarm());
	}
}
