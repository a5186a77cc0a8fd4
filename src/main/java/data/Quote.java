/*
 * Reads one quote row from a cursor already positioned on it. The id, text and author columns must
 * all be present, or getColumnIndexOrThrow throws; queryQuote selects exactly these three.
 */
package data;

import android.database.Cursor;

/** One row of the quotes table. */
public class Quote {
    public String id;
    public String text;
    public String author;

    public Quote(Cursor cursor) {
        id = cursor.getString(cursor.getColumnIndexOrThrow("id"));
        text = cursor.getString(cursor.getColumnIndexOrThrow("text"));
        author = cursor.getString(cursor.getColumnIndexOrThrow("author"));
    }
}
