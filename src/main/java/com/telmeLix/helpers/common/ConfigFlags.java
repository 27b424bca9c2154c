/*
 * Reads the start message and the per-option messages from the shared parsed settings; the three
 * static switches sit alongside with their defaults.
 */
package com.telmeLix.helpers.common;

import android.content.Context;

import com.telmeLix.helpers.ConfigProvider;

import org.json.JSONObject;

/**
 * Switches of the start screens and the messages of the settings file.
 */
public class ConfigFlags {
	public static boolean startScreenActive;
	public static boolean cmsEnabled = true;
	public static boolean skipLoading = false;
	private JSONObject config;

	/** The start message, "" when there is none; it also loads the per-option messages. */
	public String getStartMessage(Context context) {
		config = ConfigProvider.getInstance(context).getConfig();
		return config.optString("startMessage");
	}

	/** The message of the option with that button name, "" when there is none. */
	public String messageFor(String buttonName) {
		// Until getStartMessage has run, config is null and every name yields an empty string, so
		// that call must come first.
		JSONObject messages = config == null ? null : config.optJSONObject("messages");
		return messages == null ? "" : messages.optString(buttonName);
	}
}
