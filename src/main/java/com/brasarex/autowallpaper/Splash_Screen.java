/*
 * Plays the bundled splash video full screen, then routes the user on. When playback completes,
 * navigateNext opens NewMainActivity if the intro is marked done and IntroActivity otherwise. A
 * playback error hides the video and opens SplashActivity instead, and an exception while setting
 * up the video goes straight to navigateNext. Each path finishes this activity.
 */
package com.brasarex.autowallpaper;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import prefs.PrefKeys;

public class Splash_Screen extends AppCompatActivity {

	/**
	 * Reads INTRO_DONE, false by default, so a first run lands on the intro; the fade pair after
	 * finish replaces the default transition.
	 */
	private void navigateNext() {
		SharedPreferences prefs = getApplicationContext().getSharedPreferences(PrefKeys.PREFS_NAME, MODE_PRIVATE);
		boolean introDone = prefs.getBoolean(PrefKeys.INTRO_DONE, false);
		if (introDone) startActivity(new Intent(this, NewMainActivity.class));
		else startActivity(new Intent(this, IntroActivity.class));
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Must run before setContentView; the support action bar is also hidden in case the theme
		// supplies one.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splash__screen);
		if (getSupportActionBar() != null) {
			getSupportActionBar().hide();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		try {
			final VideoView videoView = (VideoView) findViewById(R.id.vvSplash);
			// The android.resource URI addresses the raw splash video inside this package by its
			// resource id.
			Uri video = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.splash);
			videoView.setVideoURI(video);
			videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					videoView.setVisibility(View.GONE);
					startActivity(new Intent(Splash_Screen.this, SplashActivity.class));
					finish();
					// Returning true marks the error as handled, so VideoView shows no error
					// dialog and does not call the completion listener.
					return true;
				}
			});
			videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					navigateNext();
				}
			});
			videoView.requestFocus();
			// Draws the video surface above the window so the layout does not hide it.
			videoView.setZOrderOnTop(true);
			videoView.start();
		} catch (Exception e) {
			navigateNext();
		}
	}
}
