/*
 * Keeps one SQLite helper per process, built on the application context. The first open creates
 * three tables and fills the quotes table from QUOTES. The images table holds one path per row
 * under an autoincrement id, which callers use as the image index. The search_results table holds
 * one result per query string, replaced on each save. The readers close their cursors, except
 * queryQuote, whose cursor the caller owns.
 */
package data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import app.wallpaper.ui.LocalImage;

/**
 * The app's database, one per process: the stored wallpapers (a file path or an http URL each),
 * the quotes that ship with the app, and the cached web search results.
 */
public class ImageStore extends SQLiteOpenHelper {
    private static final String DB_NAME = "autowallpaper.db";
    private static final int DB_VERSION = 1;
    /**
     * These rows are only inserted when the database is first created, so edits here reach only a
     * freshly created database.
     */
    private static final String[][] QUOTES = {
            {"The best way to predict the future is to create it.", "Peter Drucker"},
            {"Well done is better than well said.", "Benjamin Franklin"},
            {"The journey of a thousand miles begins with one step.", "Lao Tzu"},
            {"Simplicity is the ultimate sophistication.", "Leonardo da Vinci"},
            {"Every day is a fresh start.", ""},
    };

    private static ImageStore instance;

    public static synchronized ImageStore getInstance(Context context) {
        if (instance == null) {
            // The application context keeps the singleton from holding on to an activity.
            instance = new ImageStore(context.getApplicationContext());
        }
        return instance;
    }

    private ImageStore(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT never reuses an id after a delete, so ids only grow in the order the
        // images were added. LocalImageFinder depends on this when it steps to the first id above
        // the last one shown.
        db.execSQL("CREATE TABLE images (id INTEGER PRIMARY KEY AUTOINCREMENT, path TEXT NOT NULL)");
        db.execSQL("CREATE TABLE quotes (id INTEGER PRIMARY KEY AUTOINCREMENT, text TEXT NOT NULL, author TEXT NOT NULL)");
        // The query is the primary key, so each query has one row, and saveSearchResult replaces
        // that row on conflict.
        db.execSQL("CREATE TABLE search_results (query TEXT PRIMARY KEY, result TEXT NOT NULL)");
        for (String[] quote : QUOTES) {
            db.execSQL("INSERT INTO quotes (text, author) VALUES (?, ?)", quote);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void addImage(String path) {
        ContentValues values = new ContentValues();
        values.put("path", path);
        getWritableDatabase().insert("images", null, values);
    }

    /** The stored images in the order they were added. */
    public List<LocalImage> getImages() {
        List<LocalImage> images = new ArrayList<>();
        // The try-with-resources closes the cursor even if reading a row fails.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT id, path FROM images ORDER BY id", null)) {
            while (cursor.moveToNext()) {
                images.add(new LocalImage(cursor.getInt(0), cursor.getString(1)));
            }
        }
        return images;
    }

    public int getCount() {
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), "images");
    }

    /**
     * Removes every row holding that exact path, duplicates included.
     */
    public void deleteImage(String path) {
        getWritableDatabase().delete("images", "path = ?", new String[]{path});
    }

    /**
     * Here index is the row id, not a position in the list returned by getImages.
     */
    public void deleteImage(int index) {
        getWritableDatabase().delete("images", "id = ?", new String[]{String.valueOf(index)});
    }

    public void updatePath(int index, String path) {
        ContentValues values = new ContentValues();
        values.put("path", path);
        getWritableDatabase().update("images", values, "id = ?", new String[]{String.valueOf(index)});
    }

    /** A random quote, or the quote with the given id. The caller closes the cursor. */
    public Cursor queryQuote(boolean random, String id) {
        if (random) {
            // Gives an empty cursor when the quotes table is empty.
            return getReadableDatabase().rawQuery("SELECT id, text, author FROM quotes ORDER BY RANDOM() LIMIT 1", null);
        }
        // An id with no matching row also gives an empty cursor, so callers must check moveToFirst
        // before reading.
        return getReadableDatabase().rawQuery("SELECT id, text, author FROM quotes WHERE id = ?", new String[]{id});
    }

    public boolean hasSearchResult(String query, Context context) {
        return !getSearchResult(query).equals("");
    }

    /** The cached search result for the query, or "" when there is none. */
    public String getSearchResult(String query) {
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT result FROM search_results WHERE query = ?", new String[]{query})) {
            // A query with no row yields "".
            return cursor.moveToFirst() ? cursor.getString(0) : "";
        }
    }

    public void saveSearchResult(String query, String result, Context context) {
        ContentValues values = new ContentValues();
        values.put("query", query);
        values.put("result", result);
        getWritableDatabase().insertWithOnConflict("search_results", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
