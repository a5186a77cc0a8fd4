/*
 * Runs the home screen of a wallpaper app: a three-column grid of the images held in ImageStore, a
 * floating action menu for adding images, and a selection mode for deleting them. The menu adds
 * images from the gallery, the camera, the web, color backgrounds or an editor. Images from the
 * photo picker and from the folder multi-picker both reach ImageStore.addImage through
 * ImportImagesTask. Camera shots are copied into the cache, cropped to 9:16 and copied into the
 * image folder, and currentFileName carries the file name between those steps. Each time the grid
 * changes, imageList is rebuilt from ImageStore.getImages and the adapter is notified. Launch
 * counters in preferences drive a rating prompt in onCreate and an ad countdown in onStart, and a
 * background task compares a remote version number with the installed one.
 */
package com.brasarex.autowallpaper;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.FileUtils;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.yalantis.ucrop.UCrop;

import com.brasarex.autowallpaper.common.LiveWallpaperService;
import com.google.android.gms.common.util.IOUtils;
import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import anim.FabAnimations;

import app.wallpaper.ui.ImageItem;
import prefs.PrefKeys;

import data.ImageStore;

import app.wallpaper.ui.AppUtils;
import app.wallpaper.ui.AssetFontSpan;
import app.wallpaper.ui.LocalImage;
import app.wallpaper.ui.NavigationDrawerSheet;
import util.OtherApp;

/**
 * The adapter reports taps and long presses back through onItemClick and onItemLongClick, which
 * decide between opening the viewer and changing the selection.
 */
public class NewMainActivity extends AppCompatActivity implements ImageAdapter.OnItemActionListener {

    /**
     * Preferences key for the launch counter in onStart. The counter is decremented on each start,
     * and the start that finds 0 shows the ad countdown and resets it to 6.
     */
    private static final String AD_COUNT_KEY = "ADCOUNT_KEY";

    private FloatingActionButton fabMain;
    private FloatingActionButton fabGallery;
    private FloatingActionButton fabCamera;
    private FloatingActionButton fabWeb;
    private FloatingActionButton fabQuotes;
    private FloatingActionButton fabCreate;
    /**
     * Replaced each time onBackPressed builds an exit dialog. The download, cancel and exit
     * handlers dismiss whichever dialog was shown last.
     */
    private AlertDialog exitDialog;

    private LinearLayout folderOption;
    private LinearLayout cameraOption;
    private LinearLayout webOption;
    private LinearLayout colorsOption;
    private LinearLayout createOption;
    private ImageStore imageStore;
    private BottomAppBar bottomAppBar;
    TextView selectionCountText;
    private RecyclerView imageRecycler;
    private SwipeRefreshLayout refreshLayout;
    /**
     * The list handed to imageAdapter. loadImages, saveCroppedImage and ImportImagesTask refill it
     * in place and then notify the adapter, so it must not be replaced by a new list.
     */
    private List<ImageItem> imageList;
    private ImageAdapter imageAdapter;
    private ActionModeCallback actionModeCallback;
    /**
     * Non-null only while the selection mode runs. onItemClick uses this to choose between
     * toggling a selection and opening the viewer, and onDestroyActionMode sets it back to null.
     */
    private ActionMode actionMode;

    ActivityResultLauncher<PickVisualMediaRequest> pickImagesLauncher;
    /**
     * Holds whatever FabAnimations.rotateFab returns in toggleFabMenu. Back, the shadow view and
     * an empty grid all read it to decide whether to open or close the menu.
     */
    boolean menuOpen = false;
    /**
     * Folder last chosen in the folder picker. openFolderPicker starts there next time; it begins
     * empty.
     */
    private String selectedFolderPath = "";

    /**
     * Set just before the camera is launched, because onActivityResult for request code 104 crops
     * this URI and not anything taken from the result intent.
     */
    Uri cameraImageUri;
    /**
     * Written by cropImage and read by saveCroppedImage. The crop must therefore finish before the
     * save, and a second crop started in between would change the name the first one saves under.
     */
    private String currentFileName = "";
    /**
     * Builds the screen in a fixed order. The ad SDK is initialised and an ad is loaded, then the
     * layout is inflated and initViews fills the view fields, and only then are the click
     * listeners attached to those fields. The grid and its list are created here but not filled;
     * onStart runs after onCreate and calls loadImages, which relies on imageList and imageAdapter
     * already existing.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The interstitial is only loaded here, and the listener only logs receipt. A failed load
        // does nothing.
        StartAppAd startapp = new StartAppAd(this);
        StartAppSDK.setTestAdsEnabled(false);
        StartAppSDK.init(this,getString(R.string.startapp_appid),false);
        StartAppSDK.setUserConsent (this,
                "pas",
                System.currentTimeMillis(),
                false);
        startapp.loadAd(new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                System.out.println("Ad received");
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {

            }


        } );
        // Must come before initViews, since every findViewById there looks up views in this
        // layout.
        setContentView(R.layout.activity_new_main);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // getInstance is called only for its side effect of setting up analytics; the returned
        // object is not kept.
        FirebaseAnalytics.getInstance(this);
        initViews();
        onViewsReady();
        // Runs once per activity creation, so the rating counter counts creations, not visible
        // starts.
        checkRatePrompt();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The version URL can be overridden by a system property and otherwise comes from a string
        // resource. The task runs off the UI thread and shows a dialog only when a newer version
        // is reported.
        new UpdateCheckTask().execute(System.getProperty("autowallpaper.version_url", getString(R.string.app_version_check_url)));
        if (bottomAppBar != null) {
            // Both spans cover the whole title, from 0 to its length, giving it the asset font and
            // white text on the bottom bar.
            SpannableString s = new SpannableString(getString(R.string.app_name));
            s.setSpan(new AssetFontSpan(this, "JosefinSans-Regular.ttf"), 0, s.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            s.setSpan(new ForegroundColorSpan(Color.WHITE), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            bottomAppBar.setTitle(TextUtils.concat(s));
            bottomAppBar.setNavigationIcon(R.drawable.ic_menu);
            bottomAppBar.replaceMenu(R.menu.menu_logo);
            bottomAppBar.setOnMenuItemClickListener(this::onToolbarMenuItemClick);
            bottomAppBar.setNavigationOnClickListener(this::showAboutDialog);
        }
        fabMain.setOnClickListener(this::onFabMainClick);
        // Each add option has a small FAB and a labelled row, and both share one listener so
        // either target does the same thing.
        final View.OnClickListener galleryClickListener = this::onGalleryClick;
        fabGallery.setOnClickListener(galleryClickListener);
        folderOption.setOnClickListener(galleryClickListener);
        final View.OnClickListener cameraClickListener =this::onCameraClick;
        fabCamera.setOnClickListener(cameraClickListener);
        cameraOption.setOnClickListener(cameraClickListener);
        final View.OnClickListener webClickListener =  this::onWebClick;
        fabWeb.setOnClickListener(webClickListener);
        webOption.setOnClickListener(webClickListener);
        final View.OnClickListener quotesClickListener =this::onQuotesClick;
        fabQuotes.setOnClickListener(quotesClickListener);
        colorsOption.setOnClickListener(quotesClickListener);
        final View.OnClickListener createClickListener =this::onCreateClick;
        fabCreate.setOnClickListener(createClickListener);
        createOption.setOnClickListener(createClickListener);
        // Three columns. setHasFixedSize tells the RecyclerView that adapter changes do not resize
        // the view itself.
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        imageRecycler = (RecyclerView) findViewById(R.id.rvImages);
        imageRecycler.setHasFixedSize(true);
        imageRecycler.setLayoutManager(layoutManager);
        imageList = new ArrayList<>();
        imageAdapter = new ImageAdapter(this, imageList, this);
        imageRecycler.setAdapter(imageAdapter);
        // A swipe-to-refresh reloads from the store and also ends any running selection.
        refreshLayout.setOnRefreshListener(this::onRefresh);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a grant for request code 101 reloads the grid and opens the folder picker that
        // asked for it. A denial or an empty result array leaves both as they are.
        if (requestCode == 101 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadImages();
            openFolderPicker();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateSelectedCount();
    }

    /**
     * Shows the rating dialog on every tenth creation until the user answers. The counter goes 0,
     * 1, ... 8, 9; the creation that finds 9 resets it to 0 and shows the dialog, and every other
     * creation adds 1. Rate and Never both store -1, which stops both the counting and the prompt
     * for good. Later leaves the counter at 0, so the cycle starts again.
     */
    private void checkRatePrompt() {
        int times = PrefKeys.getInt(this, PrefKeys.RATE_COUNT, 0);
        if (times == 9) {
            PrefKeys.putInt(this, PrefKeys.RATE_COUNT, 0);
            new MaterialAlertDialogBuilder(this)
                    .setTitle(R.string.rate_the_app)
                    .setMessage(R.string.rate_the_app_msg)
                    .setPositiveButton(R.string.rate, this::onRateYesClick)
                    .setNegativeButton(R.string.never, this::onRateNoClick)
                    .setNeutralButton(R.string.later, null)
                    .show();
        } else if (times != -1) {
            times++;
            PrefKeys.putInt(this, PrefKeys.RATE_COUNT, times);
        }
    }
    /**
     * Opens or closes the add menu. The shadow view behind it gets its click listener on every
     * call, so tapping outside the menu closes it.
     */
    private void toggleFabMenu() {
        final View shadowView = findViewById(R.id.shadowView);
        shadowView.setOnClickListener((v) -> onShadowClick(v));
        // The menu state becomes whatever rotateFab returns, and the branch below follows that
        // returned state rather than the value before the call.
        menuOpen = FabAnimations.rotateFab(fabMain, !menuOpen);
        if (menuOpen) {
            FabAnimations.showIn(fabGallery);
            FabAnimations.showIn(fabCamera);
            FabAnimations.showIn(fabWeb);
            FabAnimations.showIn(fabQuotes);
            FabAnimations.showIn(fabCreate);
            FabAnimations.showIn(folderOption);
            FabAnimations.showIn(cameraOption);
            FabAnimations.showIn(webOption);
            FabAnimations.showIn(colorsOption);
            FabAnimations.showIn(createOption);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                final int endX = shadowView.getRight();
                final int endY = shadowView.getBottom();
                // The reveal grows from the shadow's bottom-right corner, so its radius must reach
                // the opposite corner, which is the diagonal. For a 1080×1920 view that is
                // hypot(1080, 1920) ≈ 2203.
                final int endRadius = (int) Math.hypot(shadowView.getWidth(), shadowView.getHeight());
                // Posted to the view's queue so the reveal starts only after the current frame,
                // once the view's size and position are final.
                shadowView.post(() -> revealView(shadowView, endX, endY, endRadius));
            } else {
                // Before Lollipop there is no circular reveal, so the shadow simply appears and,
                // in the close branch, simply disappears.
                shadowView.setVisibility(View.VISIBLE);
            }
        } else {
            FabAnimations.showOut(folderOption);
            FabAnimations.showOut(cameraOption);
            FabAnimations.showOut(webOption);
            FabAnimations.showOut(colorsOption);
            FabAnimations.showOut(createOption);
            FabAnimations.showOut(fabGallery);
            FabAnimations.showOut(fabCamera);
            FabAnimations.showOut(fabWeb);
            FabAnimations.showOut(fabQuotes);
            FabAnimations.showOut(fabCreate);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                final int startX = shadowView.getRight();
                final int startY = shadowView.getBottom();
                // The closing circle starts at max(width, height), 1920 for a 1080×1920 view,
                // which is shorter than the diagonal used for opening.
                final int startRadius = Math.max(shadowView.getWidth(), shadowView.getHeight());
                final int endRadius = 0;
                Animator anim = ViewAnimationUtils.createCircularReveal(shadowView, startX, startY, startRadius, endRadius);
                anim.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The shadow is hidden only once the shrink has finished; until then it
                        // keeps covering the screen and catching clicks.
                        shadowView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                anim.setDuration(400);
                anim.start();
            } else {
                shadowView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Looks up every view the listeners in onCreate need. It also registers the photo picker,
     * which has to happen before the activity is started, and onCreate satisfies that.
     */
    private void initViews() {
        imageStore = ImageStore.getInstance(this);
        actionModeCallback = new ActionModeCallback();
        fabMain = (FloatingActionButton) findViewById(R.id.floatingActionButton);
        fabGallery = (FloatingActionButton) findViewById(R.id.fabGallery);
        fabCamera = (FloatingActionButton) findViewById(R.id.fabCamera);
        fabWeb = (FloatingActionButton) findViewById(R.id.fabWeb);
        fabQuotes = (FloatingActionButton) findViewById(R.id.fabQuotes);
        fabCreate = (FloatingActionButton) findViewById(R.id.fabCreate);
        folderOption = (LinearLayout) findViewById(R.id.llFolder);
        cameraOption = (LinearLayout) findViewById(R.id.llCamera);
        webOption = (LinearLayout) findViewById(R.id.llWeb);
        colorsOption = (LinearLayout) findViewById(R.id.llColors);
        createOption = (LinearLayout) findViewById(R.id.llCreate);
        bottomAppBar = (BottomAppBar) findViewById(R.id.bottomAppBar);
        imageRecycler = (RecyclerView) findViewById(R.id.rvImages);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srlImages);
        // The photo picker lets the user pick at most 30 images. The chosen URIs are passed to
        // onImagesPicked.
        pickImagesLauncher = registerForActivityResult(new ActivityResultContracts.PickMultipleVisualMedia(30), this::onImagesPicked);
    }

    /**
     * Hides the set-wallpaper button when the active live wallpaper belongs to this package.
     * Otherwise it shows the button and wires it to the live wallpaper chooser. A static wallpaper
     * has no WallpaperInfo, so in that case the button shows.
     */
    private void updateSetWallpaperButton() {
        WallpaperInfo wpInfo = WallpaperManager.getInstance(this).getWallpaperInfo();
        TextView setWallButton = (TextView) findViewById(R.id.tvSetWallpaper);
        if (wpInfo != null && wpInfo.getPackageName().equals(getPackageName())) {
            setWallButton.setVisibility(View.GONE);
        } else {
            setWallButton.setVisibility(View.VISIBLE);
            setWallButton.setOnClickListener(this::onSetWallpaperClick);
        }
    }

    /**
     * createTempFile adds random characters between the prefix and the ".jpg" suffix, so two shots
     * taken in the same second still get different files in the app's external pictures folder.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "AW_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);

        return image;
    }

    /**
     * Copies the camera image from its content URI into the cache, then starts the crop screen on
     * that copy. The cropped output goes to the app's external files folder under the same name.
     * The result comes back to onActivityResult under UCrop.REQUEST_CROP. Any exception along the
     * way shows a crop-error toast and no crop starts.
     */
    private void cropImage(Uri imageUri) {
        try {
            FileDescriptor fileDescriptor = null;
            ParcelFileDescriptor parcelFileDescriptor = this.getContentResolver().openFileDescriptor(imageUri, "r");
            fileDescriptor = parcelFileDescriptor.getFileDescriptor();
            FileInputStream inputStream = new FileInputStream(fileDescriptor);
            // The slash is kept, so a URI ending in "/pic.jpg" gives "/pic.jpg". java.io.File
            // places that child under the parent directory, giving cache/pic.jpg.
            currentFileName = imageUri.toString().substring(imageUri.toString().lastIndexOf('/'));
            File outFile = new File(getCacheDir(), currentFileName);
            FileOutputStream outStream = new FileOutputStream(outFile);
            // FileUtils.copy exists only from Android Q; older versions use the Play Services
            // stream copy.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                FileUtils.copy(inputStream, outStream);
            } else {
                IOUtils.copyStream(inputStream, outStream);
            }
            inputStream.close();
            outStream.close();
            parcelFileDescriptor.close();
            File outputFile = new File(getExternalFilesDir(null), currentFileName);
            Uri sourceUri = Uri.fromFile(outFile);
            Uri destUri = Uri.fromFile(outputFile);
            // Locks the crop box to a 9:16 portrait ratio.
            UCrop.of(sourceUri, destUri).withAspectRatio(9, 16).start(this);
        } catch (Exception e) {
            Toast.makeText(this, R.string.crop_exception, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A long press starts the selection mode only when none is running, and then toggles the
     * pressed item, so the first long press selects it.
     */
    private void startSelection(int index) {
        if (actionMode == null) {
            actionMode = startSupportActionMode(actionModeCallback);
        }
        toggleItemSelection(index);
    }

    /**
     * Reads the DATA column of the first row of a MediaStore query for the URI. If the column is
     * absent, getColumnIndexOrThrow throws IllegalArgumentException. The finally block closes the
     * cursor whether or not a row was read.
     */
    private String getFilePathFromUri(Uri uri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = this.getContentResolver().query(uri, proj, null, null, null);
            int col_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(col_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Rebuilds the grid on the UI thread from ImageStore's current images. The refresh spinner is
     * switched on and off within this one call, which also stops a spinner started by a swipe.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void loadImages() {
        refreshLayout.setRefreshing(true);
        List<LocalImage> images = imageStore.getImages();
        imageList.clear();
        for (LocalImage image : images) {
            ImageItem item = new ImageItem();
            item.path = image.path;
            imageList.add(item);
        }
        refreshLayout.setRefreshing(false);
        imageAdapter.notifyDataSetChanged();
        // An empty store opens the FAB menu when it is closed, so the add options show up.
        if (imageList.size() == 0 && !menuOpen) {
            toggleFabMenu();
        }
    }

    /**
     * Storing -1 stops checkRatePrompt from counting or asking again. resolveActivity checks that
     * some app can open the store link before starting it, so with no such app the user sees a
     * toast instead.
     */
    private void onRateYesClick(DialogInterface dialog, int which) {
        PrefKeys.putInt(this, PrefKeys.RATE_COUNT, -1);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(getString(R.string.strAppUrl)));
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            Toast.makeText(NewMainActivity.this, getString(R.string.strNoApp), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Never also stores -1, so the user is not asked again.
     */
    private void onRateNoClick(DialogInterface dialog, int which) {
        PrefKeys.putInt(this, PrefKeys.RATE_COUNT, -1);
    }

    private void onShadowClick(View view) {
        toggleFabMenu();
    }

    /**
     * The view is made visible before the animation starts, so the circle grows from radius 0 over
     * 400 ms on a view that is already shown.
     */
    private static void revealView(final View view, int cx, int cy, int endRadius) {
        final int startRadius = 0;
        Animator anim = ViewAnimationUtils.createCircularReveal(view, cx, cy, startRadius, endRadius);
        anim.setDuration(400);
        view.setVisibility(View.VISIBLE);
        anim.start();
    }

    /**
     * With an empty store the user is told to pick an image. Otherwise it opens the system live
     * wallpaper preview for LiveWallpaperService.
     */
    private void onSetWallpaperClick(View view) {
        if (imageStore.getCount() == 0) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.selctoneimg), Toast.LENGTH_LONG).show();
        } else {
            Intent intent = new Intent();
            intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(NewMainActivity.this, LiveWallpaperService.class));
            startActivity(intent);
        }
    }

    /**
     * Copies each picked image into the app's image folder and imports the copied paths in the
     * background. An empty pick does nothing at all. Each file is named after the URI's last
     * segment plus ".jpg", so a URI ending "/42" becomes "42.jpg". A file that already exists is
     * reused as is, without copying.
     */
    private void onImagesPicked(List<Uri> uris) {
        if (!uris.isEmpty()) {
            SharedPreferences prefs = getSharedPreferences(PrefKeys.PREFS_NAME, MODE_PRIVATE);
            // The crop hint shows on each import until the SHOW_CROP_MSG preference is false; that
            // preference is not set here.
            if (prefs.getBoolean(PrefKeys.SHOW_CROP_MSG, true)) {
                AppUtils.showMessage(getString(R.string.crop_msg), this);
            }
            File folder = new File(AppUtils.getImageFolder(this));
            folder.mkdirs();
            List paths = new ArrayList();
            for (Uri imageUri : uris) {
                String imageName = imageUri.toString().substring(imageUri.toString().lastIndexOf('/') + 1) + ".jpg";
                File targetFile = new File(folder.getPath(), imageName);
                try {
                    if (targetFile.exists()) {
                        paths.add(targetFile.getAbsolutePath());
                    } else {
                        // If createNewFile returns false the image is skipped and its path is not
                        // imported.
                        if (targetFile.createNewFile()) {
                            // Read through the resolver: the picker grants this URI, not the file's raw path.
                            FileInputStream src = new ParcelFileDescriptor.AutoCloseInputStream(getContentResolver().openFileDescriptor(imageUri, "r"));
                            FileOutputStream dst = new FileOutputStream(targetFile);
                            FileChannel src_channel = src.getChannel();
                            FileChannel dst_channel = dst.getChannel();
                            // Copies the whole source, from byte 0 to its size, into the new file
                            // in one transfer.
                            src_channel.transferTo(0, src_channel.size(), dst_channel);
                            src.close();
                            dst.close();
                            paths.add(targetFile.getAbsolutePath());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // An empty or partial copy would later count as this image already imported.
                    targetFile.delete();
                }
            }
            // The task may get an empty array if every copy failed; it then adds nothing and only
            // rebuilds the grid.
            String[] all_path = new String[paths.size()];
            paths.toArray(all_path);
            new ImportImagesTask().execute(all_path);
        }
    }

    private static void hideAdProgress(ProgressBar pbAds, TextView tvAds) {
        pbAds.setVisibility(View.GONE);
        tvAds.setVisibility(View.GONE);
    }

    /**
     * Dismisses the exit dialog before opening the other app's link.
     */
    private void onOtherAppDownloadClick(OtherApp otherApp, View view) {
        exitDialog.dismiss();
        String url = otherApp.getUrl();
        openUrl(url);
    }

    private void onExitCancelClick(View view) {
        exitDialog.dismiss();
    }

    /**
     * Leaves through ExitActivity instead of finishing this activity directly.
     */
    private void onExitConfirmClick(View view) {
        exitDialog.dismiss();
        startActivity(new Intent(NewMainActivity.this, ExitActivity.class));
    }

    /**
     * Opening settings also finishes this activity. Returning false reports the click as not
     * handled.
     */
    private boolean onToolbarMenuItemClick(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.action_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
            finish();
        }
        return false;
    }

    private void showAboutDialog(View v) {
        NavigationDrawerSheet sheet_basic = new NavigationDrawerSheet();
        sheet_basic.show(getSupportFragmentManager(), "TAG");
    }

    private void onFabMainClick(View view) {
        toggleFabMenu();
    }

    /**
     * Closes the add menu first. From Android R the photo picker needs no storage permission.
     * Earlier versions need the storage permission before the folder picker opens, and without it
     * the permission is requested and the picker waits for the grant in
     * onRequestPermissionsResult.
     */
    private void onGalleryClick(View view) {
        toggleFabMenu();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            pickImagesLauncher.launch(new PickVisualMediaRequest.Builder().setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE).build());
        } else {
            int check = AppUtils.checkStoragePermission(this);
            if (check == PackageManager.PERMISSION_GRANTED) {
                openFolderPicker();
            } else {
                AppUtils.requestStoragePermission(this);
            }
        }
    }

    /**
     * Starts the camera only if some app handles image capture. The photo is written to a new app
     * file exposed through FileProvider, and result code 104 brings control back to
     * onActivityResult. If the file cannot be created, a toast shows and no camera starts.
     */
    private void onCameraClick(View view) {
        toggleFabMenu();
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (captureIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                Toast.makeText(NewMainActivity.this, getString(R.string.strUnexpectedError) + ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
            if (photoFile != null) {
                Uri photoURI = FileProvider.getUriForFile(NewMainActivity.this, "com.brasarex.autowallpaper.fileprovider", photoFile);
                cameraImageUri = photoURI;
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(captureIntent, 104);
            }
        } else {
            Toast.makeText(this, R.string.no_camera, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * When offline the menu stays open and only a toast appears; online, the menu closes and the
     * web image screen opens.
     */
    private void onWebClick(View view) {
        if (!AppUtils.isOnline(this)) {
            Toast.makeText(this, R.string.check_internet, Toast.LENGTH_SHORT).show();
        } else {
            toggleFabMenu();
            Intent intent = new Intent(this, WebImagesActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Opens the viewer on color backgrounds. Its page count is the number of entries in the
     * bg_colors array, and it starts at the first page. This activity finishes, so returning means
     * starting it again.
     */
    private void onQuotesClick(View view) {
        toggleFabMenu();
        Intent intent = new Intent(NewMainActivity.this, WallpaperActivity.class);
        intent.putExtra("PAGES", getResources().getStringArray(R.array.bg_colors).length);
        intent.putExtra("POSITION", 0);
        intent.putExtra("SHOWBG", true);
        startActivity(intent);
        finish();
    }

    private void onCreateClick(View view) {
        toggleFabMenu();
        Intent intent = new Intent(NewMainActivity.this, CreateWallpaperActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Also ends selection mode, whose destroy callback clears the selection and reloads once more.
     */
    private void onRefresh() {
        loadImages();
        if (actionMode != null) {
            actionMode.finish();
        }
    }

    /**
     * Remembers the chosen folder so the next folder picker starts there. It then asks a
     * multi-pick activity for images in that folder, and result code 200 returns their paths under
     * "all_path".
     */
    private void launchMultiPicker(String path) {
        selectedFolderPath = path;
        Intent intent = new Intent("luminous.ACTION_MULTIPLE_PICK");
        intent.putExtra("path", selectedFolderPath);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, 200);
    }

    // Intentionally empty.
    private void onViewsReady() {
    }

    /**
     * Shows a progress bar and label for three seconds. A timer adds 10 every 200 ms from 100 ms
     * onward, which is 15 ticks before the 3000 ms cancel; setProgress stops at the bar's maximum.
     * The Handler posts to the main thread, since this is called from onStart.
     */
    private void showAdCountdown() {
        final ProgressBar pbAds = (ProgressBar) findViewById(R.id.pbAds);
        final TextView tvAds = (TextView) findViewById(R.id.tvAds);
        pbAds.setVisibility(View.VISIBLE);
        tvAds.setVisibility(View.VISIBLE);
        final Timer timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            public void run() {
                pbAds.setProgress(pbAds.getProgress() + 10);
            }
        };
        int delay = 100;
        int period = 200;
        timer.schedule(timerTask, delay, period);
        new Handler().postDelayed(() -> {
            timer.cancel();
            hideAdProgress(pbAds, tvAds);
        }, 3000);
    }

    private void openFolderPicker() {
        // The dialog opens at the last folder chosen and passes the picked folder to
        // launchMultiPicker.
        new FolderPickerDialog(this, this::launchMultiPicker).showDialog(selectedFolderPath);
    }

    /**
     * Copies the cropped file into the image folder under currentFileName, adds it to ImageStore
     * and rebuilds the grid. The folder is created if it does not exist. An existing file of that
     * name is truncated and overwritten. Failing to create the folder or the file shows its own
     * toast, and any exception shows its message.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void saveCroppedImage(Uri imageUri) {
        try {
            File folder = new File(AppUtils.getImageFolder(this));
            boolean success = true;
            if (!folder.exists()) {
                success = folder.mkdirs();
            }
            if (success) {
                File target = new File(folder.getPath(), currentFileName);
                success = true;
                if (!target.exists()) {
                    success = target.createNewFile();
                }
                if (success) {
                    FileInputStream src = new FileInputStream(imageUri.getPath());
                    FileOutputStream dst = new FileOutputStream(target);
                    FileChannel src_channel = src.getChannel();
                    FileChannel dst_channel = dst.getChannel();
                    src_channel.transferTo(0, src_channel.size(), dst_channel);
                    src.close();
                    dst.close();
                    Toast.makeText(NewMainActivity.this, getString(R.string.image_created) + target.getPath(), Toast.LENGTH_SHORT).show();
                    imageStore.addImage(target.getPath());
                    imageList.clear();
                    List<LocalImage> images = imageStore.getImages();
                    for (LocalImage image : images) {
                        ImageItem item = new ImageItem();
                        item.path = image.path;
                        imageList.add(item);
                    }
                    imageAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(NewMainActivity.this, R.string.file_create_fail, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(NewMainActivity.this, R.string.folder_create_fail, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(NewMainActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Selects everything unless everything is already selected, in which case it clears the
     * selection. Setting the adapter again rebinds every cell. When the count drops to 0,
     * finishing the mode leads to onDestroyActionMode; otherwise the title becomes the plain
     * count, replacing the "N selected" title set just above.
     */
    private void toggleSelectAll() {
        imageAdapter.selectAll(!imageAdapter.areAllSelected());
        imageRecycler.setAdapter(imageAdapter);
        if (actionMode != null) {
            actionMode.setTitle(String.valueOf(imageAdapter.getSelectedCount()) + " " + getString(R.string.selected));
        }
        int selectedCount = imageAdapter.getSelectedCount();
        if (selectedCount == 0) {
            actionMode.finish();
        } else {
            actionMode.setTitle(String.valueOf(selectedCount));
            actionMode.invalidate();
        }
    }

    /**
     * Shows the number of images in ImageStore through a format string; this is the store's count,
     * not the grid selection.
     */
    private void updateSelectedCount() {
        int count = imageStore.getCount();
        selectionCountText = (TextView) findViewById(R.id.SelWallpaper);
        selectionCountText.setText(getResources().getString(R.string.strSelectedWallpaper, String.valueOf(count)));
    }

    /**
     * Opens a link in whatever app handles it, or shows a toast when no app does.
     */
    private void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            Toast.makeText(this, R.string.no_browser_app, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs on every return to the screen, not only on creation. The wallpaper button is rechecked,
     * which hides it after this app's live wallpaper was set, and the grid is reloaded. The ad
     * counter starts at 1 by default, so the second start shows the countdown; after that it is
     * reset to 6 and counts down, so every seventh start shows it.
     */
    @Override
    protected void onStart() {
        super.onStart();
        updateSetWallpaperButton();
        loadImages();
        int count = PrefKeys.getInt(this, AD_COUNT_KEY, 1);
        if (count == 0) {
            showAdCountdown();
            count = 6;
            PrefKeys.putInt(this, AD_COUNT_KEY, count);
        } else {
            count--;
            PrefKeys.putInt(this, AD_COUNT_KEY, count);
        }
    }

    /**
     * Zero selected ends the mode and clears the field at once, so the next long press starts a
     * new mode. Any other count becomes the title, and invalidate asks the mode to refresh its
     * menu.
     */
    private void toggleItemSelection(int index) {
        imageAdapter.toggleSelection(index);
        int selectedCount = imageAdapter.getSelectedCount();
        if (selectedCount == 0) {
            actionMode.finish();
            actionMode = null;
        } else {
            actionMode.setTitle(String.valueOf(selectedCount));
            actionMode.invalidate();
        }
    }

    /**
     * During selection a tap toggles the item. Otherwise it opens the viewer on this image, with
     * the page count taken from ImageStore, and this activity finishes.
     */
    @Override
    public void onItemClick(View view, int position) {
        if (actionMode != null) {
            toggleItemSelection(position);
        } else {
            Intent intent = new Intent(this, WallpaperActivity.class);
            intent.putExtra("PAGES", imageStore.getCount());
            intent.putExtra("POSITION", position);
            intent.putExtra("SHOWLOCAL", true);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onItemLongClick(int position) {
        startSelection(position);
    }

    /**
     * Sends each result by request code: 200 imports the paths from the multi-picker, 104 crops
     * the camera photo, and the crop code saves the output or shows the crop error. A cancelled
     * camera or picker leaves everything unchanged. Any exception in these steps ends as a toast
     * with its message.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == 200 && resultCode == RESULT_OK) {
                SharedPreferences prefs = getSharedPreferences(PrefKeys.PREFS_NAME, MODE_PRIVATE);
                if (prefs.getBoolean(PrefKeys.SHOW_CROP_MSG, true)) {
                    AppUtils.showMessage(getString(R.string.crop_msg), this);
                }
                String[] all_path = data.getStringArrayExtra("all_path");
                new ImportImagesTask().execute(all_path);
            } else if (requestCode == 104) {
                if (resultCode == RESULT_OK) {
                    cropImage(cameraImageUri);
                }
            } else if (requestCode == UCrop.REQUEST_CROP) {
                if (resultCode == RESULT_OK) {
                    final Uri resultUri = UCrop.getOutput(data);
                    saveCroppedImage(resultUri);
                } else if (resultCode == UCrop.RESULT_ERROR) {
                    final Throwable cropError = UCrop.getError(data);
                    String msg;
                    if (cropError != null) {
                        msg = cropError.getMessage();
                    } else {
                        msg = getString(R.string.strUnexpectedError);
                    }
                    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                }
            }
        } catch (NullPointerException e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        if (menuOpen) {
            toggleFabMenu();
        } else {
            final View exitDialogView = getLayoutInflater().inflate(R.layout.custom_exit_dialog, null);
            final Button btnExit = (Button) exitDialogView.findViewById(R.id.btnExit);
            final Button btnDownload = (Button) exitDialogView.findViewById(R.id.btnDownload);
            final Button btnCancel = (Button) exitDialogView.findViewById(R.id.btnCancel);
            final TextView tvOtherAppTitle = (TextView) exitDialogView.findViewById(R.id.tvOtherAppTitle);
            final TextView tvOtherAppDesc = (TextView) exitDialogView.findViewById(R.id.tvOtherAppDesc);
            final ImageView ivOtherAppLogo = (ImageView) exitDialogView.findViewById(R.id.ivOtherAppLogo);
            final OtherApp otherApp = AppUtils.getOtherApp(this);
            tvOtherAppTitle.setText(otherApp.getTitle());
            tvOtherAppDesc.setText(otherApp.getDescription());
            ivOtherAppLogo.setImageResource(otherApp.getLogoRes());
            // The dialog is shown first and the buttons are wired afterwards, so exitDialog is set
            // before any of their handlers can dismiss it.
            exitDialog = new MaterialAlertDialogBuilder(this).setView(exitDialogView).show();
            btnDownload.setOnClickListener((v) -> onOtherAppDownloadClick(otherApp, v));
            btnCancel.setOnClickListener((v) -> onExitCancelClick(v));
            btnExit.setOnClickListener((v) -> onExitConfirmClick(v));
        }
    }

    /**
     * Reads a JSON document from the version URL and reports true only when its "latest_version"
     * is greater than the installed versionCode. For example, 12 against an installed 11 gives
     * true and shows the update dialog. Any failure, such as no network, bad JSON or a missing
     * key, gives false, so no dialog appears.
     */
    private class UpdateCheckTask extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            try {
                URL versionUrl = new URL(strings[0]);
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(versionUrl.openStream()));

                String jsonStr = "";
                String inputLine;
                try {
                    // Lines are joined without separators, which is fine for JSON since line
                    // breaks there are only whitespace.
                    while ((inputLine = in.readLine()) != null)
                        jsonStr += inputLine;
                } finally {
                    in.close();
                }

                final PackageInfo pkgInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                int versionCode = pkgInfo.versionCode;

                final JSONObject json = new JSONObject(jsonStr);
                int latestVersion = json.getInt("latest_version");
                return latestVersion > versionCode;
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                new MaterialAlertDialogBuilder(NewMainActivity.this)
                        .setTitle(R.string.app_version_check_title)
                        .setMessage(R.string.app_version_check_msg)
                        .setPositiveButton(R.string.app_version_check_ok, this::openStoreLink)
                        .setNegativeButton(R.string.app_version_check_cancel, null)
                        .show();
            }
        }

        /**
         * Opens the store link when some app can handle it and otherwise shows a toast.
         */
        private void openStoreLink(DialogInterface dialog, int which) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(getString(R.string.strAppUrl)));
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            } else {
                Toast.makeText(NewMainActivity.this, getString(R.string.strNoApp), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private class ImportImagesTask extends AsyncTask<String, Void, List<ImageItem>> {

        /**
         * Builds the new grid items off the UI thread. The adapter's list changes only in
         * onPostExecute, together with its notification.
         */
        @Override
        protected List<ImageItem> doInBackground(String... strings) {
            for (int i = 0; i < strings.length; i++) {
                String path = strings[i];
                // Each path is added to ImageStore one by one before the full list is read back,
                // so the grid gets both new and existing images.
                imageStore.addImage(path);
            }
            List<ImageItem> items = new ArrayList<>();
            List<LocalImage> images = imageStore.getImages();
            for (LocalImage image : images) {
                ImageItem item = new ImageItem();
                item.path = image.path;
                items.add(item);
            }
            return items;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(List<ImageItem> result) {
            super.onPostExecute(result);
            // Runs on the UI thread, so clearing and refilling the adapter's list together with
            // notifying it happens in one step.
            imageList.clear();
            imageList.addAll(result);
            imageAdapter.notifyDataSetChanged();
            // Refreshes the stored-image count, which the import has just changed.
            updateSelectedCount();
        }
    }

    /**
     * Drives the contextual bar shown while images are selected. Ending the mode in any way clears
     * the selection and reloads the grid.
     */
    private class ActionModeCallback implements ActionMode.Callback {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Returning true lets the mode start with the delete and select-all menu.
            mode.getMenuInflater().inflate(R.menu.cabmenu_main, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false reports that the menu needed no change.
            return false;
        }

        /**
         * Delete asks for confirmation first and does nothing if no image is selected. Select-all
         * toggles between all and none. Both report the click as handled, while other items fall
         * through to false.
         */
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_delete:
                    // This list is taken when Delete is tapped, and the confirm handler works on
                    // it later.
                    final List<ImageItem> selectedItems = imageAdapter.getSelectedImages();
                    if (selectedItems.isEmpty()) {
                        Toast.makeText(NewMainActivity.this, R.string.selctoneimg, Toast.LENGTH_LONG).show();
                    } else {
                        new MaterialAlertDialogBuilder(NewMainActivity.this)
                                .setMessage(R.string.delete_confirm)
                                .setTitle(R.string.app_name)
                                .setPositiveButton(R.string.ok, (dialog, which) -> deleteSelected(selectedItems, dialog, which))
                                .setNegativeButton(R.string.cancel, null)
                                .show();
                    }
                    return true;
                case R.id.action_selectall:
                    toggleSelectAll();
                    return true;
                default:
                    return false;
            }
        }

        /**
         * Removes from ImageStore and from the adapter only the items still marked selected when
         * OK is pressed. It then refreshes the count and the grid and ends the mode. Finishing the
         * mode also runs onDestroyActionMode, which clears the selection and reloads once more.
         */
        private void deleteSelected(List<ImageItem> items, DialogInterface dialog, int which) {
            for (ImageItem item : items) {
                if (item.selected) {
                    imageStore.deleteImage(item.path);
                    imageAdapter.removeImage(item);
                }
            }
            updateSelectedCount();
            imageAdapter.notifyDataSetChanged();
            imageRecycler.setAdapter(imageAdapter);
            if (actionMode != null) {
                actionMode.setTitle("0 " + getString(R.string.selected));
                actionMode.finish();
                loadImages();
            }
        }

        /**
         * Runs however the mode ends, whether by the close button, a zero count or a refresh.
         * Setting the field to null lets the next long press start a new mode.
         */
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            imageAdapter.clearSelection();
            loadImages();
            actionMode = null;
        }
    }
}
