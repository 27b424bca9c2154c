/*
 * A lazily created singleton holding the native-ads switch. The switch stays false until init
 * reads the nativeAds boolean, and a missing key also gives false.
 */
package com.telmeLix.helpers;

import android.content.Context;

import org.json.JSONObject;

/**
 * Keeps the ads switches of the settings file.
 */
public class AdManager {
	private static AdManager instance;
	boolean nativeAdsEnabled;

	public static synchronized AdManager getInstance() {
		if (instance == null) instance = new AdManager();
		return instance;
	}

	public void init(Context context, JSONObject config) {
		nativeAdsEnabled = config.optBoolean("nativeAds");
	}

	public boolean isNativeAdsEnabled() {
		return nativeAdsEnabled;
	}
}
