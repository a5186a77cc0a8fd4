/*
 * Drives the wallpaper-creation screen under Robolectric, reaching it the way a user does. setUp
 * opens the main screen, clicks its create button and builds CreateWallpaperActivity from the
 * intent that click started. Each test then selects bottom-navigation items through tap and reads
 * the outcome back from the root layout's background, the draggable text view, toasts, started
 * intents and the image store. The store is seeded with one path before the main screen starts, so
 * the save test expects a second entry. Native graphics mode is used so that written images decode
 * and their pixels and widths can be read.
 */
package com.brasarex.autowallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.brasarex.autowallpaper.common.ColorPicker;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import app.wallpaper.ui.AppUtils;
import data.ImageStore;

/** Creating a wallpaper: colours, an image with its crop, text, save and back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreateWallpaperTest {
	private Context context;
	private CreateWallpaperActivity create;

	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
		context = RuntimeEnvironment.getApplication();
		// Seeds one stored path before the main screen is built, so the store already holds one
		// entry; the save test counts up from this one.
		ImageStore.getInstance(context).addImage("/nothing.png");
		NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
		main.findViewById(R.id.fabCreate).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		// Checks that the create button led to the creation screen, then builds that screen from
		// the same intent so any extras it carries reach the activity.
		assertEquals(CreateWallpaperActivity.class.getName(), intent.getComponent().getClassName());
		create = Robolectric.buildActivity(CreateWallpaperActivity.class, intent).setup().get();
		// Moves the clock 200 ms so that work posted with a delay during start-up has run before a
		// test inspects the screen.
		TestSupport.advance(200);
	}

	/**
	 * Selects by item id instead of clicking a view, which runs the navigation view's selection
	 * handling as a user's tap would.
	 */
	private void tap(int item) {
		((BottomNavigationView) create.findViewById(R.id.bnvCreateWallpaper)).setSelectedItemId(item);
	}

	private int background() {
		// The cast holds only while the background is a plain colour; once a picked image is the
		// background it would throw, so image tests check for BitmapDrawable instead.
		return ((ColorDrawable) create.findViewById(R.id.clMain).getBackground()).getColor();
	}

	private TextView text() {
		return create.findViewById(R.id.tvTextToDrag);
	}

	@Test
	public void startsOnAShuffledColourAndTheColourItemCycles() {
		String[] colors = context.getResources().getStringArray(R.array.bg_colors);
		// The starting colour must come from the bg_colors resource, and the screen must open on
		// the first entry of the shuffled order.
		assertTrue(Arrays.asList(colors).contains(CreateWallpaperActivity.shuffledColors[0]));
		assertEquals(Color.parseColor(CreateWallpaperActivity.shuffledColors[0]), background());
		// The first press of the colour item leaves the colour at index 0 and only the second
		// press moves to index 1.
		tap(R.id.mnuColor);
		assertEquals(Color.parseColor(CreateWallpaperActivity.shuffledColors[0]), background());
		tap(R.id.mnuColor);
		assertEquals(Color.parseColor(CreateWallpaperActivity.shuffledColors[1]), background());
		// With no image picked yet, crop is refused with a toast.
		tap(R.id.mnuCrop);
		assertEquals(context.getString(R.string.crop_not_available), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pickedImageBecomesTheBackgroundAndItsCropIsSaved() throws Exception {
		// Registers the test media provider under the "media" authority so the MediaStore insert
		// below and the app's later lookups of that uri have a provider to answer them.
		Robolectric.buildContentProvider(TestMediaProvider.class).create("media");
		File picture = TestSupport.writeImage(new File(context.getExternalFilesDir(null), "DCIM/sea.png"), 160, 160, Color.CYAN);
		ContentValues row = new ContentValues();
		// The _data column carries the real file path, which is what lets this pick be cropped and
		// saved by name later, unlike the document pick further down.
		row.put("_data", picture.getPath());
		row.put("_display_name", "sea.png");
		Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);

		tap(R.id.mnuImage);
		ShadowActivity.IntentForResult picker = shadowOf(create).getNextStartedActivityForResult();
		// Answers the picker request that the image item started with the MediaStore uri, as if
		// the user had chosen it.
		shadowOf(create).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(uri));
		assertEquals(context.getString(R.string.crop_msg), ShadowToast.getTextOfLatestToast());
		// Polled because the background is expected to become a bitmap some time after the result
		// is delivered, not necessarily at once.
		assertTrue(TestSupport.await(() -> create.findViewById(R.id.clMain).getBackground() instanceof BitmapDrawable));

		tap(R.id.mnuCrop);
		ShadowActivity.IntentForResult crop = shadowOf(create).getNextStartedActivityForResult();
		// Runs the crop activity itself on the app's crop intent and hands its real result code
		// and data back, so the whole crop-result path runs.
		Activity cropScreen = Robolectric.buildActivity(com.yalantis.ucrop.UCropActivity.class, crop.intent).setup().get();
		shadowOf(create).receiveResult(crop.intent, shadowOf(cropScreen).getResultCode(), shadowOf(cropScreen).getResultIntent());
		File saved = new File(AppUtils.getWallpapersPath(context), "sea.png");
		// The cropped copy is saved in the wallpapers folder under the picked file's display name,
		// and the test expects it to be 90 px wide from the 160 px source.
		assertEquals(90, BitmapFactory.decodeFile(saved.getPath()).getWidth());

		// A picked document with no file path becomes the background, but has no crop.
		File document = TestSupport.writeImage(new File(context.getFilesDir(), "Documents/sun.png"), 160, 160, Color.YELLOW);
		tap(R.id.mnuImage);
		shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(FileProvider.getUriForFile(context, "com.brasarex.autowallpaper.fileprovider", document)));
		// The pixel check tells this yellow image apart from the cyan one that was already the
		// background, so the await only ends when the new pick is shown.
		assertTrue(TestSupport.await(() -> create.findViewById(R.id.clMain).getBackground() instanceof BitmapDrawable
				&& ((BitmapDrawable) create.findViewById(R.id.clMain).getBackground()).getBitmap().getPixel(5, 5) == Color.YELLOW));
		tap(R.id.mnuCrop);
		// A content uri from FileProvider has no file path row, so crop stays unavailable even
		// though an image is shown.
		assertEquals(context.getString(R.string.crop_not_available), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void textEditorAppliesTextSizeColourAlignmentFontAndDrag() throws Exception {
		tap(R.id.mnuText);
		// Gives the editor 100 ms to appear before its visibility is checked.
		TestSupport.advance(100);
		LinearLayout editor = create.findViewById(R.id.llDrawText);
		assertEquals(View.VISIBLE, editor.getVisibility());
		((EditText) create.findViewById(R.id.etDrawText)).setText("Hello");
		// Typing in the edit field is mirrored into the draggable text at once, with no confirm
		// step.
		assertEquals("Hello", text().getText().toString());
		TestSupport.screenshot(create, "create-text-editor");
		((SeekBar) create.findViewById(R.id.sbDrawText)).setProgress(20);
		// Progress 20 maps to 35 sp; the view reports pixels, so the expected value is scaled, for
		// example 35 px at a scaled density of 1, within half a pixel.
		assertEquals(35 * context.getResources().getDisplayMetrics().scaledDensity, text().getTextSize(), 0.5f);
		ColorPicker picker = create.findViewById(R.id.colorPicker);
		long now = SystemClock.uptimeMillis();
		// A single down event at 15% of the picker's width and 5 px from its top is enough to pick
		// a colour other than the default white.
		picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, picker.getWidth() * 0.15f, 5, 0));
		assertNotEquals(Color.WHITE, picker.getColor());
		// The text colour follows the picker without pressing done.
		assertEquals(picker.getColor(), text().getCurrentTextColor());

		create.findViewById(R.id.ivLeft).performClick();
		assertEquals(Gravity.CENTER_VERTICAL | Gravity.LEFT, text().getGravity());
		create.findViewById(R.id.ivRight).performClick();
		assertEquals(Gravity.CENTER_VERTICAL | Gravity.RIGHT, text().getGravity());
		create.findViewById(R.id.ivCenter).performClick();
		assertEquals(Gravity.CENTER, text().getGravity());
		Typeface before = text().getTypeface();
		// Each press of the font button is expected to change the typeface from the one in use.
		create.findViewById(R.id.ivFont).performClick();
		assertNotEquals(before, text().getTypeface());

		create.findViewById(R.id.ivDone).performClick();
		// Done hides the editor and brings the bottom navigation back.
		assertEquals(View.GONE, editor.getVisibility());
		assertEquals(View.VISIBLE, create.findViewById(R.id.bnvCreateWallpaper).getVisibility());

		text().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// Drags by 100 px across and 50 px down; the test expects margins of 150 and 100, not just
		// the size of the move.
		text().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 110, 60, 0));
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) text().getLayoutParams();
		assertEquals(150, params.leftMargin);
		assertEquals(100, params.topMargin);
	}

	@Test
	public void saveCapturesTheScreenIntoTheWallpapers() {
		// Saving needs no image: the screen as drawn is captured.
		tap(R.id.mnuDownload);
		// The seeded entry plus the capture make two, and the capture is the second in stored
		// order.
		assertEquals(2, ImageStore.getInstance(context).getCount());
		File saved = new File(ImageStore.getInstance(context).getImages().get(1).path);
		assertEquals(new File(AppUtils.getWallpapersPath(context)), saved.getParentFile());
		// The saved bitmap is as wide as the root layout, which shows the layout itself is what
		// gets captured.
		assertEquals(create.findViewById(R.id.clMain).getWidth(), BitmapFactory.decodeFile(saved.getPath()).getWidth());
		// After saving, the screen returns to the main screen and finishes itself.
		assertEquals(NewMainActivity.class.getName(), shadowOf(create).getNextStartedActivity().getComponent().getClassName());
		assertTrue(create.isFinishing());
	}

	@Test
	public void backClosesTheEditorFirstThenAsksToDiscard() {
		tap(R.id.mnuText);
		// The first back press only closes the open text editor.
		create.onBackPressed();
		assertEquals(View.GONE, create.findViewById(R.id.llDrawText).getVisibility());
		// With the editor closed, back asks whether to discard; the negative button discards and
		// returns to the main screen.
		create.onBackPressed();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		TestSupport.advance(100);
		assertEquals(NewMainActivity.class.getName(), shadowOf(create).getNextStartedActivity().getComponent().getClassName());
		assertTrue(create.isFinishing());
	}
}
