/*
 * Combines static flags and selections, reached without an instance, with instance fields reached
 * through the lazily created singleton. Only getInstance is synchronized; the static fields carry
 * no locking.
 */
package com.telmeLix.helpers.common;

import android.app.Activity;

import com.kovacnicaCmsLibrary.models.NativeAdItem;

import java.util.ArrayList;

/**
 * The state the screens share: static flags, the picked photos and the loaded native ads.
 */
public class AppState {
	private static AppState instance;
	public static boolean loadingShown, restartRequested, reloadRequested, refreshRequested, selectingFaces,
			pendingResume, cameraOpening, suppressStartMessage, pendingBackAd, pendingReturnAd, backPressed,
			keepAdCounter;
	public static int multiImageToolId, adCounter;
	/** The paths that the last gallery submitted, in tap order. */
	public static String[] selectedPaths;

	public ArrayList<NativeAdItem> nativeAds = new ArrayList<NativeAdItem>();
	/**
	 * Holds a live Activity so that other screens can call into it; SwapFacesActivity casts it to
	 * SelectFacesActivity.
	 */
	public Activity selectFacesActivity;

	public static synchronized AppState getInstance() {
		if (instance == null) instance = new AppState();
		return instance;
	}

	public static void resetSelection() {
		selectedPaths = null;
	}
}
