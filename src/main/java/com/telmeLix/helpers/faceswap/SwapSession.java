/*
 * A lazily created singleton carrying the swap hand-off between screens. faceBitmaps and faces are
 * read in pairs by index, and clear empties both and drops the photo without recycling any bitmap.
 */
package com.telmeLix.helpers.faceswap;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * What face selection hands to the swap screen: the cut faces, where they go, and the photo.
 */
public class SwapSession {
	private static SwapSession instance;
	public boolean showTutorial = true;
	public boolean tutorialShown;
	public final ArrayList<Bitmap> faceBitmaps = new ArrayList<Bitmap>();
	public final ArrayList<FaceData> faces = new ArrayList<FaceData>();
	public Bitmap photoBitmap;

	public static synchronized SwapSession getInstance() {
		if (instance == null) instance = new SwapSession();
		return instance;
	}

	public void clear() {
		faceBitmaps.clear();
		faces.clear();
		photoBitmap = null;
	}
}
