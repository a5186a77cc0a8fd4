/*
 * Lets the user edit the wallpaper-rotation settings stored in the PrefKeys.PREFS_NAME shared
 * preferences, and start the system live-wallpaper picker for LiveWallpaperService. onCreate binds
 * each widget and shows the stored values with their defaults. Only after that does it attach
 * listeners, so the initial setChecked and setText calls write nothing back. Each listener writes
 * its one key at once through the shared prefsEditor field, taking a fresh edit() first. The
 * switches for rotation, unlock, double tap and swipe refuse to turn on while the ImageStore holds
 * no images, and the language row round-trips through LanguageActivity under request code 105.
 */
package com.brasarex.autowallpaper;

import android.app.AlertDialog;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.brasarex.autowallpaper.common.AppController;
import com.brasarex.autowallpaper.common.LiveWallpaperService;
import com.bumptech.glide.Glide;

import java.util.Arrays;
import java.util.List;

import app.wallpaper.ui.AppUtils;
import app.wallpaper.ui.AssetFontSpan;

import prefs.PrefKeys;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import data.ImageStore;

public class SettingsActivity extends BaseActivity {

	/**
	 * Opened in onCreate; every listener reads and writes this same preferences file.
	 */
	SharedPreferences prefs;
	/**
	 * Reassigned by each handler right before use, so no editor is carried from one handler to
	 * another.
	 */
	SharedPreferences.Editor prefsEditor;

	/**
	 * Points at the picker of the most recently opened interval dialog; that dialog's OK handler
	 * reads its value.
	 */
	NumberPicker timePicker;
	private void initViews() {
	}

	/**
	 * If the current live wallpaper comes from this package, the button turns into a warning with
	 * an info icon and the not-working text; otherwise the view is left as it is. Because onStart
	 * calls this each time the screen shows, the check runs again after a return from the system
	 * picker.
	 */
	private void setupWallpaperButton() {
		WallpaperInfo info = WallpaperManager.getInstance(this).getWallpaperInfo();
		TextView tvSetLiveWall = findViewById(R.id.tvSetWallpaper);
		if (info != null && info.getPackageName().equals(getPackageName())) {
			tvSetLiveWall.setBackgroundColor(getResources().getColor(R.color.warning_hint));
			tvSetLiveWall.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.ic_info), null, null, null);
			tvSetLiveWall.setText(R.string.not_working_msg);
		}
		tvSetLiveWall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Loads the splash drawable center-cropped to 1080 by 1920, with an error image on
				// failure, and when it is ready sets it as the static system wallpaper; this
				// request runs alongside the live-wallpaper intent started below.
				Glide
						.with(getApplicationContext())
						.load(R.drawable.splash)
						.centerCrop()
						.error(R.drawable.image_error)
						.override(1080, 1920)
						.into(new Target<Drawable>() {
							@Override
							public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
								// Any exception from converting or setting the bitmap is caught
								// and dropped; clearing Glide's memory cache releases the decoded
								// image after it has been handed to the wallpaper manager.
								try {
									WallpaperManager.getInstance(SettingsActivity.this).setBitmap(AppUtils.drawableToBitmap(resource));
									Glide.get(getApplicationContext()).clearMemory();
								} catch (Exception e) {
								}
							}

							@Override
							public void onStart() {
							}

							@Override
							public void getSize(SizeReadyCallback sizeCallback) {
							}

							@Override
							public void setRequest(Request request) {
							}

							@Override
							public void onLoadCleared(Drawable placeholder) {
							}

							@Override
							public void onStop() {
							}

							@Override
							public void onLoadFailed(Drawable placeholder) {
							}

							@Override
							public Request getRequest() {
								return null;
							}

							@Override
							public void removeCallback(SizeReadyCallback sizeCallback) {
							}

							@Override
							public void onLoadStarted(Drawable placeholder) {
							}

							@Override
							public void onDestroy() {
							}
						});

				// From Jelly Bean on, the intent names LiveWallpaperService so the system opens
				// that wallpaper's preview directly; older versions get the generic live-wallpaper
				// chooser.
				Intent intent = new Intent();
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
					ComponentName component = new ComponentName(SettingsActivity.this,LiveWallpaperService.class);
					intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, component);
				} else {
					intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
				}
				startActivity(intent);
			}
		});
	}

	/**
	 * Sets the title to the app name in JosefinSans and white, with both spans covering the whole
	 * string, and adds the app icon; nothing happens if the theme provides no action bar.
	 */
	private void setupActionBar() {
		String title = getString(R.string.app_name);
		SpannableString spannableString = new SpannableString(title);
		AssetFontSpan fontSpan = new AssetFontSpan(this, "JosefinSans-Regular.ttf");
		spannableString.setSpan(fontSpan, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new ForegroundColorSpan(Color.WHITE), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setTitle(TextUtils.concat(spannableString));
			actionBar.setDisplayShowHomeEnabled(true);
			actionBar.setIcon(R.mipmap.ic_icon);
		}
	}

	ImageStore imageStore;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		initViews();
		// Needed by the switch listeners, which check its image count before allowing a switch on.
		imageStore = ImageStore.getInstance(this);
		prefs = getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);

		timeUnitSpinner = (Spinner) findViewById(R.id.spTimeUnit);
		unlockSwitch = (Switch) findViewById(R.id.swUnlock);
		enableSwitch = (Switch) findViewById(R.id.swEnable);
		shuffleSwitch = (Switch) findViewById(R.id.swShuffle);
		timeText = (TextView) findViewById(R.id.txtTime);
		refreshTimeLayout = (LinearLayout) findViewById(R.id.llRefreshTime);
		doubleTapSwitch = (Switch) findViewById(R.id.swDoubleTap);
		swipeDeleteSwitch = (Switch) findViewById(R.id.swSwipeDelete);
		timeDescText = (TextView) findViewById(R.id.txtTimeDesc);
		languageText = (TextView) findViewById(R.id.tvLanguage);

		// langs holds the codes and langs_full the display names at matching positions, so the
		// index of the stored code, default "en", picks the name shown. Example: a stored code at
		// position 2 of langs shows position 2 of langs_full.
		String[] langValues = getResources().getStringArray(R.array.langs);
		String[] langNames = getResources().getStringArray(R.array.langs_full);
		List<String> valuesList = Arrays.asList(langValues);
		List<String> names = Arrays.asList(langNames);
		String choosen = AppController.getInstance().getString(PrefKeys.LANGUAGE, "en");
		int index = valuesList.indexOf(choosen);
		languageText.setText(names.get(index));

		// The stored unit is a spinner position, default 0, the same value onItemSelected writes.
		timeUnitSpinner.setSelection(prefs.getInt(PrefKeys.INTERVAL_UNIT, 0));


		// Loaded from assets/fonts and applied to the five switches and the interval description.
		Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/JosefinSans-Regular.ttf");

		enableSwitch.setTypeface(typeface);
		unlockSwitch.setTypeface(typeface);
		shuffleSwitch.setTypeface(typeface);
		doubleTapSwitch.setTypeface(typeface);
		swipeDeleteSwitch.setTypeface(typeface);
		timeDescText.setTypeface(typeface);


		// The interval defaults to 3, the same default the picker starts from.
		timeText.setText(String.valueOf(prefs.getInt(PrefKeys.INTERVAL, 3)));

		enableSwitch.setChecked(prefs.getBoolean(PrefKeys.CHANGE_ENABLED, true));
		// The interval row is visible only while rotation is on.
		refreshTimeLayout.setVisibility(enableSwitch.isChecked() ? View.VISIBLE : View.GONE);

		unlockSwitch.setChecked(prefs.getBoolean(PrefKeys.CHANGE_ON_SCREEN_ON, true));
		shuffleSwitch.setChecked(prefs.getBoolean(PrefKeys.SHUFFLE, false));
		doubleTapSwitch.setChecked(prefs.getBoolean(PrefKeys.DOUBLE_TAP_ENABLED, true));
		swipeDeleteSwitch.setChecked(prefs.getBoolean(PrefKeys.SWIPE_ENABLED, true));
		// Shared by the interval number and its description, so tapping either one opens the same
		// dialog.
		View.OnClickListener timeClick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				View view = getLayoutInflater().inflate(R.layout.number_picker, null);
				timePicker = (NumberPicker) view.findViewById(R.id.npTime);
				// The picker allows 1 to 59; the unit is chosen separately in the spinner.
				timePicker.setMinValue(1);
				timePicker.setMaxValue(59);
				timePicker.setValue(prefs.getInt(PrefKeys.INTERVAL, 3));
				new AlertDialog.Builder(SettingsActivity.this)
						.setTitle(R.string.strAutoTime)
						.setView(view)
						.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Only OK stores the value; Cancel closes the dialog and leaves
								// both the stored interval and the text unchanged.
								prefsEditor = prefs.edit();
								prefsEditor.putInt(PrefKeys.INTERVAL, timePicker.getValue());
								prefsEditor.apply();
								timeText.setText(String.valueOf(timePicker.getValue()));
							}
						}).setNegativeButton(R.string.cancel, null).show();
			}
		};

		timeText.setOnClickListener(timeClick);
		timeDescText.setOnClickListener(timeClick);
		timeUnitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Stores the selected position, not its label.
				prefsEditor = prefs.edit();
				prefsEditor.putInt(PrefKeys.INTERVAL_UNIT, position);
				prefsEditor.apply();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// With no images, turning this on is refused. setChecked(false) runs this listener again
		// with false, and that nested call stores CHANGE_ENABLED as false and hides the row.
		enableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				if (imageStore.getCount() == 0) {
					if (isChecked) {
						Toast.makeText(getApplicationContext(), R.string.selctoneimg, Toast.LENGTH_LONG).show();
						enableSwitch.setChecked(false);
						refreshTimeLayout.setVisibility(View.GONE);
						return;
					}
				}
				prefsEditor = prefs.edit();
				prefsEditor.putBoolean(PrefKeys.CHANGE_ENABLED, enableSwitch.isChecked());
				prefsEditor.apply();

				prefsEditor = prefs.edit();
				prefsEditor.putBoolean(PrefKeys.CHANGE_ENABLED, isChecked);
				prefsEditor.apply();
				refreshTimeLayout.setVisibility(!isChecked ? View.GONE : View.VISIBLE);
			}
		});
		// Stores the new value first. With no images, turning the switch on is undone: a Toast
		// shows, setChecked(false) runs this listener again with false, which stores false, and
		// the outer call then writes false once more before returning.
		unlockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				prefsEditor = prefs.edit();
				prefsEditor.putBoolean(PrefKeys.CHANGE_ON_SCREEN_ON, isChecked);
				prefsEditor.apply();
				if (imageStore.getCount() == 0) {
					if (isChecked) {
						Toast.makeText(getApplicationContext(), R.string.selctoneimg, Toast.LENGTH_LONG).show();
						unlockSwitch.setChecked(false);
						prefsEditor = prefs.edit();
						prefsEditor.putBoolean(PrefKeys.CHANGE_ON_SCREEN_ON, false);
						prefsEditor.apply();
						return;
					}
				}
			}
		});
		// Same store-then-revert flow as the unlock switch, applied to the double-tap key.
		doubleTapSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				prefsEditor = prefs.edit();
				prefsEditor.putBoolean(PrefKeys.DOUBLE_TAP_ENABLED, isChecked);
				prefsEditor.apply();

				if (imageStore.getCount() == 0) {
					if (isChecked) {
						Toast.makeText(getApplicationContext(), R.string.selctoneimg, Toast.LENGTH_LONG).show();
						doubleTapSwitch.setChecked(false);
						prefsEditor = prefs.edit();
						prefsEditor.putBoolean(PrefKeys.DOUBLE_TAP_ENABLED, false);
						prefsEditor.apply();
						return;
					}
				}
			}
		});
		// Same store-then-revert flow as the unlock switch, applied to the swipe key.
		swipeDeleteSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				prefsEditor = prefs.edit();
				prefsEditor.putBoolean(PrefKeys.SWIPE_ENABLED, isChecked);
				prefsEditor.apply();

				if (imageStore.getCount() == 0) {
					if (isChecked) {
						Toast.makeText(getApplicationContext(), R.string.selctoneimg, Toast.LENGTH_LONG).show();
						swipeDeleteSwitch.setChecked(false);
						prefsEditor = prefs.edit();
						prefsEditor.putBoolean(PrefKeys.SWIPE_ENABLED, false);
						prefsEditor.apply();
						return;
					}
				}
			}
		});
		// Shuffle has no image check and is stored exactly as toggled.
		shuffleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				prefsEditor = prefs.edit();
				prefsEditor.putBoolean(PrefKeys.SHUFFLE, isChecked);
				prefsEditor.apply();
			}
		});

		languageText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 105 is the request code that onActivityResult matches.
				startActivityForResult(new Intent(SettingsActivity.this, LanguageActivity.class), 105);
			}
		});

		setupActionBar();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Back opens NewMainActivity and closes this screen, instead of returning to whatever launched
	 * it.
	 */
	@Override
	public void onBackPressed() {
		startActivity(new Intent(this, NewMainActivity.class));
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result from the language screen, including a cancel, rebuilds the activity so
		// onCreate reads the language setting again.
		if (requestCode == 105)
			recreate();
	}

	/**
	 * Widget fields, bound in onCreate before any listener uses them.
	 */
	Spinner timeUnitSpinner;
	Switch unlockSwitch, enableSwitch, shuffleSwitch, doubleTapSwitch, swipeDeleteSwitch;
	LinearLayout refreshTimeLayout;

	TextView timeText, timeDescText, languageText;

	@Override
	protected void onStart() {
		super.onStart();
		setupWallpaperButton();
	}
}
