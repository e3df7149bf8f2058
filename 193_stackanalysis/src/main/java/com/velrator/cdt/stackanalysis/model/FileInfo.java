package com.velrator.cdt.stackanalysis.model;

import com.velrator.cdt.stackanalysis.ui.Activator;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import org.eclipse.core.runtime.FileLocator;

/**
 * File checks used before the stack analysis reads a stack file, a user library or a description
 * file.
 */
public class FileInfo {

	private FileInfo() {
	}

	/** True when the name is given and a file (not a folder) of that name exists. */
	public static boolean exists(String fileName) {
		return fileName != null && !fileName.isEmpty() && new File(fileName).isFile();
	}

	/** True when the file exists and can be read. */
	public static boolean canRead(String fileName) {
		return exists(fileName) && new File(fileName).canRead();
	}

	/**
	 * The file system path of a file of this plug-in given by its plug-in relative path. An
	 * absolute path, or one the plug-in does not hold, is returned as given.
	 */
	public static String getFullPath(String relativePath) {
		if (relativePath == null || new File(relativePath).isAbsolute() || Activator.getDefault() == null) {
			return relativePath;
		}
		URL entry = Activator.getDefault().getBundle().getEntry(relativePath);
		if (entry == null) {
			return relativePath;
		}
		try {
			return new File(FileLocator.toFileURL(entry).getPath()).getAbsolutePath();
		} catch (IOException e) {
			Activator.logError(e.getMessage(), e);
			return relativePath;
		}
	}
}
