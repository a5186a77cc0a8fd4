/*
 * Picks the next stored image on the calling thread, which also records it as the last one shown.
 * It then decodes the image on a new thread, from a URL or from a file, and sets it as the system
 * wallpaper. A null pick, an image that cannot be decoded or any exception leaves the wallpaper as
 * it was.
 */
package util;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.InputStream;
import java.net.URL;

import app.wallpaper.ui.LocalImage;

/** Sets the next stored image as the system wallpaper. */
public class WallpaperChanger {

    /** Loads the image off the calling thread, since it may be a web image. */
    public static void changeWallpaper(Context context) {
        final Context appContext = context.getApplicationContext();
        final LocalImage image = LocalImageFinder.find(appContext);
        new Thread(() -> {
            if (image == null) {
                return;
            }
            try {
                Bitmap bitmap;
                // Any path containing "http" is opened as a URL; every other path is read as a
                // file.
                if (image.path.contains("http")) {
                    try (InputStream in = new URL(image.path).openStream()) {
                        bitmap = BitmapFactory.decodeStream(in);
                    }
                } else {
                    bitmap = BitmapFactory.decodeFile(image.path);
                }
                if (bitmap != null) {
                    WallpaperManager.getInstance(appContext).setBitmap(bitmap);
                }
            } catch (Exception e) {
                Log.e("WallpaperChanger", e.toString());
            }
        }).start();
    }
}
