/*
 * Reads the all_path string array from the starting intent and shows only the first path, decoded
 * through BitmapDecoder and subsampled toward 1024 by 1024; with no paths the screen is an empty
 * ImageView.
 */
package com.telmeLix;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.telmeLix.helpers.BitmapDecoder;

/**
 * The picture-in-picture editor's start: shows the photo it is given in all_path.
 */
public class PipEditorActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String[] paths = getIntent().getStringArrayExtra("all_path");
		ImageView photo = new ImageView(this);
		if (paths != null && paths.length > 0) photo.setImageBitmap(BitmapDecoder.decodeSampled(paths[0], 1024, 1024));
		setContentView(photo);
	}
}
