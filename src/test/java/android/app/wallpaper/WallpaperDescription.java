// Host stand-in: Robolectric 4.18.1's wallpaper shadow names this API 36 class, which android-all
// 35 lacks; an empty class lets WallpaperManager load.
package android.app.wallpaper;

public final class WallpaperDescription {
}
