package prefs;

import android.content.Context;

/**
 * Names of the settings file and of its keys. Where the app reads one setting under two names,
 * both names hold the same key.
 */
public class PrefKeys {
    public static final String PREFS_NAME = "AutoWallpaperPrefs";

    public static final String INTRO_DONE = "INTRO_DONE";
    public static final String RATE_COUNT = "RATE_COUNT";
    public static final String LANGUAGE = "LANGUAGE";
    public static final String SHUFFLE = "SHUFFLE";
    public static final String QUOTE_ID = "QUOTE_ID";

    public static final String ENABLE = "CHANGE_ENABLED";
    public static final String CHANGE_ENABLED = ENABLE;
    public static final String UNLOCK = "CHANGE_ON_SCREEN_ON";
    public static final String CHANGE_ON_SCREEN_ON = UNLOCK;
    public static final String DOUBLE_TAP = "DOUBLE_TAP_ENABLED";
    public static final String DOUBLE_TAP_ENABLED = DOUBLE_TAP;
    public static final String SWIPE_DELETE = "SWIPE_ENABLED";
    public static final String SWIPE_ENABLED = SWIPE_DELETE;
    public static final String REFRESH_TIME = "INTERVAL";
    public static final String INTERVAL = REFRESH_TIME;
    public static final String TIME_UNIT = "INTERVAL_UNIT";
    public static final String INTERVAL_UNIT = TIME_UNIT;
    public static final String FONT_SIZE_KEY = "TEXT_SIZE";
    public static final String TEXT_SIZE = FONT_SIZE_KEY;
    public static final String SHOW_QUOTES_KEY = "SHOW_TEXT";
    public static final String SHOW_TEXT = SHOW_QUOTES_KEY;
    public static final String WALLPAPER_KEY = "PENDING_IMAGE_PATH";
    public static final String PENDING_IMAGE_PATH = WALLPAPER_KEY;
    public static final String SHOW_CROP_MSG = "KEY_CROP_MSG";
    public static final String KEY_CROP_MSG = SHOW_CROP_MSG;

    /** Seconds in each refresh time unit, in the order of R.array.time_units. */
    public static final int[] INTERVAL_UNIT_MULTIPLIERS = {1, 60, 3600, 86400};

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
