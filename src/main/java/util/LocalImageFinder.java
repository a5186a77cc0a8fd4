package util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;
import java.util.Random;

import app.wallpaper.ui.LocalImage;
import data.ImageStore;
import prefs.PrefKeys;

/** Picks the stored image to show next: the one after the last shown, or another at random while shuffling. */
public class LocalImageFinder {
    private static final String LAST_INDEX = "LAST_IMAGE_INDEX";
    private static final Random random = new Random();

    /** The next image, or null when nothing is stored. */
    public static LocalImage find(Context context) {
        List<LocalImage> images = ImageStore.getInstance(context).getImages();
        if (images.isEmpty()) {
            return null;
        }
        SharedPreferences prefs = context.getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
        LocalImage next = images.get(0);
        int last = prefs.getInt(LAST_INDEX, -1);
        if (prefs.getBoolean(PrefKeys.SHUFFLE, false)) {
            // Any image but the one shown last, while another is stored.
            do {
                next = images.get(random.nextInt(images.size()));
            } while (images.size() > 1 && next.index == last);
        } else {
            for (LocalImage image : images) {
                if (image.index > last) {
                    next = image;
                    break;
                }
            }
        }
        prefs.edit().putInt(LAST_INDEX, next.index).apply();
        return next;
    }
}
