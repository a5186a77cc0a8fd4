/*
 * Screens extending this get their resources in the language code stored under the LANGUAGE
 * setting, or "en" when it is unset. The language is set before onCreate runs, so screens that are
 * already open keep theirs until they are recreated.
 */
package com.brasarex.autowallpaper;

import android.content.Context;
import android.content.res.Configuration;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

import prefs.PrefKeys;

/** A screen shown in the language chosen in the settings. */
public class BaseActivity extends AppCompatActivity {

	@Override
	protected void attachBaseContext(Context base) {
		String language = base.getSharedPreferences(PrefKeys.PREFS_NAME, MODE_PRIVATE).getString(PrefKeys.LANGUAGE, "en");
		// Copies the configuration so that the base context's own configuration is left unchanged.
		Configuration configuration = new Configuration(base.getResources().getConfiguration());
		configuration.setLocale(new Locale(language));
		super.attachBaseContext(base.createConfigurationContext(configuration));
	}
}
