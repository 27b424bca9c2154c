/*
 * Builds a vertical column of buttons, one per aspect ratio string in AppInitializer's settings
 * list, and makes it the whole screen. Every button does the same thing: it switches the shared
 * AppInitializer into collage mode, caps the gallery at ten photos through the static
 * NewMainActivity.maxPhotos, and opens NewMainActivity.
 */
package com.telmeLix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.telmeLix.galleries.NewMainActivity;
import com.telmeLix.settings.AppInitializer;

/**
 * The collage chooser: one button per aspect ratio; a tap opens the gallery in collage mode.
 */
public class ChoseCollageActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout ratios = new LinearLayout(this);
		ratios.setOrientation(LinearLayout.VERTICAL);
		for (String ratio : AppInitializer.getInstance(getApplicationContext()).getAspectRatios()) {
			Button button = new Button(this);
			button.setText(ratio);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AppInitializer.getInstance(getApplicationContext()).setCollageMode(true);
					NewMainActivity.maxPhotos = 10;
					Intent intent = new Intent(ChoseCollageActivity.this, NewMainActivity.class);
					// path_share is read from this screen's own starting intent when the button is
					// tapped, and copied only when it is present.
					String sharedPath = getIntent().getStringExtra("path_share");
					if (sharedPath != null) intent.putExtra("path_share", sharedPath);
					startActivity(intent);
				}
			});
			ratios.addView(button);
		}
		setContentView(ratios);
	}
}
