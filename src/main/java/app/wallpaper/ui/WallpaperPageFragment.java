/*
 * Builds one page of a wallpaper pager. onCreateView reads pos, scale, showLocal and
 * showBackground from the arguments that newInstance sets, then either renders a quote wallpaper
 * over a background color or loads an image URL with Glide. Image URLs come from the image store's
 * saved paths when showLocal is set, and otherwise from a JSON result cached in shared
 * preferences. On remote pages the download button starts DownloadTask, which streams the file
 * into the download folder, drives the progress bar and records the path in the image store.
 * shuffleBackgroundColors must fill backgroundColors before a background page is shown or
 * rendered.
 */
package app.wallpaper.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.brasarex.autowallpaper.R;
import com.brasarex.autowallpaper.WallpaperActivity;
import com.brasarex.autowallpaper.common.MyPagerLinearLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import prefs.PrefKeys;
import data.ImageStore;

/**
 * Pager page that shows either a rendered quote wallpaper or a remote or local image. position,
 * fontIndex, wallpaperView and rootView are static, so every instance shares them. The static
 * show* methods act on the page inflated most recently.
 */
public class WallpaperPageFragment extends Fragment {
    /**
     * Each onCreateView overwrites this index. It can also reset it to 0 when it is past the end
     * of the URL list.
     */
    static int position;
    ImageStore database;

    static int fontIndex;
    Boolean showLocal;
    Boolean showBackground;
    static ImageView wallpaperView;
    ImageView loadingView;
    FloatingActionButton downloadButton;
    FloatingActionButton cropButton;
    ProgressBar progressBar;

    static LinearLayout rootView;
    /**
     * Image sources in pager order; position indexes into this list.
     */
    List<String> imageUrls;

    /**
     * Color strings from R.array.bg_colors in shuffled order, indexed by page position and parsed
     * by Color.parseColor in the renderer.
     */
    public static String[] backgroundColors;

    /**
     * Moves to the next font and re-renders the current page with it. With three fonts the index
     * runs 0, 1, 2, 0. It needs rootView and backgroundColors to be set already, because it
     * indexes backgroundColors by the shared position.
     */
    public static void showNextFont(Context context) {
        fontIndex++;
        if(fontIndex==AppUtils.fonts.size())
            fontIndex=0;
        wallpaperView = (ImageView) rootView.findViewById(R.id.ivWallpaper);
        wallpaperView.setImageBitmap(WallpaperRenderer.renderWallpaper(context, backgroundColors[position], false, true,false,fontIndex));

    }
    /**
     * Performs the same render as showNextFont but keeps the current font. random is false here,
     * whereas showRandomWallpaper passes true.
     */
    public static void showWallpaper(Context context) {
        wallpaperView = (ImageView) rootView.findViewById(R.id.ivWallpaper);
        wallpaperView.setImageBitmap(WallpaperRenderer.renderWallpaper(context, backgroundColors[position], false, true,false,fontIndex));
    }

    /**
     * With random set, the renderer saves the id of the quote it draws under QUOTE_ID. Later
     * renders with random false receive that id.
     */
    public static void showRandomWallpaper(Context context){
        wallpaperView = (ImageView) rootView.findViewById(R.id.ivWallpaper);
        Bitmap b = WallpaperRenderer.renderWallpaper(context, backgroundColors[position], false, true, true,fontIndex);
        wallpaperView.setImageBitmap(b);
    }
    /**
     * Renders the page at the given index without touching the shared views. The result is null
     * whenever the renderer fails.
     */
    public static Bitmap renderWallpaperAt(Context context, int wallpaperPosition)
    {
        return WallpaperRenderer.renderWallpaper(context, backgroundColors[wallpaperPosition], false, true,false,fontIndex);
    }
    /**
     * Arrays.asList wraps the resource array in a fixed-size list that Collections.shuffle can
     * reorder in place. The result replaces backgroundColors for all pages.
     */
    public static void shuffleBackgroundColors(Context context) {
        List<String> colors = Arrays.asList(context.getResources().getStringArray(R.array.bg_colors));
        Collections.shuffle(colors);
        backgroundColors = colors.toArray(new String[colors.size()]);
    }

    /**
     * The settings travel in a Bundle, so a fragment the system recreates gets the same page
     * settings back. Fragment.instantiate calls the empty public constructor below.
     */
    public static Fragment newInstance(WallpaperActivity context, int pos, float scale, final boolean showLocal, final boolean showBackground) {
        Bundle b = new Bundle();
        b.putInt("pos", pos);
        b.putFloat("scale", scale);
        b.putBoolean("showLocal", showLocal);
        b.putBoolean("showBackground", showBackground);
        return Fragment.instantiate(context, WallpaperPageFragment.class.getName(),
                b);
    }

    /**
     * Fragment instantiation needs this public no-argument constructor.
     */
    public WallpaperPageFragment() {

    }

    private void setDownloadProgress(int progress) {
        progressBar.setProgress(progress);
    }

    /**
     * Streams sUrl[0] into the file at sUrl[1], publishing percent progress, then records the path
     * in the image store when the download succeeded.
     */
    class DownloadTask extends AsyncTask<String, Integer, String> {

        /**
         * Runs on the UI thread before doInBackground. It resets the bar to 0 out of 100, so the
         * percentages from onProgressUpdate map straight onto it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            setDownloadProgress(0);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setMax(100);

        }

        @Override
        protected void onPostExecute(String result) {

            // A failed download (null) only says so and lets the button try again.
            if (result == null) {
                if (getActivity() != null) {
                    progressBar.setVisibility(View.INVISIBLE);
                    downloadButton.setEnabled(true);
                    Toast.makeText(getActivity(), getString(R.string.unable_to_download).replace("ERROR:", ""), Toast.LENGTH_SHORT).show();
                }
                return;
            }
            // Marks the button as finished and swaps its listener, so a second tap only shows a
            // snackbar instead of downloading again.
            if (getActivity() != null) {
                progressBar.setVisibility(View.INVISIBLE);
                downloadButton.setEnabled(true);
                downloadButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.bg_screen1)));
                downloadButton.setImageResource(R.drawable.ic_download_complete);
                downloadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Snackbar.make(view, getString(R.string.already_downloaed), Snackbar.LENGTH_SHORT).show();
                    }
                });
            }

            // This runs whether or not the UI branch ran.
            database.addImage(result);

            // Cancels any notification posted with id 102 once the file is recorded.
            if (getActivity() != null) {
                NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(102);

            }

        }

        /**
         * Only values[0], the percentage, is shown; the file length sent with it is ignored.
         */
        @Override
        protected void onProgressUpdate(Integer... values) {
            setDownloadProgress(values[0]);
        }

        @Override
        protected String doInBackground(String... sUrl) {
            InputStream input = null;
            OutputStream output = null;
            try {
                URL url = new URL(sUrl[0]);
                URLConnection connection = url.openConnection();
                connection.connect();
                // getContentLength returns -1 when the server sends no length.
                int fileLength = connection.getContentLength();
                // The body is read through a second stream from url.openStream, buffered at 8192
                // bytes and copied in 1024-byte chunks.
                input = new BufferedInputStream(url.openStream(), 8192);
                output = new FileOutputStream(sUrl[1]);
                byte data[] = new byte[1024];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // total is a long, so total * 100 does not overflow for large files. For a
                    // 2,000,000-byte file, after 500,000 bytes the published value is 500,000 *
                    // 100 / 2,000,000 = 25.
                    total += count;
                    // An unknown length (-1) or 0 gives no percentage.
                    if (fileLength > 0)
                        publishProgress((int) (total * 100 / fileLength), fileLength);
                    output.write(data, 0, count);
                }
                // The streams are closed here only on success; when any step throws, the catch
                // closes them itself.
                output.flush();
                output.close();
                input.close();
            } catch (Exception e) {
                // A failure deletes the partial file and gives the caller null, not the path.
                Log.e("Error: ", e.getMessage());
                try {
                    if (input != null) input.close();
                    if (output != null) output.close();
                } catch (IOException closeError) {
                }
                new File(sUrl[1]).delete();
                return null;
            }

            // The destination path becomes the result passed to onPostExecute.
            return sUrl[1];
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        int permissionCheck = -1;
        switch (requestCode) {
            case 101:
                if (grantResults.length > 0) {
                    permissionCheck = grantResults[0];
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no parent container the fragment shows no view, and none of the setup below runs.
        if (container == null) {
            return null;
        }
        database = ImageStore.getInstance(getActivity());
        // Overwrites the static rootView, and wallpaperView below. Afterward the static show
        // methods draw into this page's view.
        rootView = (LinearLayout) inflater.inflate(R.layout.pager_item, container, false);
        position = getArguments().getInt("pos");
        wallpaperView = (ImageView) rootView.findViewById(R.id.ivWallpaper);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);

        // The image view is sized to 80% of the screen in each direction with integer math. A
        // 1080x2400 display gives 864x1920.
        int nHeight = (displayMetrics.heightPixels * 80) / 100;
        int nWidth = (displayMetrics.widthPixels * 80) / 100;

        wallpaperView.getLayoutParams().height = nHeight;
        wallpaperView.getLayoutParams().width = nWidth;
        wallpaperView.requestLayout();

        loadingView = (ImageView) rootView.findViewById(R.id.pbLoading);
        downloadButton = (FloatingActionButton) rootView.findViewById(R.id.fabDownload);
        cropButton = (FloatingActionButton) rootView.findViewById(R.id.fabCrop);
        final TextView fabWord = (TextView) rootView.findViewById(R.id.tvFabWord);

        progressBar = (ProgressBar) rootView.findViewById(R.id.pbDownloadProgress);
        // The filter multiplies the bar's colors by the first value and adds the second, here
        // zero.
        progressBar.getProgressDrawable().
                setColorFilter(new LightingColorFilter(0xFF00FFFF, 0x00000000));

        final SharedPreferences preferences = getActivity().getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);

        imageUrls = new ArrayList<>();

        showLocal = getArguments().getBoolean("showLocal");
        showBackground = getArguments().getBoolean("showBackground");

        if(showLocal)
        {
            List<LocalImage> localImages = database.getImages();
            for (LocalImage item : localImages)
            {
                String  imagePath;
                if(item.path.contains("http"))
                {
                    imagePath = item.path;
                }
                else {
                    imagePath = "file://" + item.path;
                }
                imageUrls.add(imagePath);
            }
        }
        else {
            // Remote mode expects the cached response under JSONRESULT to hold a hits array whose
            // items each carry largeImageURL. A parse error shows a toast and keeps any URLs added
            // before it.
            try {
                if (!preferences.getString("JSONRESULT", "").equals("")) {
                    JSONObject jSonResult = new JSONObject(preferences.getString("JSONRESULT", ""));
                    JSONArray hits = jSonResult.getJSONArray("hits");
                    for (int i = 0; i < hits.length(); i++) {
                        JSONObject item = hits.getJSONObject(i);
                        imageUrls.add(item.getString("largeImageURL"));
                    }
                }
            } catch (Exception e) {
                Toast.makeText(getActivity(), getString(R.string.strUnexpectedError) + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

        // Background mode ignores imageUrls and draws the quote bitmap at once. It follows the
        // SHOW_TEXT preference, which defaults to true.
        if(showBackground)
        {
            loadingView.setVisibility(View.GONE);
            Boolean value = preferences.getBoolean(PrefKeys.SHOW_TEXT, true);
            wallpaperView.setImageBitmap(WallpaperRenderer.renderWallpaper(getActivity(),backgroundColors[position],false,value,false,fontIndex));
        }
        else
        {
            // A position past the end of the list, for example 5 with 3 URLs, falls back to the
            // first URL and also resets the shared position to 0.
            final String imageUrl;
            if (position < imageUrls.size()) {
                imageUrl = imageUrls.get(position);
            }
            else
            {
                position = 0;
                imageUrl = imageUrls.get(position);
            }

            // Glide loads the image center-cropped at 1080x1920 and shows image_error on failure.
            // The listener returns false, so Glide still sets the result or error drawable on
            // wallpaperView.
            Glide.with(getActivity())
                    .load(imageUrls.get(position))
                    .error(R.drawable.image_error)
                    .centerCrop()
                    .override(1080, 1920)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object o, Target<Drawable> target, boolean isFirstResource) {
                            loadingView.setVisibility(View.GONE);
                            // Drops Glide's in-memory cache after a failed load, as
                            // onResourceReady does after a successful one.
                            Glide.get(getActivity()).clearMemory();
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            loadingView.setVisibility(View.GONE);

                            // Local pages offer crop and remote pages offer download, and the
                            // label follows the same flag.
                            fabWord.setText(showLocal ? R.string.crop : R.string.download);
                            fabWord.setVisibility(View.VISIBLE);
                            if (showLocal) {
                                cropButton.show();
                                // The button runs the bottom menu's crop for the page on screen.
                                cropButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        ((BottomNavigationView) getActivity().findViewById(R.id.bnvWallpaper)).setSelectedItemId(R.id.mnuCrop);
                                    }
                                });
                            }
                            else {
                                downloadButton.show();
                                // The folder is listed once per load. list() returns null when the
                                // folder does not exist, and that case counts as not downloaded.
                                final String downloadPath = AppUtils.getDownloadPath(getActivity());
                                final String[] downloadedFiles = (new File(downloadPath)).list();

                                if(getActivity()!=null) {
                                    Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.fab_download);
                                    if (animation != null)
                                        downloadButton.startAnimation(animation);
                                }

                                // The saved file name is the URL's last path segment, so
                                // a/b/photo_1.jpg is saved and matched as photo_1.jpg.
                                final String fileName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
                                // A file of that name already in the folder marks the image as
                                // downloaded. The button then gets the same look and snackbar as
                                // after DownloadTask succeeds.
                                if (downloadedFiles != null && Arrays.asList(downloadedFiles).contains(fileName)) {
                                    downloadButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.bg_screen1)));
                                    downloadButton.setImageResource(R.drawable.ic_download_complete);
                                    downloadButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Snackbar.make(view, getString(R.string.already_downloaed), Snackbar.LENGTH_SHORT).show();
                                        }
                                    });
                                } else {
                                    downloadButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            File folder;
                                            if (!AppUtils.isOnline(getActivity())) {
                                                Toast.makeText(getActivity(), R.string.check_internet, Toast.LENGTH_SHORT).show();
                                                return;
                                            }

                                            // The button is disabled for the whole attempt. Each
                                            // failure path below re-enables it, and so does
                                            // DownloadTask when it finishes while the fragment is
                                            // still attached.
                                            downloadButton.setEnabled(false);

                                            folder = new File(AppUtils.getDownloadPath(getActivity()));

                                            boolean success = true;
                                            // mkdirs runs only when the folder is missing; an
                                            // existing folder counts as success.
                                            if (!folder.exists()) {
                                                success = folder.mkdirs();
                                            }

                                            if (!success) {
                                                Toast.makeText(getActivity(), R.string.folder_create_fail, Toast.LENGTH_SHORT).show();
                                                downloadButton.setEnabled(true);

                                            } else {
                                                try {
                                                    final File myFile = new File(folder.getPath(), fileName);
                                                    // createNewFile throws on a bad path, and the catch
                                                    // below shows a toast. An existing file of that name
                                                    // is overwritten by the task's FileOutputStream.
                                                    if (myFile.exists() || myFile.createNewFile()) {
                                                        new DownloadTask().execute(imageUrl, folder + "/" + fileName);
                                                    } else {
                                                        downloadButton.setEnabled(true);
                                                    }
                                                } catch (Exception e) {
                                                    Toast.makeText(getActivity(), getString(R.string.strUnexpectedError) + e.getMessage(), Toast.LENGTH_SHORT).show();
                                                    downloadButton.setEnabled(true);
                                                }
                                            }
                                        }
                                    });

                                }
                            }
                            Glide.get(getActivity()).clearMemory();
                            return false;
                        }
                    })
                    .into(wallpaperView);
        }
        ((MyPagerLinearLayout) rootView.findViewById(R.id.root)).setScaleBoth(getArguments().getFloat("scale"));
        return rootView;
    }
}
