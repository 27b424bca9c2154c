/*
 * Lazily builds a single instance on the application context: it reads the raw resource into bytes
 * and parses them as UTF-8 JSON. Every later getInstance returns that same parsed object.
 */
package com.telmeLix.helpers;

import android.content.Context;

import com.BestApps.MouSou.Auto.Background.changer.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the settings file res/raw/config.json once and hands out the parsed object.
 */
public class ConfigProvider {
	private static ConfigProvider instance;
	private final JSONObject config;

	private ConfigProvider(Context context) {
		try (InputStream in = context.getResources().openRawResource(R.raw.config)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Copies in 4096-byte chunks until read signals the end of the stream.
			for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
			config = new JSONObject(out.toString("UTF-8"));
		} catch (IOException | JSONException e) {
			// The failure is thrown unchecked, and instance stays null, so a later getInstance
			// tries the read again.
			throw new IllegalStateException("res/raw/config.json cannot be read", e);
		}
	}

	public static synchronized ConfigProvider getInstance(Context context) {
		if (instance == null) instance = new ConfigProvider(context.getApplicationContext());
		return instance;
	}

	public JSONObject getConfig() {
		return config;
	}
}
