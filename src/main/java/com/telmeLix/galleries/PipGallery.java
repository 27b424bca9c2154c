/*
 * Uses the base picker but sends the selection to PipEditorActivity, hides the info text and drops
 * its padding, and ignores i, so neither auto-submit nor the OK button shows there.
 */
package com.telmeLix.galleries;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.BestApps.MouSou.Auto.Background.changer.R;
import com.telmeLix.PipEditorActivity;

public class PipGallery extends NewMainActivity

{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The base onCreate finishes without a layout when storage permission is missing.
		if (isFinishing()) return;
		((TextView) findViewById(R.id.infoTextView)).setVisibility(View.GONE);
		pickView.setPadding(0, 0, 0, 0);
	}

	@Override
	public void i(String message)
	{

	}

	@Override
	public void h(String message)
	{
		super.h(message);
	}

	@Override
	protected void submitSelectedImages()
	{
		// Must be set before the base submit, which adds the paths and starts this intent.
		resultIntent = new Intent(this, PipEditorActivity.class);
		super.submitSelectedImages();
	}

}
