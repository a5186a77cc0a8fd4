/*
 * Shows a swipeable pager of wallpapers in one of three modes chosen by intent extras: stored
 * images (SHOWLOCAL), generated backgrounds with quote text (SHOWBG), or neither, in which case
 * both bottom bars are hidden and back leads to WebImagesActivity. Each mode's bottom navigation
 * bar acts on currentIndex, which the page-change listener keeps in step with the pager. Stored
 * images can be cropped through UCrop, with the result copied into the save folder in
 * onActivityResult. They can also be shared, with web addresses first fetched by
 * ImageDownloadTask, queued as the pending wallpaper, or deleted from ImageStore. Background pages
 * can be saved as JPEG and restyled through shared preferences. After each change the list is
 * reloaded and the adapter set again so the pages are rebuilt.
 */
package com.brasarex.autowallpaper;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.FileUtils;
import android.os.ParcelFileDescriptor;
import android.provider.Settings;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.yalantis.ucrop.UCrop;

import com.google.android.gms.common.util.IOUtils;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.util.List;

import prefs.PrefKeys;

import data.ImageStore;

import app.wallpaper.ui.AppUtils;
import app.wallpaper.ui.LocalImage;
import app.wallpaper.ui.WallpaperPageFragment;
import ui.WallpaperPagerAdapter;

public class WallpaperActivity extends FragmentActivity {
    public ViewPager pager;
    /**
     * Static, so the value outlives this instance: a later launch whose intent lacks the PAGES
     * extra keeps the previous count rather than falling back to 10.
     */
    public static int pageCount = 10;
    /**
     * Static like pageCount; it keeps the last POSITION extra across launches when a new intent
     * does not carry one.
     */
    public static int startPosition = 0;
    /**
     * Index into the active mode's list, not the raw pager position; onPageSelected reduces the
     * position modulo the list size.
     */
    int currentIndex = 0;
    ImageStore wallpaperDb;
    List<LocalImage> wallpapers;
    /**
     * Holds the last path segment including its leading slash, and is used as both the cached
     * copy's name and the crop output's name.
     */
    String lastFileName;
    public WallpaperPagerAdapter pagerAdapter;
    BottomNavigationView bottomNavMain;
    BottomNavigationView bottomNavSolid;
    /**
     * Both flags are reset to false in onCreate and then read from extras; they pick which bottom
     * bar is visible and where openNextScreen goes.
     */
    Boolean showLocal = false;
    Boolean showBackground = false;
    private LinearLayout fontSizeLayout;
    private SeekBar fontSizeSeekBar;
    private ImageView closeButton;

    /**
     * Copies a local source image into the cache dir, then starts a 9:16 crop whose result returns
     * through onActivityResult. A web address goes to UCrop as it is, since UCrop downloads it
     * itself. Any failure, including an unreadable URI, ends in the toast below.
     */
    private void cropImage(Uri sourceUri) {
        Uri destinationUri;
        try {
            lastFileName = sourceUri.toString().substring(sourceUri.toString().lastIndexOf('/'));
            Uri cropSource = sourceUri;
            if (!sourceUri.toString().startsWith("http")) {
                ParcelFileDescriptor parcelFileDescriptor =
                        getContentResolver().openFileDescriptor(sourceUri, "r");
                FileInputStream inputStream = new FileInputStream(parcelFileDescriptor.getFileDescriptor());
                File destinationFile = new File(getCacheDir(), lastFileName);
                OutputStream out = new FileOutputStream(destinationFile);
                // FileUtils.copy exists only from API 29, so older devices copy through the Play
                // services IOUtils helper instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    FileUtils.copy(inputStream, out);
                } else {
                    IOUtils.copyStream(inputStream, out);
                }
                inputStream.close();
                out.close();
                parcelFileDescriptor.close();
                // From here on UCrop reads the cached copy as a plain file URI instead of the
                // original content or file URI.
                cropSource = Uri.fromFile(destinationFile);
            }
            // The crop output goes to the app's external files dir under the same name;
            // saveCroppedImage later reads it back by its path.
            destinationUri = Uri.fromFile(new File(getExternalFilesDir(null), lastFileName));
            UCrop.of(cropSource, destinationUri)
                    .withAspectRatio(9, 16)
                    .start(this);

        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.crop_exception), Toast.LENGTH_SHORT).show();
            Log.e(getLocalClassName(), e.toString());
        }
    }

    /**
     * Back navigation and the empty-list case both end here: either flag leads to NewMainActivity,
     * otherwise WebImagesActivity, and this activity finishes so it leaves the back stack.
     */
    private void openNextScreen() {
        if (showBackground || showLocal) {
            startActivity(new Intent(WallpaperActivity.this, NewMainActivity.class));
        } else {
            startActivity(new Intent(WallpaperActivity.this, WebImagesActivity.class));
        }
        finish();
    }

    private void loadWallpapers() {
        wallpapers = wallpaperDb.getImages();
        // Only the stored-images mode needs entries to show, so an empty list there leaves the
        // screen at once.
        if(wallpapers.size() == 0 && showLocal == true) {
            openNextScreen();
        }
    }
    /**
     * Copies the crop output over the current image's file in the save folder, then points the
     * ImageStore record at that file and rebuilds the pager.
     */
    private void saveCroppedImage(Uri uri) {
        try
        {
            File parentDirectory = new File(AppUtils.getSaveFolder(this));
            // The name comes from the record's store index, e.g. index 7 gives "7.jpg", so
            // cropping the same entry again overwrites the same file.
            String imageName = wallpapers.get(currentIndex).index + ".jpg";
            // have the object build the directory structure, if needed.
            if (!parentDirectory.exists()) {
                if (!parentDirectory.mkdirs()) {
                    Toast.makeText(this, getString(R.string.folder_create_fail), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // create a File object for the output file
            File targetFile = new File(parentDirectory.getPath(), imageName);
            if (!targetFile.exists()) {
                if (!targetFile.createNewFile()) {
                    Toast.makeText(this, getString(R.string.file_create_fail), Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            // The URI is the file URI built in cropImage, so its path can be opened directly as a
            // file.
            FileInputStream inStream = new FileInputStream(new File(uri.getPath()));
            FileOutputStream outStream = new FileOutputStream(targetFile);

            FileChannel inChannel = inStream.getChannel();
            FileChannel outChannel = outStream.getChannel();
            // Copies all bytes from offset 0 to the current size of the source in a single channel
            // transfer.
            inChannel.transferTo(0, inChannel.size(), outChannel);
            inStream.close();
            outStream.close();
            Toast.makeText(this, getString(R.string.image_created) + targetFile.getPath(), Toast.LENGTH_SHORT).show();

            // Reloading after the update makes the list hold the new path before the pager
            // rebuilds its pages.
            wallpaperDb.updatePath(wallpapers.get(currentIndex).index, targetFile.getPath());
            loadWallpapers();
            pagerAdapter.notifyDataSetChanged();
            // Setting the adapter again rebuilds the fragments but returns the pager to the first
            // page, which is why setCurrentItem follows.
            pager.setAdapter(pagerAdapter);
            pager.setCurrentItem(currentIndex);

        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Renders the current page to a bitmap and writes it as a maximum-quality JPEG to the save
     * folder, registers the new path in ImageStore and returns it. It returns "" if writing fails.
     */
    private String saveBitmapToFile() {
        Bitmap bitmap = WallpaperPageFragment.renderWallpaperAt(this, currentIndex);

        FileOutputStream fos = null;
        File dir = new File(AppUtils.getSaveFolder(this));
        dir.mkdir();
        // The name is the current time in milliseconds, so each save creates a new file instead of
        // overwriting an earlier one.
        String fileName = String.format("%d.jpg", System.currentTimeMillis());
        File filePath = new File(dir, fileName);
        try {
            fos = new FileOutputStream(filePath);

            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            wallpaperDb.addImage(filePath.getPath());
            loadWallpapers();
            Toast.makeText(this, getString(R.string.added_to_wallpapers), Toast.LENGTH_SHORT).show();
            return filePath.getPath();
        } catch (Exception e) {
            return "";
        } finally {
            try {
                if (fos != null) {
                    fos.flush();
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

    }

    private void startShareIntent(String localPath) {
        File fileToShare = new File(localPath);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);

        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The file is exposed through a FileProvider content URI under this authority, and the
        // read-grant flag below lets the receiving app open it.
        Uri contentUri = FileProvider.getUriForFile(
                this,
                "com.brasarex.autowallpaper.fileprovider", fileToShare);
        shareIntent.setDataAndType(contentUri, "image/*");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
        // Adds the app name and the app URL string as text next to the image.
        shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + "\n" + getString(R.string.strAppUrl));
        startActivity(Intent.createChooser(shareIntent, getString(R.string.app_name)));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only UCrop results are handled; a cancelled crop matches neither branch and is ignored
        // without a message.
        if (requestCode == UCrop.REQUEST_CROP) {
            if (resultCode == RESULT_OK) {
                Uri resultUri = UCrop.getOutput(data);
                Toast.makeText(this, resultUri.getPath(), Toast.LENGTH_SHORT).show();
                saveCroppedImage(resultUri);
            } else if (resultCode == UCrop.RESULT_ERROR) {
                final Throwable cropError = UCrop.getError(data);
                Toast.makeText(this, cropError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Back does not simply pop this activity; it goes through openNextScreen, which also finishes
     * this one.
     */
    @Override
    public void onBackPressed() {
        openNextScreen();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wallpaper);
        showLocal = false;
        showBackground = false;
        
        // Each extra is read only when present, so the static fields keep their previous values
        // when an extra is missing.
        if(getIntent().hasExtra("PAGES")) {
            pageCount = getIntent().getIntExtra("PAGES", 10);
        }
        if(getIntent().hasExtra("POSITION")) {
            startPosition = getIntent().getIntExtra("POSITION", 0);
        }
        if(getIntent().hasExtra("SHOWLOCAL")) {
            showLocal = getIntent().getBooleanExtra("SHOWLOCAL", false);
        }

        if(getIntent().hasExtra("SHOWBG")) {
            showBackground = getIntent().getBooleanExtra("SHOWBG", false);
        }
        
        
        wallpaperDb = ImageStore.getInstance(this);
        pager = findViewById(R.id.wallpaperPager);
        bottomNavMain = findViewById(R.id.bnvWallpaper);
        bottomNavSolid = findViewById(R.id.bnvWallpaperSolid);
        fontSizeSeekBar = (SeekBar) findViewById(R.id.sbFontSize);
        fontSizeLayout = (LinearLayout) findViewById(R.id.llFontSize);
        closeButton = (ImageView) findViewById(R.id.ivClose);
        // The saved text size (default 42) is applied before the change listener is attached
        // below, so this call does not write the preference back or rebuild the pager.
        fontSizeSeekBar.setProgress(PrefKeys.getInt(this,PrefKeys.TEXT_SIZE,42));


        bottomNavMain.setVisibility(showLocal?View.VISIBLE:View.GONE);
        bottomNavSolid.setVisibility(showBackground?View.VISIBLE:View.GONE);

        closeButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view)
            {
                fontSizeLayout.setVisibility(View.GONE);
            }
        });
        WallpaperManager wm = WallpaperManager.getInstance(this);
        WallpaperInfo wi = wm.getWallpaperInfo();
        // getWallpaperInfo returns null while a static image wallpaper is set, so the
        // set-wallpaper item stays only while a live wallpaper from this package is active.
        if(wi == null || ! wi.getPackageName().equals(getPackageName())) {
            bottomNavMain.getMenu().removeItem(R.id.mnuSetWP);
        }
        SharedPreferences pref = getSharedPreferences(PrefKeys.PREFS_NAME, MODE_PRIVATE);

        if(showBackground) {
            WallpaperPageFragment.shuffleBackgroundColors(this);
            // The first item's title reflects SHOW_TEXT (default true) as the action that
            // would flip it.
            bottomNavSolid.getMenu().getItem(0).setTitle(
                    pref.getBoolean(PrefKeys.SHOW_TEXT,true)?
                            getString(R.string.hide_quote): getString(R.string.show_quote));
        }

        // The pager adapter, which provides the pages to the view pager widget.
        pagerAdapter = new WallpaperPagerAdapter(this, getSupportFragmentManager(),showLocal, showBackground);
        pager.setAdapter(pagerAdapter);
        // The adapter also serves as the page transformer; false keeps the normal drawing order of
        // pages.
        pager.setPageTransformer(false, pagerAdapter);
        pager.setCurrentItem(startPosition);
        currentIndex = startPosition;
        // A negative margin makes neighbouring pages overlap by 210 pixels, so the edges of the
        // next and previous pages show.
        pager.setPageMargin(-210);
        // Loading happens after the adapter is set; in stored-images mode an empty store leaves
        // the activity here.
        loadWallpapers();
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Example: with 3 stored images, pager position 7 gives currentIndex 7 % 3 = 1,
                // the second image.
                if(showBackground)
                    currentIndex = position % WallpaperPageFragment.backgroundColors.length;
                else if(showLocal)
                    currentIndex = position % wallpapers.size();
                else
                    currentIndex = position % pagerAdapter.getCount();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        bottomNavMain.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                int id = item.getItemId();
                final SharedPreferences pref = getSharedPreferences(PrefKeys.PREFS_NAME, MODE_PRIVATE);
                final SharedPreferences.Editor editor = pref.edit();
                // With one image every pager position maps to it, so the index is pinned to 0.
                if(wallpapers.size()==1) {
                    currentIndex = 0;
                }
                if(id == R.id.mnuCrop){
                    String uriString = wallpapers.get(currentIndex).path.contains("http")?
                            wallpapers.get(currentIndex).path:
                            "file://" + wallpapers.get(currentIndex).path;
                    cropImage(Uri.parse(uriString));
                }
                else if(id == R.id.mnuSetWP){
                    // Setting the wallpaper here only stores the path under PENDING_IMAGE_PATH;
                    // apply writes it asynchronously.
                    editor.putString(PrefKeys.PENDING_IMAGE_PATH, wallpapers.get(currentIndex).path);
                    editor.apply();
                    Toast.makeText(WallpaperActivity.this, getString(R.string.wallpaper_changed), Toast.LENGTH_SHORT).show();
                }
                else if(id == R.id.mnuShare){
                    String lPath = wallpapers.get(currentIndex).path;
                    if(lPath.contains("http")) {
                        File dir = new File(AppUtils.getSaveFolder(WallpaperActivity.this));
                        String fileName = lPath.substring(lPath.lastIndexOf(("/")) + 1);
                        if (dir.exists() || dir.mkdirs()) {
                            File targetFile = new File(dir.getPath(), fileName);
                            try {
                                if (!targetFile.exists()) {
                                    // If the empty placeholder file cannot be created, the tap
                                    // ends here without any message and nothing is downloaded.
                                    if (!targetFile.createNewFile()) {
                                        return true;
                                    }
                                }
                                // The download runs off the UI thread; its onPostExecute shares
                                // the file once the download has finished.
                                new ImageDownloadTask().execute(lPath, dir + "/" + fileName);
                            } catch (IOException e) {
                                Toast.makeText(WallpaperActivity.this, getString(R.string.strUnexpectedError) +
                                        e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    else {
                        startShareIntent(wallpapers.get(currentIndex).path);
                    }
                } else if(id == R.id.mnuDelete){
                    if(wallpapers.size()==1) {
                        currentIndex = 0;
                    }
                    // Deletion is by the record's store index, not by its list position.
                    wallpaperDb.deleteImage(wallpapers.get(currentIndex).index);
                    loadWallpapers();
                    // Deleting the last image closes this screen directly with finish, without
                    // going through openNextScreen.
                    if(wallpapers.size()==0) {
                        finish();
                        return true;
                    }
                    pagerAdapter.notifyDataSetChanged();
                    pager.setAdapter(pagerAdapter);
                    pager.setCurrentItem(currentIndex);
                }
                return true;
            }
        });

        bottomNavSolid.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                int id = item.getItemId();
                // Any tap on this bar first hides the font-size panel.
                if (fontSizeLayout.getVisibility() == View.VISIBLE)
                    fontSizeLayout.setVisibility(View.GONE);
                final SharedPreferences pref = getSharedPreferences(PrefKeys.PREFS_NAME, MODE_PRIVATE);
                final SharedPreferences.Editor editor = pref.edit();
                if(id == R.id.mnuDownload){
                    WallpaperActivity.this.saveBitmapToFile();
                } else if(id == R.id.mnuQuotesRefresh){
                    // Refreshing, font changes and the font-size panel act only while quote text
                    // is shown.
                    if(pref.getBoolean(PrefKeys.SHOW_TEXT,true)) {
                        WallpaperPageFragment.showRandomWallpaper(WallpaperActivity.this);
                        editor.apply();
                        pagerAdapter.notifyDataSetChanged();
                        pager.setAdapter(pagerAdapter);
                        pager.setCurrentItem(currentIndex);
                    }
                } else if(id == R.id.mnuQuotes){
                    if(pref.getBoolean(PrefKeys.SHOW_TEXT,true)) {
                        // The title always names the opposite action of the new SHOW_TEXT state,
                        // matching how onCreate sets it.
                        item.setTitle(getString(R.string.show_quote));
                        editor.putBoolean(PrefKeys.SHOW_TEXT,false);
                    } else {
                        item.setTitle(getString(R.string.hide_quote));
                        editor.putBoolean(PrefKeys.SHOW_TEXT,true);
                    }
                    editor.apply();
                    WallpaperActivity.this.loadWallpapers();
                    pagerAdapter.notifyDataSetChanged();
                    pager.setAdapter(pagerAdapter);
                    pager.setCurrentItem(currentIndex);
                } else if (id == R.id.mnuFontSize) {
                    if (pref.getBoolean(PrefKeys.SHOW_TEXT, true))
                        fontSizeLayout.setVisibility(View.VISIBLE);
                } else if (id == R.id.mnuFont) {
                    if (pref.getBoolean(PrefKeys.SHOW_TEXT, true)) {
                        WallpaperPageFragment.showNextFont(WallpaperActivity.this);
                        pagerAdapter.notifyDataSetChanged();
                        pager.setAdapter(pagerAdapter);
                        pager.setCurrentItem(currentIndex);
                    }
                }
                return true;
            }
        });


        // The count defaults to 0 when absent, and this activity never writes it, so the ad screen
        // opens on every create unless code elsewhere stores a positive value.
        int adCount = pref.getInt("ADCOUNT_KEY", 0);
        if(adCount <= 0) {
            showInterstitialAd();
        }
        fontSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for every progress step while dragging, so each step saves TEXT_SIZE and
                // rebuilds the pager.
                PrefKeys.putInt(WallpaperActivity.this, PrefKeys.TEXT_SIZE, fontSizeSeekBar.getProgress());
                WallpaperPageFragment.showWallpaper(WallpaperActivity.this);
                pagerAdapter.notifyDataSetChanged();
                pager.setAdapter(pagerAdapter);
                pager.setCurrentItem(currentIndex);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        initViews();
    }

    /**
     * args[0] is the source URL and args[1] the destination path. The destination path is returned
     * when the download succeeded, and onPostExecute shares it. A failed download deletes the
     * file and returns null, so nothing is shared.
     */
    class ImageDownloadTask extends AsyncTask<String, Integer, String> {
        protected String doInBackground(String... args) {
            InputStream input = null;
            OutputStream output = null;
            try {

                URL url = new URL(args[0]);
                // This first connection is used only to read the content length; url.openStream
                // opens a second connection for the data.
                java.net.URLConnection conection = url.openConnection();
                conection.connect();
                int lenghtOfFile = conection.getContentLength();

                // Reads through an 8 KB buffer in 1 KB chunks until read returns -1 at the end of
                // the stream.
                input = new BufferedInputStream(url.openStream(), 8192);
                output = new FileOutputStream(args[1]);

                byte data[] = new byte[1024];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // Example: 4096 of 16384 bytes read gives 4096 * 100 / 16384 = 25 percent.
                    // onProgressUpdate does nothing with it, so no progress is shown.
                    publishProgress((int) (total * 100 / lenghtOfFile), lenghtOfFile);
                    output.write(data, 0, count);
                }

                output.flush();
                output.close();
                input.close();
            } catch (Exception e) {
                Log.e("Error: ", e.getMessage());
                try {
                    if (input != null) input.close();
                    if (output != null) output.close();
                } catch (IOException closeError) {
                }
                // Deletes the partial file, including the placeholder created before the task
                // started, so a later share attempt does not find a half-written image.
                new File(args[1]).delete();
                return null;
            }

            return args[1];
        }

        protected void onProgressUpdate(Integer... progress) {

        }

        protected void onPostExecute(String filepath) {
            if (filepath == null) {
                // Any "ERROR:" text is stripped from the message before it is shown.
                Toast.makeText(WallpaperActivity.this, getString(R.string.unable_to_download).replace("ERROR:", ""), Toast.LENGTH_SHORT).show();
            } else {
                startShareIntent(filepath);
            }
        }
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // For request 101 a grant needs no further action; a denial or a cancelled request
            // offers a dialog whose positive button opens this app's details page in system
            // settings.
            case 101: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {
                    new MaterialAlertDialogBuilder(WallpaperActivity.this)
                            .setTitle(R.string.permission_required)
                            .setMessage(R.string.permission_required_desc)
                            .setPositiveButton(R.string.go_to_settings, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent();
                                    intent.setAction(
                                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package",
                                            getPackageName(), null);
                                    intent.setData(uri);
                                    startActivity(intent);
                                }
                            })
                            .setNegativeButton(R.string.cancel, null)
                            .show();
                }
                return;
            }
        }
    }


    private void initViews() {

    }
    /**
     * Opens the ad screen as a separate activity on top of this one.
     */
    private void showInterstitialAd()
    {
        startActivity(new Intent(this, AdRectangleActivity.class));
    }
}
