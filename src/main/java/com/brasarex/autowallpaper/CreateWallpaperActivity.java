/*
 * Builds a wallpaper by placing a draggable, styled text view over a background, then saves a
 * snapshot of mainLayout as a JPEG. The background is either a colour from a shuffled palette or a
 * picked image, which can be cropped. Bottom-navigation items drive each step. imagePath is the
 * shared state that decides whether cropping is offered: it holds a path only when the background
 * came from a readable file. Cropping runs in order: cropImage copies the source into the cache
 * and starts UCrop, onActivityResult receives the crop, and saveCroppedImage copies it into the
 * wallpapers folder under the same fileName and shows it.
 */
package com.brasarex.autowallpaper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.FileUtils;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brasarex.autowallpaper.common.ColorPicker;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.common.util.IOUtils;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import data.ImageStore;

import prefs.PrefKeys;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.wallpaper.ui.AppUtils;

public class CreateWallpaperActivity extends BaseActivity implements View.OnTouchListener {

	BottomNavigationView bottomNav;
	/**
	 * Set by cropImage from the last URI segment, including its leading '/', and reused by
	 * saveCroppedImage as the saved file's name. For example, ".../media/42" gives "/42", which
	 * File places directly under the target directory.
	 */
	String fileName;
	LinearLayout drawTextLayout;
	ActivityResultLauncher<PickVisualMediaRequest> imagePickerLauncher;
	/**
	 * The gap between the raw touch-down point and the view's current margins, so the spot grabbed
	 * stays under the finger while dragging.
	 */
	private int dragOffsetX;
	private int dragOffsetY;
	TextView dragText;
	ViewGroup mainLayout;
	/**
	 * An empty string means no croppable file: the background is a colour, or the picked image had
	 * no file path.
	 */
	String imagePath = "";
	/**
	 * colorIndex cycles through shuffledColors and fontIndex through AppUtils.fonts, each wrapping
	 * back to 0.
	 */
	int colorIndex = 0, fontIndex = 0;
	/**
	 * Static, so one shuffled order is shared by every instance; it is refilled by each onCreate.
	 */
	public static String[] shuffledColors;

	private void setupViews() {
	}

	/**
	 * Shows the crop hint unless the preference turns it off, and resets the background to white
	 * so a slow load shows white. It then loads the image through Glide into a hand-written
	 * Target, where only onResourceReady acts, by setting the loaded drawable as the background.
	 */
	private void loadBackgroundImage(String path) {
		SharedPreferences prefs = getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
		boolean showCropMessage = prefs.getBoolean(PrefKeys.SHOW_CROP_MSG, true);
		if (showCropMessage) {
			AppUtils.showMessage(getString(R.string.crop_msg), this);
		}
		mainLayout.setBackgroundColor(Color.WHITE);
		// The 1080 x 1920 override keeps the same 9:16 ratio that cropImage asks UCrop for.
		Glide.with(this).load(path).centerCrop().error(R.drawable.image_error).override(1080, 1920).into(new Target<Drawable>() {
			@Override
			public void onStart() {

			}

			@Override
			public void getSize(@NonNull SizeReadyCallback sizeReadyCallback) {

			}

			@Override
			public void setRequest(@Nullable Request request) {

			}

			@Override
			public void onLoadCleared(@Nullable Drawable placeholder) {

			}

			@Override
			public void onStop() {

			}

			@Override
			public void onLoadFailed(@Nullable Drawable errorDrawable) {

			}

			@Nullable
			@Override
			public Request getRequest() {
				return null;
			}

			@Override
			public void removeCallback(@NonNull SizeReadyCallback sizeReadyCallback) {

			}

			@Override
			public void onLoadStarted(@Nullable Drawable placeholder) {

			}

			@Override
			public void onDestroy() {

			}

			@Override
			public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
				mainLayout.setBackground(resource);
			}
		});
	}

	/**
	 * UCrop is given file URIs, so the source is first read through a file descriptor and copied
	 * into the cache dir. The crop's output goes to the app's external files dir under the same
	 * name. The result arrives in onActivityResult as UCrop.REQUEST_CROP. Any exception shows a
	 * toast and is logged.
	 */
	private void cropImage(Uri uri) {
		try {
			ParcelFileDescriptor parcelFileDescriptor;

			parcelFileDescriptor = getContentResolver().openFileDescriptor(uri, "r");
			final FileInputStream inputStream = new FileInputStream(parcelFileDescriptor.getFileDescriptor());

			fileName = uri.toString().substring(uri.toString().lastIndexOf('/'));
			File cacheFile = new File(getCacheDir(), fileName);
			final FileOutputStream outputStream = new FileOutputStream(cacheFile);
			// android.os.FileUtils.copy exists only from Android 10 (Q); older versions use the
			// Play services stream copy.
			if (Build.VERSION.SDK_INT >= (Build.VERSION_CODES.Q)) {
				FileUtils.copy(inputStream, outputStream);
			} else {
				IOUtils.copyStream(inputStream, outputStream);
			}
			inputStream.close();
			outputStream.close();
			parcelFileDescriptor.close();

			Uri pathDestinationUri = Uri.fromFile(new File(getExternalFilesDir(null), fileName));
			Uri pathSourceUri = Uri.fromFile(cacheFile);
			UCrop.of(pathSourceUri, pathDestinationUri).withAspectRatio(9, 16).start(this);
		} catch (Exception e) {
			Toast.makeText(this, R.string.crop_exception, Toast.LENGTH_SHORT).show();
			Log.e( getLocalClassName(), e.toString());
		}
	}

	/**
	 * Opens the text panel and hides the navigation. Text edits, colour picks and size changes
	 * each reapply all three settings through updateDrawText, so the dragged text always matches
	 * the whole panel. The done icon applies them once more and restores the navigation.
	 */
	private void showTextEditor() {
		drawTextLayout.setVisibility(View.VISIBLE);
		bottomNav.setVisibility(View.GONE);
		final EditText editText = (EditText) findViewById(R.id.etDrawText);
		final SeekBar seekBar = (SeekBar) findViewById(R.id.sbDrawText);
		final ColorPicker colorPicker = (ColorPicker) findViewById(R.id.colorPicker);
		ImageView ivDone = (ImageView) findViewById(R.id.ivDone);
		ivDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateDrawText(seekBar, editText, colorPicker);
				drawTextLayout.setVisibility(View.GONE);
				bottomNav.setVisibility(View.VISIBLE);
			}
		});

		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				updateDrawText(seekBar, editText, colorPicker);
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		colorPicker.setOnColorChangeListener(new ColorPicker.OnColorChangeListener() {
			@Override
			public void onColorChanged(int color, int xPos, int yPos) {
				updateDrawText(seekBar, editText, colorPicker);
			}
		});
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				updateDrawText(seekBar, editText, colorPicker);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
	}

	/**
	 * Arrays.asList is backed by the resource array, so the shuffle reorders it in place before it
	 * is copied into shuffledColors.
	 */
	public static void shuffleColors(Context context)
	{
		List<String> arrayWithColors = Arrays.asList(context.getResources().getStringArray(R.array.bg_colors));
		Collections.shuffle(arrayWithColors);
		shuffledColors = arrayWithColors.toArray(new String[arrayWithColors.size()]);
	}

	/**
	 * Reads the DATA column of the first row. A null cursor or a missing column throws, and
	 * onImagePicked catches that. The value itself may be null. The cursor is closed in every
	 * case.
	 */
	private String getPathFromUri(Uri contentUri)
	{
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(contentUri, projection, null, null, null);
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			return cursor.getString(column_index);
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	/**
	 * The picker passes null when nothing was chosen, and then nothing changes.
	 */
	private void onImagePicked(Uri uri)
	{
		if (uri != null)
		{
			// A non-empty path is what enables the crop action. A picked document with no file
			// path still becomes the background, from its URI, but can't be cropped.
			String path = null;
			try {
				path = getPathFromUri(uri);
			} catch (Exception e) {
			}
			imagePath = path == null ? "" : path;
			loadBackgroundImage(path == null ? uri.toString() : path);
		}
	}

	/**
	 * Copies UCrop's output into the wallpapers folder under fileName and makes it the background.
	 * If the folder or the file can't be created, a toast is shown and nothing is copied.
	 * imagePath still points at the original picked file, so cropping again starts from the
	 * uncropped image.
	 */
	private void saveCroppedImage(Uri file)
	{
		try {
			File myDir = new File(AppUtils.getWallpapersPath(this));
			if (!myDir.exists() && !myDir.mkdirs())
				Toast.makeText(this, R.string.folder_create_fail, Toast.LENGTH_SHORT).show();
			else {
				File newFile = new File(myDir.getPath(), fileName);
				if (!newFile.exists() && !newFile.createNewFile())
					Toast.makeText(this, R.string.file_create_fail, Toast.LENGTH_SHORT).show();
				else {
					// The crop output URI was built with Uri.fromFile in cropImage, so its path is
					// a plain file path.
					FileInputStream fromStream = new FileInputStream(new File(file.getPath()));
					FileOutputStream toStream = new FileOutputStream(newFile);
					FileChannel fromChannel = fromStream.getChannel();
					FileChannel toChannel = toStream.getChannel();
					fromChannel.transferTo(0, fromChannel.size(), toChannel);
					fromStream.close();
					toStream.close();
					Glide.with(this).load(newFile.getPath()).centerCrop().error(R.drawable.image_error).override(1080, 1920).into(new Target<Drawable>() {
						@Override
						public void onStart() {

						}

						@Override
						public void getSize(@NonNull SizeReadyCallback sizeReadyCallback) {

						}

						@Override
						public void setRequest(@Nullable Request request) {

						}

						@Override
						public void onLoadCleared(@Nullable Drawable placeholder) {

						}

						@Override
						public void onStop() {

						}

						@Override
						public void onLoadFailed(@Nullable Drawable errorDrawable) {

						}

						@Nullable
						@Override
						public Request getRequest() {
							return null;
						}

						@Override
						public void removeCallback(@NonNull SizeReadyCallback sizeReadyCallback) {

						}

						@Override
						public void onLoadStarted(@Nullable Drawable placeholder) {

						}

						@Override
						public void onDestroy() {

						}

						@Override
						public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
							mainLayout.setBackgroundDrawable(resource);
						}
					});
				}
			}
		} catch (Exception e) {
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Captures mainLayout as it is shown now, text included, names the file after the current time
	 * in milliseconds (for example 1234567890123.jpg) and registers its path with ImageStore.
	 * Errors show a toast, and the stream is flushed and closed in every case.
	 */
	private void saveWallpaper() {
		FileOutputStream fileOutputStream = null;
		try {
			File file = new File(AppUtils.getWallpapersPath(this));
			file.mkdirs();
			String fileName = String.format("%d.jpg", System.currentTimeMillis());
			File outFile = new File(file, fileName);
			fileOutputStream = new FileOutputStream(outFile);
			mainLayout.setDrawingCacheEnabled(true);
			// The cache bitmap is copied before the cache is disabled, because disabling it
			// discards that bitmap.
			Bitmap b = Bitmap.createBitmap(mainLayout.getDrawingCache());
			mainLayout.setDrawingCacheEnabled(false);
			b.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
			ImageStore.getInstance(this).addImage(outFile.getPath());
			Toast.makeText(this, R.string.added_to_wallpapers, Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			Toast.makeText(this, getString(R.string.strUnexpectedError) + e.getMessage(), Toast.LENGTH_SHORT).show();
		} finally {
			if (fileOutputStream != null) {
				try {
					fileOutputStream.flush();
					fileOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}


	/**
	 * Order matters here: views are looked up before they are sized and given listeners, and the
	 * palette is shuffled before its first entry is used. The picker launcher is registered here
	 * because registerForActivityResult has to be called before the activity is started.
	 */
	@SuppressLint("ClickableViewAccessibility")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_wallpaper);
		if (getSupportActionBar() != null) {
			getSupportActionBar().hide();
		}
		drawTextLayout = (LinearLayout) findViewById(R.id.llDrawText);
		setupViews();

		bottomNav = (BottomNavigationView) findViewById(R.id.bnvCreateWallpaper);
		mainLayout = (ViewGroup) findViewById(R.id.clMain);
		dragText = (TextView) findViewById(R.id.tvTextToDrag);

		Display display = getWindowManager().getDefaultDisplay();
		android.graphics.Point size = new android.graphics.Point();
		display.getSize(size);
		// The text view is 90 px narrower than the screen. For example, a 1080 px wide display
		// gives 990 px. onTouch restores the same -250 right and bottom margins on every move.
		int width = size.x - 90;
		int height = size.y;
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
		layoutParams.leftMargin = 50;
		layoutParams.topMargin = 50;
		layoutParams.bottomMargin = -250;
		layoutParams.rightMargin = -250;
		dragText.setLayoutParams(layoutParams);
		dragText.setOnTouchListener(this);

		shuffleColors(this);
		// colorIndex still starts at 0, so the first tap on the colour item applies this same
		// colour again before the index moves on.
		mainLayout.setBackgroundColor(Color.parseColor(shuffledColors[0]));

		bottomNav.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
			@Override
			public boolean onNavigationItemSelected(@NonNull MenuItem item) {
				switch (item.getItemId()) {
					case R.id.mnuColor:
						// Switching to a colour background also turns cropping off.
						imagePath = "";
						mainLayout.setBackgroundColor(Color.parseColor(shuffledColors[colorIndex]));
						// With five colours the index runs 0 to 4 and then wraps to 0.
						if (++colorIndex == shuffledColors.length)
							colorIndex = 0;
						mainLayout.invalidate();
						break;
					case R.id.mnuCrop:
						// A file URI is built from imagePath, and cropImage opens it through the
						// content resolver like any other URI.
						if (!imagePath.equals(""))
							cropImage(Uri.fromFile(new File(imagePath)));
						else
							Toast.makeText(CreateWallpaperActivity.this, R.string.crop_not_available, Toast.LENGTH_SHORT).show();
						break;
					// Saves first, then returns to the main screen and closes this one.
					case R.id.mnuDownload:
						saveWallpaper();
						startActivity(new Intent(CreateWallpaperActivity.this, NewMainActivity.class));
						finish();
						break;
					case R.id.mnuImage:
						imagePickerLauncher.launch(new PickVisualMediaRequest.Builder().setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE).build());
						break;
					case R.id.mnuText:
						showTextEditor();
						break;
				}
				return true;
			}
		});

		imagePickerLauncher = registerForActivityResult(
			new ActivityResultContracts.PickVisualMedia(),
			uri -> onImagePicked(uri)
		);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * A result with request code 200 carries a file path in the "single_path" extra, and that path
	 * becomes both imagePath and the background. A finished crop is saved and shown, and a crop
	 * error shows its message. A cancelled crop changes nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 200 && resultCode == RESULT_OK) {
			imagePath = data.getStringExtra("single_path");
			loadBackgroundImage(imagePath);
		} else if (requestCode == UCrop.REQUEST_CROP) {
			if (resultCode == RESULT_OK) {
				final Uri resultUri = UCrop.getOutput(data);
				saveCroppedImage(resultUri);
			} else if (resultCode == UCrop.RESULT_ERROR) {
				Throwable cropError = UCrop.getError(data);
				Toast.makeText(this, cropError.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Back first closes an open text panel. Otherwise a dialog asks before anything is discarded:
	 * its positive button only closes the dialog, and its negative button leaves for the main
	 * screen.
	 */
	@Override
	public void onBackPressed() {
		if (drawTextLayout.getVisibility() == View.VISIBLE) {
			drawTextLayout.setVisibility(View.GONE);
			bottomNav.setVisibility(View.VISIBLE);
		} else {
			new MaterialAlertDialogBuilder(this).setTitle(R.string.app_name)
					.setMessage(R.string.discard_warning)
					.setPositiveButton(R.string.dont_discard, null)
					.setNegativeButton(R.string.discard, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							startActivity(new Intent(CreateWallpaperActivity.this, NewMainActivity.class));
							finish();
						} })
					.show();
		}
	}

	/**
	 * The text size is the seek bar progress plus 15 sp, so progress 0 gives 15 sp and progress 30
	 * gives 45 sp.
	 */
	private void updateDrawText(SeekBar seekBar, EditText editText, ColorPicker colorPicker) {
		dragText.setTextSize(seekBar.getProgress() + 15);
		dragText.setText(editText.getText().toString());
		dragText.setTextColor(colorPicker.getColor());
		dragText.invalidate();
	}

	public void align_click(View v) {
		switch (v.getId()) {
			case R.id.ivCenter:
				dragText.setGravity(Gravity.CENTER);
				dragText.invalidate();
				break;
			case R.id.ivLeft:
				dragText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
				dragText.invalidate();
				break;
			case R.id.ivRight:
				dragText.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
				dragText.invalidate();
				break;
			case R.id.ivFont:
				// The font at the current index is loaded before the index advances, so the fonts
				// are applied in list order and wrap around.
				Typeface font = Typeface.createFromAsset(getAssets(), AppUtils.fonts.get(fontIndex));
				fontIndex++;
				if (fontIndex == AppUtils.fonts.size())
					fontIndex = 0;
				dragText.setTypeface(font);
				dragText.invalidate();
				break;
		}
	}

	// Drags the text view by moving its margins along with the finger
	@Override
	public boolean onTouch(View view, MotionEvent event) {

		// Raw screen coordinates are used because the view moves under the finger, and coordinates
		// relative to the view would shift as it moves. For example, a touch-down at X=300 with
		// leftMargin 50 stores an offset of 250, and moving to X=400 sets leftMargin to 150.
		final int X = (int) event.getRawX();
		final int Y = (int) event.getRawY();
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
				dragOffsetX = X - layoutParams.leftMargin;
				dragOffsetY = Y - layoutParams.topMargin;
				break;
			case MotionEvent.ACTION_MOVE:
				LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) view.getLayoutParams();
				layoutParams2.leftMargin = X - dragOffsetX;
				layoutParams2.topMargin = Y - dragOffsetY;
				layoutParams2.rightMargin = -250;
				layoutParams2.bottomMargin = -250;
				view.setLayoutParams(layoutParams2);
				break;
		}
		// Returning true consumes each event, so MOVE events keep arriving after DOWN.
		mainLayout.invalidate();
		return true;
	}
}
