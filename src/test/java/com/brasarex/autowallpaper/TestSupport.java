package com.brasarex.autowallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import org.robolectric.util.ReflectionHelpers;

import data.ImageStore;
import server.LocalServer;

/** What the tests share: the local server, waiting for the main looper, and screenshots. */
final class TestSupport {
	private static LocalServer server;

	/** Clears what the app and FileProvider keep in static fields, then starts the local server. */
	static LocalServer setUp() throws IOException {
		ImageStore store = ReflectionHelpers.getStaticField(ImageStore.class, "instance");
		if (store != null) {
			store.close();
		}
		ReflectionHelpers.setStaticField(ImageStore.class, "instance", null);
		// FileProvider keeps the folders of the first test that used it; each test has its own.
		ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
		return server();
	}

	/** The local search and version server, serving a folder of two test images. */
	static LocalServer server() throws IOException {
		if (server == null) {
			File folder = new File("target/server-images");
			folder.mkdirs();
			writeImage(new File(folder, "nature_lake.png"), 90, 160, Color.BLUE);
			writeImage(new File(folder, "nature_forest.png"), 90, 160, Color.GREEN);
			server = new LocalServer(folder, 0, 1);
		}
		server.pointAppHere();
		return server;
	}

	static File writeImage(File file, int width, int height, int color) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/**
	 * Runs the main looper, as the phone would, until the condition holds or 10 s pass. It waits in
	 * real time: the looper's clock stands still meanwhile.
	 */
	static boolean await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			LockSupport.parkNanos(20_000_000);
		}
		return false;
	}

	static void advance(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Draws the activity's window to target/screens/NAME.png and prints the path. */
	static File screenshot(Activity activity, String name) throws IOException {
		View root = activity.getWindow().getDecorView();
		shadowOf(Looper.getMainLooper()).idle();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + name + ".png").getAbsoluteFile();
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen: " + file);
		return file;
	}
}
