/*
 * Decodes the file unless a bitmap is passed in, reads the EXIF orientation tag, and returns a
 * rotated copy for 90, 180 or 270 degrees.
 */
package com.telmeLix.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * Loads a photo upright, as its EXIF orientation says.
 */
public class ImageLoader {

	/** The photo at path turned upright, reusing decoded when given; null when it cannot be read. */
	public static Bitmap loadBitmap(Context context, String path, Bitmap decoded) {
		Bitmap bitmap = decoded != null ? decoded : BitmapFactory.decodeFile(path);
		if (bitmap == null) return null;
		int degrees;
		try {
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
				case ExifInterface.ORIENTATION_ROTATE_90: degrees = 90; break;
				case ExifInterface.ORIENTATION_ROTATE_180: degrees = 180; break;
				case ExifInterface.ORIENTATION_ROTATE_270: degrees = 270; break;
				// Every other orientation, including flips and a missing tag, returns the bitmap
				// as decoded.
				default: return bitmap;
			}
		} catch (IOException e) {
			// An IOException from ExifInterface makes the whole load return null.
			return null;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		Bitmap upright = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		// createBitmap can hand back the source itself. Only a distinct source is recycled,
		// including a passed-in decoded bitmap, which callers must not use afterwards.
		if (upright != bitmap) bitmap.recycle();
		return upright;
	}
}
