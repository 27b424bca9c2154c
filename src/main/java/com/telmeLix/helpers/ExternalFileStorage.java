/*
 * A FileStorage backed by a folder, named by the app_name string, inside the public Pictures
 * directory. getFile only builds the path, while openOutputStream creates the folder when needed
 * and opens the named file, overwriting any old content.
 */
package com.telmeLix.helpers;

import android.content.Context;
import android.os.Environment;

import com.BestApps.MouSou.Auto.Background.changer.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Saves files in the app's folder of the public Pictures directory, where the gallery lists them.
 */
public class ExternalFileStorage implements FileStorage {
	private final File folder;

	public ExternalFileStorage(Context context) {
		folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				context.getString(R.string.app_name));
	}

	@Override
	public OutputStream openOutputStream(String name) throws IOException {
		// isDirectory is checked first because mkdirs returns false for a folder that already
		// exists.
		if (!folder.isDirectory() && !folder.mkdirs()) throw new IOException("cannot make " + folder);
		return new FileOutputStream(getFile(name));
	}

	@Override
	public File getFile(String name) {
		return new File(folder, name);
	}
}
