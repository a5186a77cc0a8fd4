/*
 * Answers media store requests in tests from an in-memory SQLite table of image rows. insert adds
 * rows, query reads them, and openFile opens the file named in a row's _data column. delete and
 * update change nothing and return 0.
 */
package com.brasarex.autowallpaper;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/** The phone's MediaStore for the tests: image rows the test adds, answered with real SQL, and their files. */
public class TestMediaProvider extends ContentProvider {
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		// create(null) gives an in-memory database, so rows last only as long as the provider
		// does.
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, bucket_display_name TEXT)");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String id = uri.getLastPathSegment();
		// A URI ending in digits selects a single row by id. Any other URI runs the caller's
		// selection and sort order.
		if (id.matches("\\d+")) {
			return db.query("images", projection, "_id = ?", new String[]{id}, null, null, null);
		}
		return db.query("images", projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// The new row's id is appended to the URI it was inserted under.
		return Uri.withAppendedPath(uri, String.valueOf(db.insert("images", null, values)));
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		try (Cursor row = query(uri, new String[]{"_data"}, null, null, null)) {
			if (!row.moveToFirst()) {
				throw new FileNotFoundException(uri.toString());
			}
			// The file is always opened read-only, whatever mode was asked for.
			return ParcelFileDescriptor.open(new File(row.getString(0)), ParcelFileDescriptor.MODE_READ_ONLY);
		}
	}

	@Override
	public String getType(Uri uri) {
		return "image/png";
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
