/*
 * Shows the splash image for 1.5 seconds, then opens the intro on a first run or the main screen
 * once the intro is done. It finishes itself so that back does not return to it. It extends
 * AppCompatActivity rather than BaseActivity, so the stored language is not applied here.
 */
package com.brasarex.autowallpaper;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import prefs.PrefKeys;

/** The splash image, shown when the splash video can't play; then routes as Splash_Screen does. */
public class SplashActivity extends AppCompatActivity {
	private static final int SPLASH_MILLIS = 1500;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView splash = new ImageView(this);
		splash.setScaleType(ImageView.ScaleType.CENTER_CROP);
		splash.setImageResource(R.drawable.splash);
		setContentView(splash);
		new Handler(Looper.getMainLooper()).postDelayed(() -> {
			// INTRO_DONE is only set by the intro's start button, so it reads false until the user
			// leaves the intro that way.
			boolean introDone = getSharedPreferences(PrefKeys.PREFS_NAME, MODE_PRIVATE).getBoolean(PrefKeys.INTRO_DONE, false);
			startActivity(new Intent(this, introDone ? NewMainActivity.class : IntroActivity.class));
			finish();
		}, SPLASH_MILLIS);
	}
}
