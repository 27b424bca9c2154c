/*
 * The constructor starts the scan at once, with no MIME type and no completion callback, so the
 * object holds nothing.
 */
package com.telmeLix.helpers;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

/**
 * Scans a new file into the media store, so that other apps see it too.
 */
public class MediaScanner {

	public MediaScanner(Context context, File file) {
		MediaScannerConnection.scanFile(context, new String[] {file.getPath()}, null, null);
	}
}
