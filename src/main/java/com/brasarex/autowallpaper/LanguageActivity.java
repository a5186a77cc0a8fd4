/*
 * Shows a plain list of language names. Tapping one stores the code at the same index of the codes
 * array and finishes with RESULT_OK.
 */
package com.brasarex.autowallpaper;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import prefs.PrefKeys;

/** Lists the languages by name and stores the code of the chosen one. */
public class LanguageActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The codes array and the names array must have the same length and order, because the
		// tapped position indexes the codes.
		final String[] codes = getResources().getStringArray(R.array.langs);
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.langs_full)));
		list.setOnItemClickListener((parent, view, position, id) -> {
			PrefKeys.setString(this, PrefKeys.LANGUAGE, codes[position]);
			setResult(RESULT_OK);
			finish();
		});
		setContentView(list);
	}
}
