/*
 * Decouples where saved files go: a stream for writing a name, and the File for that same name.
 */
package com.telmeLix.helpers;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A place to save files by name.
 */
public interface FileStorage {
	OutputStream openOutputStream(String name) throws IOException;

	File getFile(String name);
}
