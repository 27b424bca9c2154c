/*
 * Built from ConfigProvider's parsed settings. The constructor copies the aspect ratio strings,
 * rebuilds the static editorTools list of name and id pairs with its count, and stores
 * multiImageToolId into AppState. The option checks read the options object on every call, while
 * the mode and single-image setters only record choices in package-visible fields. getInstance
 * creates the instance on first use, init always replaces it and so rebuilds the tool list, and
 * reset clears both so the next getInstance parses the settings again.
 */
package com.telmeLix.settings;

import android.content.Context;
import android.support.v4.util.Pair;

import com.telmeLix.helpers.ConfigProvider;
import com.telmeLix.helpers.common.AppState;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The app's options, built from the settings file: which options are enabled, the aspect ratios,
 * the editor tools and the modes the start screens choose.
 */
public class AppInitializer {
	private static AppInitializer instance;
	/**
	 * Static, and replaced on every construction, so a list held from before init or reset is not
	 * the current one.
	 */
	public static ArrayList<Pair<String, Integer>> editorTools;
	public static int editorToolCount;

	private final JSONObject config;
	private final ArrayList<String> aspectRatios = new ArrayList<String>();
	boolean freeHandMode, blenderMode, mirrorMode, pipMode, faceSwapMode, colorSplashMode, collageMode, bgdEraserMode;
	boolean singleImage, framesEnabled = true;

	private AppInitializer(Context context) {
		config = ConfigProvider.getInstance(context).getConfig();
		JSONArray ratios = config.optJSONArray("aspectRatios");
		// A missing aspectRatios array leaves the list empty; optString turns non-string entries
		// into their string form.
		for (int i = 0; ratios != null && i < ratios.length(); i++) aspectRatios.add(ratios.optString(i));
		editorTools = new ArrayList<Pair<String, Integer>>();
		JSONArray tools = config.optJSONArray("editorTools");
		for (int i = 0; tools != null && i < tools.length(); i++) {
			JSONObject tool = tools.optJSONObject(i);
			// Each entry must be a JSON object; a missing name gives an empty string and a missing
			// id gives 0.
			editorTools.add(new Pair<String, Integer>(tool.optString("name"), tool.optInt("id")));
		}
		editorToolCount = editorTools.size();
		AppState.multiImageToolId = config.optInt("multiImageToolId");
	}

	public static synchronized AppInitializer getInstance(Context context) {
		if (instance == null) init(context);
		return instance;
	}

	public static synchronized void init(Context context) {
		instance = new AppInitializer(context);
	}

	/** Drops the instance and the editor tools, so the next use starts from the settings again. */
	public static synchronized void reset() {
		instance = null;
		editorTools = null;
	}

	private boolean enabled(String option) {
		JSONObject options = config.optJSONObject("options");
		// A missing options object or a missing key both count as disabled.
		return options != null && options.optBoolean(option);
	}

	public boolean isFreeEditEnabled() { return enabled("freeEdit"); }

	public boolean isBlendersEnabled() { return enabled("blenders"); }

	public boolean isMirrorsEnabled() { return enabled("mirrors"); }

	public boolean isPipEnabled() { return enabled("pip"); }

	public boolean isFaceSwapEnabled() { return enabled("faceSwap"); }

	public boolean isColorSplashEnabled() { return enabled("colorSplash"); }

	public boolean isCollageEnabled() { return enabled("collage"); }

	public boolean isBgdEraserEnabled() { return enabled("bgdEraser"); }

	public void setFreeHandMode(boolean on) { freeHandMode = on; }

	public void setBlenderMode(boolean on) { blenderMode = on; }

	public void setMirrorMode(boolean on) { mirrorMode = on; }

	public void setPipMode(boolean on) { pipMode = on; }

	public void setFaceSwapMode(boolean on) { faceSwapMode = on; }

	public void setColorSplashMode(boolean on) { colorSplashMode = on; }

	public void setCollageMode(boolean on) { collageMode = on; }

	public void setBgdEraserMode(boolean on) { bgdEraserMode = on; }

	public void setSingleImage(boolean on) { singleImage = on; }

	public void setFramesEnabled(boolean on) { framesEnabled = on; }

	/** The live list: callers trim it in place. */
	public ArrayList<String> getAspectRatios() { return aspectRatios; }

	/** A value of the settings file, null when it has none. */
	public String getSetting(String name) {
		// has is checked first so that a missing key gives null rather than optString's empty
		// fallback.
		return config.has(name) ? config.optString(name) : null;
	}

	public boolean isInfoTextShown() { return config.optBoolean("infoText"); }

	public boolean isAutoSubmitEnabled() { return config.optBoolean("autoSubmit"); }

	public boolean isSinglePick() { return config.optBoolean("singlePick"); }
}
