/*
 * Shared steps of the tests: one Application, the live parsed settings, a reset of settings and
 * static state to a fresh-start condition, and helpers that start a screen and run the main
 * looper. StartScreensTest calls reset before every test, edits the settings through settings() or
 * options, and only then starts a screen.
 */
package com.telmeLix;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;

import com.BestApps.MouSou.Auto.Background.changer.R;
import com.telmeLix.galleries.NewMainActivity;
import com.telmeLix.helpers.AdManager;
import com.telmeLix.helpers.ConfigProvider;
import com.telmeLix.helpers.common.AppState;
import com.telmeLix.helpers.common.ConfigFlags;
import com.telmeLix.settings.AppInitializer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Iterator;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

/** Shared steps of the tests: the shipped settings and state again, and a started screen. */
final class TestApp {

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The parsed settings that the screens read; tests change them before starting a screen. */
	static JSONObject settings() {
		return ConfigProvider.getInstance(app()).getConfig();
	}

	/** Puts back the shipped settings and a new process's state (no ads before a start screen), with storage granted. */
	static void reset() throws Exception {
		// The "\A" delimiter makes the Scanner return the whole raw resource as a single token.
		JSONObject shipped = new JSONObject(new Scanner(app().getResources().openRawResource(R.raw.config)).useDelimiter("\\A").next());
		JSONObject live = settings();
		// Copies each shipped key into the live object rather than replacing it, so the screens
		// keep using the same object. A key a test added that is absent from the shipped settings
		// survives the reset.
		for (Iterator<String> keys = shipped.keys(); keys.hasNext(); ) {
			String key = keys.next();
			live.put(key, shipped.get(key));
		}
		AppInitializer.reset();
		// An empty settings object for the ad manager, so a reset state holds no ads before a
		// start screen.
		AdManager.getInstance().init(app(), new JSONObject());
		AppState.loadingShown = AppState.cameraOpening = AppState.keepAdCounter = false;
		AppState.pendingReturnAd = AppState.pendingBackAd = false;
		AppState.selectedPaths = null;
		ConfigFlags.startScreenActive = false;
		StartActivity.firstLaunch = true;
		NewMainActivity.maxPhotos = 10;
		shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	/**
	 * Sets every existing option to the opposite of on, then the named ones to on, adding any name
	 * not already present. With on false the result is the reverse: all options on except the
	 * named ones.
	 */
	static void options(boolean on, String... names) throws Exception {
		for (String name : settings().getJSONObject("options").keySet()) {
			settings().getJSONObject("options").put(name, !on);
		}
		for (String name : names) settings().getJSONObject("options").put(name, on);
	}

	/** A photo of one colour written to the file, last modified at the given time. */
	static File photo(File file, int color, long modified) throws Exception {
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
		}
		// Set after writing, because writing the file sets its modified time to the current time.
		file.setLastModified(modified);
		return file;
	}

	static <T extends Activity> T start(Class<T> screen) {
		T activity = Robolectric.buildActivity(screen).setup().get();
		// Runs whatever setup posted to the main looper, such as a dialog, before the test looks
		// at the screen.
		idle();
		return activity;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, while background work goes on. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Checks up to 500 times, 10 ms apart, running the main looper each time, so the wait is
		// about five seconds plus looper time before it fails.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			idle();
		}
		if (!condition.getAsBoolean()) throw new AssertionError("timed out");
	}
}
