/*
 * Holds the settings file name and its key names, with helpers that read an int and write an int
 * or a string in that file. The writes use apply, so a new value is visible in memory at once and
 * is written to disk in the background.
 */
package prefs;

import android.content.Context;

/**
 * Names of the settings file and of its keys.
 */
public class PrefKeys {
    /**
     * Every screen and helper opens this same file, so renaming it would leave all earlier
     * settings behind.
     */
    public static final String PREFS_NAME = "AutoWallpaperPrefs";

    public static final String INTRO_DONE = "INTRO_DONE";
    public static final String RATE_COUNT = "RATE_COUNT";
    public static final String LANGUAGE = "LANGUAGE";
    public static final String SHUFFLE = "SHUFFLE";
    public static final String QUOTE_ID = "QUOTE_ID";

    public static final String CHANGE_ENABLED = "CHANGE_ENABLED";
    public static final String CHANGE_ON_SCREEN_ON = "CHANGE_ON_SCREEN_ON";
    public static final String DOUBLE_TAP_ENABLED = "DOUBLE_TAP_ENABLED";
    public static final String SWIPE_ENABLED = "SWIPE_ENABLED";
    public static final String INTERVAL = "INTERVAL";
    public static final String INTERVAL_UNIT = "INTERVAL_UNIT";
    public static final String TEXT_SIZE = "TEXT_SIZE";
    public static final String SHOW_TEXT = "SHOW_TEXT";
    public static final String PENDING_IMAGE_PATH = "PENDING_IMAGE_PATH";
    /**
     * The value is stored under "KEY_CROP_MSG", not under the constant's name, so changing this
     * string would lose the saved value.
     */
    public static final String SHOW_CROP_MSG = "KEY_CROP_MSG";

    /** Seconds in each refresh time unit, in the order of R.array.time_units. */
    public static final int[] INTERVAL_UNIT_MULTIPLIERS = {1, 60, 3600, 86400};

    /**
     * Throws ClassCastException if the key already holds a value that is not an int.
     */
    public static int getInt(Context context, String key, int defaultValue) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    public static void setString(Context context, String key, String value) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
