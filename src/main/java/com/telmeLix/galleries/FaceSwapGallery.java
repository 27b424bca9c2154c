/*
 * A gallery that hides the info text, removes pickView's padding, and sends its submission to
 * SelectFacesActivity by setting resultIntent before the base submit runs.
 */
package com.telmeLix.galleries;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.BestApps.MouSou.Auto.Background.changer.R;
import com.telmeLix.SelectFacesActivity;

/**
 * Picker that sends the selected photo to SelectFacesActivity and never shows the info text.
 */
public class FaceSwapGallery extends NewMainActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stops if the base onCreate has already finished the activity, before any of its views
		// are touched.
		if (isFinishing()) return;
		((TextView) findViewById(R.id.infoTextView)).setVisibility(View.GONE);
		pickView.setPadding(0, 0, 0, 0);
	}

	/**
	 * Empty on purpose: no auto-submit and no OK button here.
	 */
	@Override
	public void i(String message) {
	}

	@Override
	protected void submitSelectedImages() {
		resultIntent = new Intent(this, SelectFacesActivity.class);
		super.submitSelectedImages();
	}
}
