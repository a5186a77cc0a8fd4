package com.brasarex.autowallpaper.common;

import android.app.Application;

import prefs.PrefKeys;

/** The application: gives the screens its settings before any of them has a context. */
public class AppController extends Application {
	private static AppController instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static AppController getInstance() {
		return instance;
	}

	public String getString(String key, String defaultValue) {
		return getSharedPreferences(PrefKeys.PREFS_NAME, MODE_PRIVATE).getString(key, defaultValue);
	}
}
