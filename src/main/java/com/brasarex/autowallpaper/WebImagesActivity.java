/*
 * Searches an online image service by category, shows the preview images in a three-column grid,
 * and lets the user add, download or view each hit. Category chips set query and call loadImages.
 * loadImages uses ImageStore's cached JSON for that query when one exists; otherwise it fetches
 * the JSON with Volley and caches it. populateGrid turns the "hits" array into parallel lists and
 * a fresh ImageAdapter, so one grid position indexes largeImageUrls, previewUrls and webformatUrls
 * alike. Tapping a tile opens a popup menu whose actions use that position, and downloads run on
 * ImageDownloadTask and end up in ImageStore as local paths.
 */
package com.brasarex.autowallpaper;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipDrawable;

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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import prefs.PrefKeys;
import app.wallpaper.ui.ImageItem;

import app.wallpaper.ui.AppUtils;
import app.wallpaper.ui.AssetFontSpan;

import data.ImageStore;

public class WebImagesActivity extends BaseActivity implements ImageAdapter.OnItemActionListener {
    /**
     * ###QUERY### is replaced by the current query. When the system property
     * autowallpaper.search_url is set, its value is used as the template instead. The template
     * asks for up to 200 vertical photos, newest first.
     */
    private String searchUrlTemplate = "https://pixabay.com/api/?key=YOUR_PIXABAY_API_KEY&q=###QUERY###&image_type=photo&orientation=vertical&safesearch=true&per_page=200&order=latest";
    // selected category, used as the search term
    private String query = "Wallpapers";


    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private ImageAdapter adapter;

    // list of URLs of web images
    private List<String> largeImageUrls;
    /**
     * previewUrls and webformatUrls run parallel to largeImageUrls and to the grid positions;
     * populateGrid rebuilds all three.
     */
    private List<String> previewUrls;
    private List<String> webformatUrls;
    /**
     * Raw JSON of the grid currently shown; the View action hands it to WallpaperActivity through
     * preferences.
     */
    private String jsonResult;

    /**
     * Grid items; each item.path holds a preview URL.
     */
    ArrayList<ImageItem> images;


    LinearLayout tagsLayout;
    Chip categoryChip;

    /**
     * Adds one choice-style chip per entry of the categories array to llTags.
     */
    private void setupCategoryChips() {
        String[] categories = getResources().getStringArray(R.array.categories);
        tagsLayout = (LinearLayout) findViewById(R.id.llTags);
        for (String category : categories) {
            categoryChip = new Chip(this);

            ChipDrawable chipDrawable = ChipDrawable.createFromAttributes(this, null, 0, R.style.Widget_MaterialComponents_Chip_Choice);
            categoryChip.setChipDrawable(chipDrawable);
            // Read once per chip at creation, before the highlight below. The click handler
            // reapplies these to every chip before highlighting the tapped one.
            ColorStateList backgroundColor = categoryChip.getChipBackgroundColor();
            ColorStateList textColor = categoryChip.getTextColors();

            // Only the chip titled "Nature" (in any case) starts highlighted; query keeps its
            // initial value until a chip is tapped.
            if (category.equalsIgnoreCase("Nature")) {
                categoryChip.setChipBackgroundColorResource(R.color.colorPrimary);
                categoryChip.setTextColor(Color.WHITE);
            }

            LinearLayout.LayoutParams chipParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            // LayoutParams margins are in pixels.
            int margin = 16;
            chipParams.setMargins(margin, margin, margin, margin);
            categoryChip.setLayoutParams(chipParams);

            categoryChip.setText(category);

            categoryChip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The search for this chip's text starts before the colours are reset.
                    query = category;
                    loadImages();

                    // Every child is reset to this chip's captured defaults; the catch skips any
                    // child that is not a Chip.
                    for (int i = 0; i < tagsLayout.getChildCount(); i++) {
                        try {
                            ((Chip) tagsLayout.getChildAt(i)).setChipBackgroundColor(backgroundColor);
                            ((Chip) tagsLayout.getChildAt(i)).setTextColor(textColor);
                        } catch (Exception e) {
                        }
                    }
                    ((Chip) v).setChipBackgroundColorResource(R.color.colorPrimary);
                    ((Chip) v).setTextColor(Color.WHITE);
                }
            });

            tagsLayout.addView(categoryChip);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_images);
        // swipeRefresh must be found before loadImages runs, because loadImages toggles its
        // spinner.
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.srlWebImages);

        // Chips are added before the first load, which searches with the default query.
        setupCategoryChips();
        loadImages();
        setupToolbar();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * The title gets the asset font and a white colour over its whole length.
     */
    private void setupToolbar() {
        // use our custom font
        SpannableString mNewTitle = new SpannableString(getString(R.string.app_name));
        mNewTitle.setSpan(new AssetFontSpan(this, "JosefinSans-Regular.ttf"), 0,
                mNewTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mNewTitle.setSpan(new ForegroundColorSpan(Color.WHITE), 0, mNewTitle.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(TextUtils.concat(mNewTitle));
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setIcon(R.mipmap.ic_icon);
        }
    }

    /**
     * An empty string means no cached result. With no cache and no network, the activity shows a
     * toast and closes. Otherwise a GET is queued: on success the grid is filled and the JSON is
     * cached under query, and on failure only a toast is shown and the previous grid stays. Once a
     * result is cached for a query, pull-to-refresh re-reads the cache instead of the network.
     */
    private void loadImages() {
        String cachedResult = "";
        if (ImageStore.getInstance(this).hasSearchResult(query, this))
            cachedResult = ImageStore.getInstance(this).getSearchResult(query);

        if (cachedResult.equals("")) {
            if (!AppUtils.isOnline(this)) {
                Toast.makeText(this, R.string.check_internet, Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            // Example: query "Nature" puts q=Nature into the request.
            String url = System.getProperty("autowallpaper.search_url", searchUrlTemplate).replace("###QUERY###", query);
            swipeRefresh.setRefreshing(true);
            Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject searchResult) {
                    try {
                        // Stored before the grid is filled, so the View action sends the same JSON
                        // the grid shows.
                        jsonResult = searchResult.toString();
                        populateGrid(searchResult);
                        ImageStore.getInstance(WebImagesActivity.this).saveSearchResult(query, searchResult.toString(), WebImagesActivity.this);
                    } catch (Exception e) {
                        Toast.makeText(WebImagesActivity.this, getString(R.string.UnexpectedError) + e.getMessage(), Toast.LENGTH_SHORT).show();
                        finish();
                    } finally {
                        // The spinner stops whether or not filling the grid succeeded.
                        swipeRefresh.setRefreshing(false);
                    }
                }
            };

            Response.ErrorListener errListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    swipeRefresh.setRefreshing(false);
                    Toast.makeText(WebImagesActivity.this, R.string.failed_to_fetch_images, Toast.LENGTH_SHORT).show();
                }
            };
            JsonObjectRequest request = new JsonObjectRequest(
                    Request.Method.GET, url, null, listener, errListener);
            // A new request queue is created on each call.
            Volley.newRequestQueue(this).add(request);
        } else {
            try {
                jsonResult = cachedResult;
                populateGrid(new JSONObject(cachedResult));
                swipeRefresh.setRefreshing(false);
            } catch (Exception e) {
                Toast.makeText(WebImagesActivity.this, getString(R.string.strUnexpectedError) + e.getMessage(), Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    /**
     * Rebuilds every list, so positions always refer to the latest result. Example: three hits
     * give grid items 0 to 2, and tapping position 1 uses largeImageUrls.get(1). A missing "hits"
     * key or URL field lands in the catch, which shows a toast and closes the activity.
     */
    private void populateGrid(JSONObject result) {
        largeImageUrls = new ArrayList<>();
        previewUrls = new ArrayList<>();
        webformatUrls = new ArrayList<>();
        images = new ArrayList<ImageItem>();
        try {
            images.clear();
            JSONArray photos = result.getJSONArray("hits");
            for (int i = 0; i < photos.length(); i++) {
                ImageItem item = new ImageItem();
                // The grid shows the small preview image; the large URL is used for adding and
                // downloading.
                item.path = (photos.getJSONObject(i).getString("previewURL"));
                images.add(item);

                largeImageUrls.add(photos.getJSONObject(i).getString("largeImageURL"));
                previewUrls.add(photos.getJSONObject(i).getString("previewURL"));
                webformatUrls.add(photos

                        .getJSONObject(i).getString("webformatURL"));
            }

            // grid of images
            int columns = 3;
            GridLayoutManager layoutManager = new GridLayoutManager(this, columns);
            recyclerView = (RecyclerView) findViewById(R.id.rvWebImages);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(layoutManager);
            // Each result gets a fresh adapter, with this activity as its click listener.
            adapter = new ImageAdapter(this, images, this);
            recyclerView.setAdapter(adapter);
            recyclerView.setAdapter(adapter);

            // Pull-to-refresh is wired only after a grid has been filled, and it reruns loadImages
            // for the current query.
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    loadImages();
                }
            });
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.strUnexpectedError) + e.getMessage(), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void onItemLongClick(int position) {

    }

    @Override
    public void onItemClick(View view, final int position) {
        // The popup is anchored to the tapped tile, and each action indexes the lists from the
        // last populateGrid by position.
        PopupMenu popup = new PopupMenu(this, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.web_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.mnuAddToWallpapers:
                        // Stores the remote large-image URL, not a local file.
                        ImageStore.getInstance(WebImagesActivity.this).addImage(largeImageUrls.get(position));
                        Toast.makeText(WebImagesActivity.this, R.string.added_to_wallpapers, Toast.LENGTH_SHORT).show();
                        break;
                    case R.id.mnuDownload:
                        if (!AppUtils.isOnline(WebImagesActivity.this)) {
                            Toast.makeText(WebImagesActivity.this, R.string.check_internet, Toast.LENGTH_SHORT).show();
                            break;
                        }
                        File directory = new File(AppUtils.getDownloadPath(WebImagesActivity.this));
                        String[] filelist = directory.list();
                        String fileURL = largeImageUrls.get(position);
                        // The file name is the last URL segment, so ".../photo_1.jpg" gives
                        // "photo_1.jpg". A file with that name already in the download folder
                        // counts as downloaded.
                        String fileName = fileURL.substring(fileURL.lastIndexOf("/") + 1);
                        if (filelist != null && Arrays.asList(filelist).contains(fileName))
                            Toast.makeText(WebImagesActivity.this, R.string.already_downloaed, Toast.LENGTH_SHORT).show();
                        else {
                            // make sure the directory we plan to store the image in exists
                            if (!directory.exists() && !directory.mkdirs()) {
                                // No message is shown when the download folder cannot be created.
                                break;
                            } else {
                                try {
                                    // An empty file is created before the task starts; the task
                                    // deletes it if the download fails.
                                    File destfile = new File(directory.getPath(), fileName);
                                    if (destfile.exists() || destfile.createNewFile())
                                        new ImageDownloadTask().execute(fileURL, directory + "/" + fileName);
                                } catch (Exception e) {
                                    Toast.makeText(WebImagesActivity.this, getString(R.string.strUnexpectedError) + e.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                        break;
                    case R.id.mnuView:
                        // The full JSON goes through preferences, and the intent carries only the
                        // page count and the tapped position.
                        PrefKeys.setString(WebImagesActivity.this, "JSONRESULT", jsonResult);
                        Intent intent = new Intent(WebImagesActivity.this, WallpaperActivity.class);
                        intent.putExtra("PAGES", largeImageUrls.size());
                        intent.putExtra("POSITION", position);
                        startActivity(intent);
                        break;
                }
                return false;
            }
        });
        popup.show();
    }

    /**
     * Opens the image service's site in whichever app handles ACTION_VIEW.
     */
    public void btnPixabay(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://pixabay.com"));
        startActivity(intent);
    }

    /**
     * params[0] is the source URL and params[1] the destination path. Returns the destination path
     * on success and the unable_to_download text on any exception, which deletes the file.
     */
    class ImageDownloadTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            int count;
            InputStream input = null;
            OutputStream output = null;
            try {
                // Copies the response body into the destination using 1024-byte reads through a
                // buffered stream. After each read it publishes a percentage and the total length;
                // for example, 512000 of 1024000 bytes gives (512000 * 100) / 1024000 = 50.
                URL url = new URL(params[0]);
                URLConnection connection = url.openConnection();
                connection.connect();
                // this will be useful so that you can show a typical 0-100% progress bar
                int lenghtOfFile = connection.getContentLength();
                // download the file
                input = new BufferedInputStream(url.openStream(), 8192);
                // Opening the destination truncates the empty file created before the task
                // started.
                output = new FileOutputStream(params[1]);
                byte data[] = new byte[1024];
                long total = 0;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    publishProgress((int) ((total * 100) / lenghtOfFile), lenghtOfFile);
                    // writing data to file
                    output.write(data, 0, count);
                }
                // flushing output
                output.flush();
                // closing streams
                output.close();
                input.close();
            } catch (Exception e) {
                Log.e("Error: ", e.getMessage());
                try {
                    if (input != null) input.close();
                    if (output != null) output.close();
                } catch (IOException closeError) {
                }
                // A leftover file would make the next attempt report the image as downloaded.
                new File(params[1]).delete();
                return getString(R.string.unable_to_download);
            }
            // Reached only after both streams have been flushed and closed without an exception.
            return params[1];
        }

        protected void onProgressUpdate(Integer... progress) {
        }

        @Override
        protected void onPostExecute(String result) {
            // A result prefixed "ERROR:" is shown without the prefix; any other result is taken as
            // the saved path and added to ImageStore.
            if (result.startsWith("ERROR:"))
                Toast.makeText(WebImagesActivity.this, result.replace("ERROR:", ""), Toast.LENGTH_SHORT).show();
            else {
                ImageStore.getInstance(WebImagesActivity.this).addImage(result);
                Toast.makeText(WebImagesActivity.this, R.string.added_to_wallpapers, Toast.LENGTH_SHORT).show();
            }
        }
    }

}
