/*
 * Writes byte arrays to files for the cache. It checks the storage mount state and free space
 * before writing, and reports either problem through a checked exception.
 */
package com.velrito.trade.util;

import android.os.Environment;

import com.velrito.exception.SDNotEnoughSpaceException;
import com.velrito.exception.SDUnavailableException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** The file cache on external storage, or in the app's own files without it (the pay logos). */
public class FileHelper {

	public static boolean isSdCardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean isFileExist(File file) {
		return file != null && file.exists();
	}

	/** Writes bytes to path, making its folders; an I/O failure leaves no file. */
	public static void writeFile(byte[] bytes, String path)
			throws SDUnavailableException, SDNotEnoughSpaceException {
		// Only paths under the external storage root need it mounted; a path in app-private
		// storage is written even when external storage is absent.
		if (!isSdCardAvailable() && path.startsWith(Environment.getExternalStorageDirectory().getPath())) {
			throw new SDUnavailableException("external storage is not mounted");
		}
		File file = new File(path);
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		// Free space is measured on the parent folder. A bare file name with no parent falls back
		// to the external storage root.
		File target = dir != null ? dir : Environment.getExternalStorageDirectory();
		if (target.getUsableSpace() < bytes.length) {
			throw new SDNotEnoughSpaceException("no room for " + bytes.length + " bytes at " + path);
		}
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(bytes);
		} catch (IOException e) {
			// try-with-resources has already closed the stream here, so the partial file can be
			// deleted. The failure then surfaces as SDUnavailableException.
			file.delete();
			throw new SDUnavailableException(e.toString());
		}
	}
}
