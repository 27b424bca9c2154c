/*
 * openCamera creates an empty temporary JPEG in the public DCIM folder, remembers its path, and
 * asks the camera app to write there through EXTRA_OUTPUT. processResult, called after the camera
 * returns, decodes that file toward 512 px, registers it through MediaScanner, and makes the
 * hosting NewMainActivity reload its grid. Both methods share photoPath, so processResult needs a
 * successful openCamera before it.
 */
package com.telmeLix.helpers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.BestApps.MouSou.Auto.Background.changer.R;
import com.telmeLix.galleries.NewMainActivity;
import com.telmeLix.helpers.common.AppState;

import java.io.File;
import java.io.IOException;

/**
 * Takes a photo with the camera app into a new file of the public DCIM directory.
 */
public class CameraHelper {
	private final Activity activity;
	public String photoPath;
	public Bitmap bitmap;

	public CameraHelper(Activity activity) {
		this.activity = activity;
	}

	public void openCamera(int requestCode) {
		File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		try {
			folder.mkdirs();
			File photo = File.createTempFile("IMG_", ".jpg", folder);
			photoPath = photo.getPath();
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
			activity.startActivityForResult(intent, requestCode);
		} catch (IOException e) {
			AppState.cameraOpening = false;
			Toast.makeText(activity, R.string.error_photos, Toast.LENGTH_SHORT).show();
		}
	}

	/** The camera has written the photo: keep it, scan it and reload the grid with it. */
	public void processResult() {
		bitmap = BitmapDecoder.decodeSampled(photoPath, 512, 512);
		new MediaScanner(activity, new File(photoPath));
		((NewMainActivity) activity).resetPickerView();
	}
}
