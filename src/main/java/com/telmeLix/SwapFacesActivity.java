/*
 * Composes the swap result on a fresh ARGB bitmap sized by the first FaceData's mask size. The
 * live SelectFacesActivity, kept in AppState, draws its scaled photo as the background. Then each
 * cut face from SwapSession is painted over the box stored at the same index, so the faces and
 * faceBitmaps lists must match in length and order.
 */
package com.telmeLix;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.widget.ImageView;

import com.telmeLix.helpers.common.AppState;
import com.telmeLix.helpers.faceswap.FaceData;
import com.telmeLix.helpers.faceswap.SwapSession;

/**
 * Shows the swapped result: the photo with face k drawn into the box of faces[k], which face
 * selection reordered, so each face lands on another's place.
 */
public class SwapFacesActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SwapSession session = SwapSession.getInstance();
		// every marker lay off the photo: nothing to swap, back to face selection
		if (session.faces.isEmpty()) {
			finish();
			return;
		}
		FaceData first = session.faces.get(0);
		Bitmap result = Bitmap.createBitmap(first.maskWidth, first.maskHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		((SelectFacesActivity) AppState.getInstance().selectFacesActivity).drawScaledBitmap(canvas, paint);
		for (int k = 0; k < session.faces.size(); k++) {
			FaceData face = session.faces.get(k);
			// The null source rect stretches the whole face bitmap into the destination box, so a
			// 100x120 cut drawn into an 80x90 box is scaled to fit it.
			canvas.drawBitmap(session.faceBitmaps.get(k), null,
					new Rect(face.left, face.top, face.left + face.width, face.top + face.height), paint);
		}
		ImageView view = new ImageView(this);
		view.setImageBitmap(result);
		setContentView(view);
	}
}
