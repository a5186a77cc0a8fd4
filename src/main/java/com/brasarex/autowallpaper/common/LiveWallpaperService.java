/*
 * Runs a live wallpaper whose engine draws a stored image onto its surface, scaled to fill the
 * screen. It redraws on a timer, on double tap, on a two-finger swipe down, when the wallpaper
 * becomes visible after the screen went off, and when a pending image path is set. Every redraw
 * goes through updateWallpaper, which locks the canvas and picks a path: the pending preference
 * value first, then one from LocalImageFinder, else a splash resource. It hands that path to
 * Glide, whose callbacks draw through drawScaled, post the canvas and clear the drawing flag. The
 * flag, the locked canvas and currentImagePath are engine state shared between the update call and
 * those asynchronous callbacks.
 */
package com.brasarex.autowallpaper.common;

import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;
import android.widget.Toast;

import com.brasarex.autowallpaper.R;
import com.brasarex.autowallpaper.Splash_Screen;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;

import java.lang.reflect.Method;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.RequestListener;

import prefs.PrefKeys;

import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import app.wallpaper.ui.AppUtils;
import app.wallpaper.ui.LocalImage;
import util.LocalImageFinder;

import data.ImageStore;

/**
 * Renders the chosen image onto the wallpaper surface. Each engine (the preview and the active
 * wallpaper) keeps its own canvas and surfaceHolder, holding the canvas locked by its last update
 * until it is posted.
 */
public class LiveWallpaperService extends WallpaperService {

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Each call builds a fresh engine, so the preview and the active wallpaper never share the
     * canvas, flags or timer below.
     */
    @Override
    public Engine onCreateEngine() {
        return new LiveWallpaperEngine();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Sizes the drawable so it covers the whole width by height area, centered with the overflow
     * cropped, then draws it and posts the canvas; callers must hold the canvas locked from
     * surfaceHolder.
     */
    private void drawScaled(Drawable d, int width, int height, Canvas canvas, SurfaceHolder surfaceHolder) {

        RectF original    = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        RectF destination = new RectF(0, 0, width, height);

        Matrix matrix = new Matrix();
        // This maps the screen rectangle into the image; inverting it below maps the image onto
        // the screen so that it covers it. Example: a 1000x500 image on a 1080x1920 screen gives
        // scale min(1000/1080, 500/1920) ≈ 0.2604 and x offset ≈ 359.4. Inverting and mapping
        // sends the image to about -1380..2460 by 0..1920, a 3840x1920 rectangle that fills the
        // height and crops both sides.
        matrix.setRectToRect(destination, original, Matrix.ScaleToFit.CENTER);

        Matrix p2iMatrix = new Matrix();
        matrix.invert(p2iMatrix);

        p2iMatrix.mapRect(original);
        d.setBounds(Math.round(original.left), Math.round(original.top),
                        Math.round(original.right), Math.round(original.bottom));

        // Posting right after drawing hands the frame to the surface; if the canvas was already
        // posted or the surface is gone, the IllegalStateException is swallowed.
        d.getCurrent().draw(canvas);
        try {
            surfaceHolder.unlockCanvasAndPost(canvas);
        } catch ( IllegalStateException e ) {
        }
    }

    /**
     * Per-surface engine; its handler, flags and canvas belong to one wallpaper instance only.
     */
    public class LiveWallpaperEngine extends Engine {
        /**
         * Built on the thread that constructs the engine, and drawRunnable is only posted here, so
         * every timed or gesture-triggered update runs on that thread's looper.
         */
        private final Handler handler = new Handler();
        private final Runnable drawRunnable = new Runnable() {
            @Override
            public void run() {
                updateWallpaper();
            }
        };
        /**
         * Starts true so that onCreate schedules the first draw; cleared when the surface is
         * destroyed or hidden, which also stops rescheduling.
         */
        private boolean visible = true;

        /**
         * Set after the gesture detector has handled the event, so during onScroll it holds the
         * pointer count of the previous touch event.
         */
        int pointerCount = 0;

        private GestureDetector gestureDetector = new GestureDetector(LiveWallpaperService.this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Double tap defaults to on; with an empty store it shows a prompt and opens
                // Splash_Screen in a new task instead of redrawing.
                if (prefs.getBoolean(PrefKeys.DOUBLE_TAP_ENABLED, true)) {
                    if (ImageStore.getInstance(context).getCount() == 0) {
                        if (toast != null) {
                            toast.cancel();
                        }
                        toast = Toast.makeText(context, R.string.selctoneimg, Toast.LENGTH_SHORT);
                        toast.show();
                        Intent intent = new Intent(context, Splash_Screen.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } else {
                        handler.post(drawRunnable);
                    }
                }
                return super.onDoubleTap(e);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (prefs.getBoolean(PrefKeys.SWIPE_ENABLED, true)) {
                    // Pixel distance a drag must exceed, measured from the gesture's first down
                    // event to the current one.
                    float SWIPE_THRESHOLD = 450;
                    try {
                        float diffY = e2.getY() - e1.getY();
                        float diffX = e2.getX() - e1.getX();
                        // The larger axis decides the direction; only vertical drags longer than
                        // 450 px going down (positive diffY) can act.
                        if (Math.abs(diffX) > Math.abs(diffY)) {
                            // horizontal swipes are ignored
                            if (Math.abs(diffX) > SWIPE_THRESHOLD) {
                            }
                        } else {
                            if (Math.abs(diffY) > SWIPE_THRESHOLD) {
                                if (diffY > 0) {
                                    Log.d("Auto Wallpaper", "" + pointerCount);
                                    // a two-finger swipe down removes the current image
                                    if (pointerCount == 2) {
                                        pointerCount = 0;
                                        // The next image is stored as the pending path before the
                                        // current one is deleted, so the posted update shows it
                                        // instead of searching again.
                                        LocalImage image = LocalImageFinder.find(context);
                                        SharedPreferences.Editor editor = prefs.edit();
                                        editor.putString(PrefKeys.PENDING_IMAGE_PATH, image.path);
                                        editor.apply();
                                        // Deletes the image currently shown, the one last chosen
                                        // by updateWallpaper.
                                        ImageStore.getInstance(context).deleteImage(currentImagePath);
                                        if (toast != null) {
                                            toast.cancel();
                                        }
                                        toast = Toast.makeText(context, R.string.swipe_remove_success, Toast.LENGTH_SHORT);
                                        toast.show();
                                        handler.post(drawRunnable);
                                    }
                                }
                            }
                        }
                    } catch (Exception exception) {
                    }
                }
                return super.onScroll(e1, e2, distanceX, distanceY);
            }
        });
        /**
         * True from the moment a canvas is locked until a Glide callback posts it; while set,
         * updateWallpaper returns at once so the canvas is never locked twice.
         */
        Boolean drawing = false;
        Canvas canvas;
        SurfaceHolder surfaceHolder;

        /**
         * The image picked by the last update; the swipe gesture deletes this path from the store.
         */
        String currentImagePath;
        SharedPreferences prefs;
        BroadcastReceiver screenReceiver;
        /**
         * Set by the screen-off receiver and cleared by the next visibility change that redraws,
         * so one screen-on cycle triggers at most one change.
         */
        boolean screenOff;
        Context context;
        Toast toast;

        /**
         * Registers the screen-off receiver for the engine's whole life; onDestroy unregisters it,
         * so the two must stay paired.
         */
        public LiveWallpaperEngine() {
            prefs = getSharedPreferences(PrefKeys.PREFS_NAME, MODE_PRIVATE);
            context = LiveWallpaperService.this;
            screenReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    screenOff = true;
                }
            };
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
            registerReceiver(screenReceiver, intentFilter);
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // visible is still its initial true here, so a draw is queued as soon as the engine is
            // created.
            if ( visible ) {
                handler.post(drawRunnable);
            } else {
                handler.removeCallbacks(drawRunnable);
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            unregisterReceiver(screenReceiver);
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            // Draws immediately, without waiting for the queued runnable, so a new surface never
            // shows blank.
            updateWallpaper();
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            // Marks the engine hidden so the reschedule at the end of updateWallpaper stops
            // posting timers for a dead surface.
            this.visible = false;
            handler.removeCallbacks(drawRunnable);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
            // The change on screen-on is only taken when the preference allows it and the receiver
            // saw the screen go off since the last such change.
            if ( visible && prefs.getBoolean(PrefKeys.CHANGE_ON_SCREEN_ON, true) && screenOff) {
                handler.post(drawRunnable);
                screenOff = false;
            } else if ( ! visible ) {
                handler.removeCallbacks(drawRunnable);
            }
            // A pending path set elsewhere, for example by the swipe gesture, is drawn as soon as
            // the wallpaper is visible again.
            if ( visible && !prefs.getString(PrefKeys.PENDING_IMAGE_PATH, "").equals("")) {
                updateWallpaper();
            }
        }

        @Override
        public void onTouchEvent(MotionEvent ev) {
            super.onTouchEvent(ev);
            gestureDetector.onTouchEvent(ev);
            // Read after gestureDetector so the next onScroll sees how many fingers this event
            // had.
            pointerCount = ev.getPointerCount();
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
        }

        /**
         * Locks the canvas, chooses the image path, starts an asynchronous Glide load whose
         * callbacks draw and post, then re-arms the timer. The delay comes from preferences, and
         * the lock is held across the load until a callback unlocks it.
         */
        public void updateWallpaper() {
            int width;
            int height;
            // An empty store only shows the prompt; execution continues, and with no path found
            // the splash resource is drawn.
            if (ImageStore.getInstance(context).getCount() == 0) {
                if (toast != null) {
                    toast.cancel();
                }
                toast = Toast.makeText(context, R.string.selctoneimg, Toast.LENGTH_SHORT);
                toast.show();
            }
            surfaceHolder = getSurfaceHolder();
            try {
                // Returning here also skips the reschedule at the bottom; the callback that clears
                // drawing belongs to an update that already set its own timer.
                if ( drawing ) {
                    return;
                }
                canvas = surfaceHolder.lockCanvas();
                // lockCanvas gives null while the surface is not ready. drawColor then throws
                // before drawing is set, so a later update can lock again.
                canvas.drawColor(Color.BLACK);
                drawing = true;

                if ( canvas != null ) {
                    // A pending path wins over a fresh search and is cleared once read, so it is
                    // shown exactly once.
                    if (!prefs.getString(PrefKeys.PENDING_IMAGE_PATH, "").equals("")) {
                        currentImagePath = prefs.getString(PrefKeys.PENDING_IMAGE_PATH, "");
                        SharedPreferences.Editor edit = prefs.edit();
                        edit.putString(PrefKeys.PENDING_IMAGE_PATH, "");
                        edit.apply();
                    } else {
                        LocalImage localImage = LocalImageFinder.find(context);
                        if (localImage != null) {
                            currentImagePath = localImage.path;
                        } else {
                            currentImagePath = "";
                        }
                    }
                    Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                    // Real metrics on API 17 and later include system bars. API 16 calls the raw
                    // size getters by reflection, and on failure or older versions it falls back
                    // to the display's visible size.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        DisplayMetrics metrics = new DisplayMetrics();
                        display.getRealMetrics(metrics);
                        width = metrics.widthPixels;
                        height = metrics.heightPixels;
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        try {
                            Method mGetRawH = Display.class.getMethod("getRawHeight");
                            Method mGetRawW = Display.class.getMethod("getRawWidth");
                            width = (Integer) mGetRawW.invoke(display);
                            height = (Integer) mGetRawH.invoke(display);
                        } catch (Exception e) {
                            width = display.getWidth();
                            height = display.getHeight();
                        }
                    } else {
                        width = display.getWidth();
                        height = display.getHeight();
                    }
                    if (!currentImagePath.equals("")) {
                        String image;
                        if (currentImagePath.contains("http")) {
                            image = currentImagePath;
                        } else {
                            image = "file://" + currentImagePath;
                        }
                        // Effectively-final copies are needed because the anonymous callbacks
                        // below capture them.
                        int finalWidth = width;
                        int finalHeight = height;
                        // The override size lets Glide start the load without asking the target
                        // for a size, since these targets' getSize never calls back.
                        Glide.with(getApplicationContext())
                                .load(image).placeholder(R.drawable.progress_drawable).centerCrop().fitCenter()
                                .error(R.drawable.image_error).override(width, height)
                                .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                if (resource != null && canvas != null) {
                                    drawScaled(resource, finalWidth, finalHeight, canvas, surfaceHolder);
                                    drawing = false;
                                }
                                Glide.get(getApplicationContext()).clearMemory();
                                // Returning false lets Glide go on to deliver the result to the
                                // target below as well.
                                return false;
                            }

                            @Override
                            public boolean onLoadFailed(GlideException exception, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // On failure the locked canvas is still posted and drawing
                                // cleared, otherwise every later update would return early.
                                Glide.get(context).clearMemory();
                                try {
                                    surfaceHolder.unlockCanvasAndPost(canvas);
                                } catch (IllegalStateException e) {
                                }
                                drawing = false;
                                return false;
                            }
                        }).into(new Target<Drawable>() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void getSize(SizeReadyCallback cb) {
                            }

                            @Override
                            public void setRequest(Request request) {
                            }

                            @Override
                            public void onLoadCleared(Drawable placeholder) {
                                // Clearing the request before it finished must release the canvas
                                // too, for the same reason as a failed load.
                                try {
                                    surfaceHolder.unlockCanvasAndPost(canvas);
                                } catch (IllegalStateException e) {
                                }
                                drawing = false;
                            }

                            @Override
                            public void onStop() {

                            }

                            @Override
                            public void onLoadFailed(Drawable drawable) {

                            }

                            @Override
                            public Request getRequest() {
                                return null;
                            }

                            @Override
                            public void removeCallback(SizeReadyCallback cb) {
                            }

                            @Override
                            public void onLoadStarted(Drawable drawable) {
                            }

                            @Override
                            public void onDestroy() {
                            }

                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                if (resource != null && canvas != null) {
                                    drawScaled(resource, finalWidth, finalHeight, canvas, surfaceHolder);
                                    drawing = false;
                                }
                                Glide.get(getApplicationContext()).clearMemory();
                            }
                        });
                    } else {
                        int finalWidth = width;
                        int finalHeight = height;
                        Glide.with(getApplicationContext())
                                .load(R.drawable.splash).centerCrop()
                                .error(R.drawable.image_error).override(width, height)
                                .into(new Target<Drawable>() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void getSize(SizeReadyCallback cb) {
                            }

                            @Override
                            public void setRequest(Request request) {
                            }

                            @Override
                            public void onLoadCleared(Drawable placeholder) {
                                // Same release as in the image branch, but without catching
                                // IllegalStateException.
                                surfaceHolder.unlockCanvasAndPost(canvas);
                                drawing = false;
                            }

                            @Override
                            public void onStop() {

                            }

                            @Override
                            public void onLoadFailed(Drawable drawable) {

                            }

                            @Override
                            public Request getRequest() {
                                return null;
                            }

                            @Override
                            public void removeCallback(SizeReadyCallback cb) {
                            }

                            @Override
                            public void onLoadStarted(Drawable drawable) {
                            }

                            @Override
                            public void onDestroy() {
                            }

                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                if (resource != null && canvas != null) {
                                    drawScaled(resource, finalWidth, finalHeight, canvas, surfaceHolder);
                                    drawing = false;
                                }
                                Glide.get(getApplicationContext()).clearMemory();
                            }
                        });
                    }
                } else {
                    // no canvas: set the splash image as a static wallpaper instead
                    Glide.with(getApplicationContext())
                            .load(R.drawable.splash).centerCrop()
                            .error(R.drawable.image_error).override(1080, 1920)
                            .into(new Target<Drawable>() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void getSize(SizeReadyCallback cb) {
                        }

                        @Override
                        public void setRequest(Request request) {
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {

                        }

                        @Override
                        public void onStop() {

                        }

                        @Override
                        public void onLoadFailed(Drawable drawable) {

                        }

                        @Override
                        public Request getRequest() {
                            return null;
                        }

                        @Override
                        public void removeCallback(SizeReadyCallback cb) {
                        }

                        @Override
                        public void onLoadStarted(Drawable drawable) {
                        }

                        @Override
                        public void onDestroy() {
                        }

                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            try {
                                // Converts the drawable with AppUtils.drawableToBitmap and sets it
                                // as the system wallpaper through WallpaperManager; any exception
                                // here is ignored.
                                WallpaperManager.getInstance(context).setBitmap(AppUtils.drawableToBitmap(resource));
                                Glide.get(getApplicationContext()).clearMemory();
                            } catch (Exception e) {

                            }
                        }
                    });
                }
            } catch ( Exception e ) {
                // Errors are only logged; the method still falls through to schedule the next
                // update.
                Log.e("Auto Wallpaper", e.toString());
            }

            // Removing before posting keeps at most one pending timed update in the queue, even
            // when gestures trigger extra redraws.
            handler.removeCallbacks(drawRunnable);
            if ( visible && prefs.getBoolean(PrefKeys.CHANGE_ENABLED, true)) {
                // Delay in ms is count × unit multiplier × 1000, with count defaulting to 3 and
                // the unit index to 0. Example: count 3 with a multiplier entry of 60 gives 3 × 60
                // × 1000 = 180000 ms.
                Long interval = prefs.getInt(PrefKeys.INTERVAL, 3) * Long.valueOf(PrefKeys.INTERVAL_UNIT_MULTIPLIERS[prefs.getInt(PrefKeys.INTERVAL_UNIT, 0)]) * 1000;
                handler.postDelayed(drawRunnable, interval);
            }
        }
    }

}
