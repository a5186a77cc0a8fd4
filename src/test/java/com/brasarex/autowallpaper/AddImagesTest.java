/*
 * Drives the main screen under Robolectric through three ways of adding wallpapers. The first is
 * photo-picker results copied into the image folder. The second is the folder picker and
 * multi-picker used when SDK_INT is 29. The third is a camera capture passed through the crop
 * screen. Each test checks what ends up in the shared ImageStore, in the image grid and in the
 * toasts, and builds its own NewMainActivity only after the store and the media provider are
 * ready.
 */
package com.brasarex.autowallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import app.wallpaper.ui.AppUtils;
import data.ImageStore;

/** Adding wallpapers: the photo picker, the folder picker below API 30, and the camera with the crop. */
@RunWith(RobolectricTestRunner.class)
public class AddImagesTest {
	private ImageStore store;
	private NewMainActivity main;

	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
		// This is the same singleton the activity uses, so the assertions read what the screen
		// stored.
		store = ImageStore.getInstance(RuntimeEnvironment.getApplication());
		// MediaStore URIs use the "media" authority, so this provider answers the inserts made by
		// picture.
		Robolectric.buildContentProvider(TestMediaProvider.class).create("media");
	}

	private void startMain() {
		main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
		TestSupport.advance(500);
	}

	/** A picture in the phone's storage, with its MediaStore row. */
	private Uri picture(String folder, String name) throws Exception {
		// Writes a 90 by 160 magenta image in the given subfolder of the app's external files
		// folder.
		File file = TestSupport.writeImage(new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), folder + "/" + name), 90, 160, Color.MAGENTA);
		ContentValues values = new ContentValues();
		values.put("_data", file.getPath());
		values.put("_display_name", name);
		// The bucket column names the folder; the two pictures written to one bucket later show as
		// "/Holidays (2)".
		values.put("bucket_display_name", folder);
		return RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	private int gridCount() {
		return ((RecyclerView) main.findViewById(R.id.rvImages)).getAdapter().getItemCount();
	}

	private ShadowActivity.IntentForResult nextForResult() {
		return shadowOf(main).getNextStartedActivityForResult();
	}

	@Test
	public void photoPickerImportsPickedImagesIntoTheImageFolder() throws Exception {
		Uri first = picture("Camera", "one.png");
		// A document the picker hands over with no file path, and one that can't be read.
		File document = TestSupport.writeImage(new File(RuntimeEnvironment.getApplication().getFilesDir(), "Documents/two.png"), 90, 160, Color.CYAN);
		// This file is served through the app's FileProvider, so the picker hands back a content
		// URI with no MediaStore row behind it.
		Uri second = FileProvider.getUriForFile(RuntimeEnvironment.getApplication(), "com.brasarex.autowallpaper.fileprovider", document);
		// This URI points at a file that is never written, so opening it fails.
		Uri gone = FileProvider.getUriForFile(RuntimeEnvironment.getApplication(), "com.brasarex.autowallpaper.fileprovider", new File(document.getParent(), "gone.png"));
		startMain();
		main.findViewById(R.id.fabGallery).performClick();
		ShadowActivity.IntentForResult picker = nextForResult();
		Intent result = new Intent().setData(first);
		// The three URIs arrive in the ClipData, as a multi-select result does, and the first one
		// is also set as the data.
		result.setClipData(android.content.ClipData.newRawUri("", first));
		result.getClipData().addItem(new android.content.ClipData.Item(second));
		result.getClipData().addItem(new android.content.ClipData.Item(gone));
		shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, result);

		// The crop hint toast shows as soon as the result is handled, before any import finishes.
		assertEquals(main.getString(R.string.crop_msg), ShadowToast.getTextOfLatestToast());
		// The import runs in the background, but the grid's list only changes on the main thread.
		Thread.sleep(300);
		// The grid is still empty after the sleep, which shows it was not updated from the import
		// thread. The await then waits until both readable images arrive.
		assertEquals(0, gridCount());
		assertTrue(TestSupport.await(() -> gridCount() == 2));
		// The unreadable URI is skipped and leaves no file and no row, so the store holds only two
		// images.
		assertFalse(new File(AppUtils.getImageFolder(main), "gone.png.jpg").exists());
		assertEquals(2, store.getCount());
		String path = store.getImages().get(0).path;
		// Imported copies are named after the URI's last path segment plus ".jpg", and the first
		// picked image is stored first.
		assertEquals(new File(AppUtils.getImageFolder(main), first.getLastPathSegment() + ".jpg").getAbsolutePath(), path);
		assertTrue(new File(path).length() > 0);
		assertEquals("2 wallpapers", ((TextView) main.findViewById(R.id.SelWallpaper)).getText().toString());
	}

	@Test
	public void belowApi30TheFolderPickerAndMultiPickerImport() throws Exception {
		// Below API 30 the screen asks for the storage permission and uses the folder picker
		// instead of the photo picker.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
		try {
			Uri picked = picture("Holidays", "beach.png");
			picture("Holidays", "hills.png");
			startMain();
			main.findViewById(R.id.fabGallery).performClick();
			// Without the permission, a click asks for it under code 101, as
			// AppUtils.requestStoragePermission does.
			assertEquals(101, shadowOf(main).getLastRequestedPermission().requestCode);

			// A row is added before the grant, and the grid count of 1 then shows that granting
			// reloads the grid from the store. The row is deleted again right after.
			store.addImage(BitmapFactory.class.getName());
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
			main.onRequestPermissionsResult(101, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
					new int[]{PackageManager.PERMISSION_GRANTED});
			assertEquals(1, gridCount());
			store.deleteImage(BitmapFactory.class.getName());

			main.findViewById(R.id.fabGallery).performClick();
			AlertDialog folders = (AlertDialog) ShadowDialog.getLatestDialog();
			// The two pictures written to Holidays appear as one folder entry with their count.
			assertEquals("/Holidays (2)", folders.getListView().getAdapter().getItem(0));
			shadowOf(folders).clickOnItem(0);
			ShadowActivity.IntentForResult multiPicker = nextForResult();
			assertEquals("luminous.ACTION_MULTIPLE_PICK", multiPicker.intent.getAction());
			assertEquals(200, multiPicker.requestCode);
			String folder = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "Holidays").getPath();
			assertEquals(folder, multiPicker.intent.getStringExtra("path"));

			shadowOf(main).receiveResult(multiPicker.intent, Activity.RESULT_OK,
					new Intent().putExtra("all_path", new String[]{folder + "/beach.png"}));
			assertTrue(TestSupport.await(() -> gridCount() == 1));
			// Files from the multi-picker are stored at their own path, not copied into the image
			// folder.
			assertEquals(folder + "/beach.png", store.getImages().get(0).path);

			main.findViewById(R.id.fabGallery).performClick();
			folders = (AlertDialog) ShadowDialog.getLatestDialog();
			assertTrue(shows(folders.getWindow().getDecorView(), main.getString(R.string.btn_select_folder)));
			// Back inside the folder list keeps the dialog open and moves up to the parent folder,
			// whose path the dialog then shows.
			folders.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertTrue(folders.isShowing());
			assertTrue(shows(folders.getWindow().getDecorView(), new File(folder).getParent()));
		} finally {
			// SDK_INT is a static field, so it is put back to 35 even when an assertion fails;
			// otherwise later tests would also run as API 29.
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
		}
	}

	/**
	 * Searches the view tree depth-first for a TextView whose text equals the given text exactly.
	 */
	private static boolean shows(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return true;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (shows(((ViewGroup) view).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void cameraPhotoIsCroppedAndStored() throws Exception {
		startMain();
		main.findViewById(R.id.fabCamera).performClick();
		// With no activity able to take photos, the click only shows the no-camera toast.
		assertEquals(main.getString(R.string.no_camera), ShadowToast.getTextOfLatestToast());

		ResolveInfo camera = new ResolveInfo();
		camera.activityInfo = new ActivityInfo();
		camera.activityInfo.packageName = "camera";
		camera.activityInfo.name = "camera.Capture";
		shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
		main.findViewById(R.id.fabCamera).performClick();
		ShadowActivity.IntentForResult capture = nextForResult();
		assertEquals(104, capture.requestCode);
		// The screen passes a FileProvider URI in EXTRA_OUTPUT for the camera to write to.
		Uri photo = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals("com.brasarex.autowallpaper.fileprovider", photo.getAuthority());
		// Writes a 160 by 160 JPEG where the camera would have saved its photo.
		try (OutputStream out = main.getContentResolver().openOutputStream(photo)) {
			android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(160, 160, android.graphics.Bitmap.Config.ARGB_8888);
			bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The data is null because the photo is already at the EXTRA_OUTPUT URI.
		shadowOf(main).receiveResult(capture.intent, Activity.RESULT_OK, null);

		ShadowActivity.IntentForResult crop = nextForResult();
		assertEquals(69, crop.requestCode);
		// Runs the crop activity on the intent the screen sent, then hands its result code and
		// intent back to the screen.
		Activity cropScreen = Robolectric.buildActivity(com.yalantis.ucrop.UCropActivity.class, crop.intent).setup().get();
		shadowOf(main).receiveResult(crop.intent, shadowOf(cropScreen).getResultCode(), shadowOf(cropScreen).getResultIntent());
		assertEquals(1, store.getCount());
		File stored = new File(store.getImages().get(0).path);
		assertEquals(new File(AppUtils.getImageFolder(main)), stored.getParentFile());
		BitmapFactory.Options size = new BitmapFactory.Options();
		size.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(stored.getPath(), size);
		// The square photo comes back 90 by 160, cropped to a 9:16 shape, and is stored in the
		// image folder.
		assertEquals(90, size.outWidth);
		assertEquals(160, size.outHeight);
		assertEquals(1, gridCount());

		// An error result carrying an exception under the crop library's error extra shows that
		// exception's message as a toast.
		shadowOf(main).receiveResult(crop.intent, 96, new Intent().putExtra("com.yalantis.ucrop.Error", new IllegalStateException("no crop")));
		assertEquals("no crop", ShadowToast.getTextOfLatestToast());
	}
}
