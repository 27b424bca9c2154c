/*
 * Reads only the image bounds first, then decodes with a sample size computed from those bounds.
 */
package com.telmeLix.helpers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes photos no larger than needed.
 */
public class BitmapDecoder {

	/**
	 * Decodes with the largest power-of-two inSampleSize that keeps both sides at least the
	 * requested size; null when the file cannot be decoded.
	 */
	public static Bitmap decodeSampled(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		// The size keeps doubling while halving once more still meets both requested sizes. For a
		// 4000x3000 photo at 1024x1024, 2000x1500 passes and 1000x750 fails, so sampleSize is 2.
		while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}
}
