package app.wallpaper.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.brasarex.autowallpaper.R;

import java.util.Arrays;
import java.util.List;

import util.OtherApp;

/** Folders, fonts, network and permission helpers shared by the screens. */
public class AppUtils {
    /** The quote and text fonts, as paths in the assets. */
    public static final List<String> fonts = Arrays.asList(
            "fonts/JosefinSans-Regular.ttf", "fonts/DejaVuSerif.ttf", "fonts/DejaVuSansMono.ttf");

    private static String folder(Context context, String type, String name) {
        return context.getExternalFilesDir(type).getPath() + "/" + name;
    }

    /** Where web images are downloaded to. */
    public static String getDownloadPath(Context context) {
        return folder(context, Environment.DIRECTORY_DOWNLOADS, "AutoWallpaper");
    }

    /** Where images picked from the gallery or taken with the camera are copied to. */
    public static String getImageFolder(Context context) {
        return folder(context, Environment.DIRECTORY_PICTURES, "Images");
    }

    /** Where created wallpapers are saved. */
    public static String getWallpapersPath(Context context) {
        return folder(context, Environment.DIRECTORY_PICTURES, "Wallpapers");
    }

    /** Where quote wallpapers, crops and shared copies are saved. */
    public static String getSaveFolder(Context context) {
        return folder(context, Environment.DIRECTORY_PICTURES, "Saved");
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showMessage(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /** The app offered in the exit dialog. */
    public static OtherApp getOtherApp(Context context) {
        return new OtherApp(context.getString(R.string.other_app_title), context.getString(R.string.other_app_desc),
                R.mipmap.ic_icon, context.getString(R.string.other_app_url));
    }

    public static int checkStoragePermission(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** The answer comes back to the activity under request code 101. */
    public static void requestStoragePermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 101);
    }
}
