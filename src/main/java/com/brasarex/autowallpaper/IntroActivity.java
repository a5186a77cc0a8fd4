package com.brasarex.autowallpaper;

import android.content.Intent;
import android.os.Bundle;

import prefs.PrefKeys;

/** Shown on the first run; leaving it stores that it was seen and opens the main screen. */
public class IntroActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intro);
		findViewById(R.id.btnStart).setOnClickListener(v -> {
			getSharedPreferences(PrefKeys.PREFS_NAME, MODE_PRIVATE).edit().putBoolean(PrefKeys.INTRO_DONE, true).apply();
			startActivity(new Intent(this, NewMainActivity.class));
			finish();
		});
	}
}
