package com.velrator.cdt.managedbuild.gcc.core.legacy;

import com.velrator.cdt.core.RCCorePlugin;
import com.velrator.common.utilities.CoreUtilities;
import com.sun.jna.Native;
import com.sun.jna.platform.win32.CKernel32;

import java.io.File;
import java.util.HashMap;

import javax.swing.JFileChooser;

import org.eclipse.core.runtime.Path;

/**
 * Converts Windows paths to their 8.3 short form, caching each result.
 */
public class ProjectUtilities {
	private static final String MY_DOCUMENTS = "My Documents";

	private ProjectUtilities() {
		// do nothing
	}

	static HashMap<String, String> pathMap = new HashMap<String, String>();

	public static String getShortPath(String fullPath) {
		// Only existing paths on Windows are converted; every other input comes back unchanged.
		if (CoreUtilities.isWindows() && new File(fullPath).exists()) {

			// Convert system default path
			String path = convertSystemDefaultPath(fullPath);
			// Make sure that the path is an OS friendly path
			path = Path.fromOSString(path).toOSString();

			// The cache key is the normalised path, so different spellings of one path share an
			// entry.
			if (pathMap.containsKey(path)) {
				return pathMap.get(path);
			}
			byte[] shortt = new byte[256];
			int result = 0;

			try {
				// The ANSI call fills at most 256 bytes; a result of 0 means failure and a result of
				// 256 or more means the buffer was too small, and then the normalised long path is
				// returned and not cached.
				result = CKernel32.INSTANCE.GetShortPathNameA(path, shortt, 256);
			} catch (Exception e) {
				RCCorePlugin.logException(e);
			}

			if (result > 0 && result < shortt.length) {
				String shortPath = Native.toString(shortt);
				pathMap.put(path, shortPath);
				return shortPath;
			}

			return path;
		}
		return fullPath;
	}

	private static String convertSystemDefaultPath(String fullPath) {
		String shellFolderName = "";
		if (fullPath.contains(MY_DOCUMENTS)) {
			shellFolderName = MY_DOCUMENTS;
		}

		// With no "My Documents" in the path, the search string is empty, indexOf gives 0 and
		// nothing is replaced.
		int i = fullPath.indexOf(shellFolderName);
		if (i > 0) {
			String defaultDirectory = new JFileChooser().getFileSystemView().getDefaultDirectory().toString();
			String replacepath = fullPath.substring(0, i + shellFolderName.length());
			// The prefix up to and including "My Documents" is swapped for the user's default
			// directory, and the new path is kept only if it exists.
			String modifiedPath = fullPath.replace(replacepath, defaultDirectory);
			if (new File(modifiedPath).exists()) {
				return modifiedPath;
			}
		}
		return fullPath;
	}
}
