package com.brasarex.autowallpaper;

import android.app.Activity;
import android.os.Bundle;

/** Closes every screen of the app. */
public class ExitActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finishAffinity();
	}
}
