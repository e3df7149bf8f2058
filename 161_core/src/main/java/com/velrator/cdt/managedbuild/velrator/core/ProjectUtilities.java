package com.velrator.cdt.managedbuild.velrator.core;

import com.velrator.cdt.managedbuild.velrator.core.internal.RTcMBPluginUtils;
import com.velrator.common.utilities.CoreUtilities;
import com.sun.jna.Native;
import com.sun.jna.platform.win32.CKernel32;

import java.io.File;
import java.util.HashMap;

public class ProjectUtilities {

	/**
	 * Buffer size for the short path returned by the system call.
	 */
	private static final int DEFAULT_SETTING_VALUE = 0x100/*256*/;

	/**
	 * The maximum bytes windows path.
	 */
	private static final int MAX_BYTES_WINDOWS_PATH = 0x10000/*65536*/;

	private static HashMap<String, String> pathMap = new HashMap<String, String>();


	private ProjectUtilities() {
		//Do nothing
	}

	public static String getShortPath(String fullPath) {
		// A short path is requested only on Windows for paths that exist. Elsewhere the input
		// comes back unchanged.
		if (CoreUtilities.isWindows() && (new File(fullPath)).exists()) {
			try {
				final byte[] data = new byte[MAX_BYTES_WINDOWS_PATH];
				final int size = CKernel32.INSTANCE.GetShortPathNameA(fullPath, data, MAX_BYTES_WINDOWS_PATH);
				// A size of 0 signals failure. A size at or above the buffer length means the
				// result did not fit. In both cases null is returned instead of the full path.
				if ((size <= 0) || (size >= MAX_BYTES_WINDOWS_PATH)) {
					return null;
				}
				return Native.toString(data).replaceAll("\\r\\n", "");
			} catch (final Exception e) {
				RTcMBPluginUtils.logException("", e);
			}
		} else {
			return fullPath;
		}
		// This is reached only after an exception has been logged.
		return fullPath;
	}

	public static String getShortPathUncheckExisting(String fullPath) {
		if (!CoreUtilities.isWindows()) {
			return fullPath;
		}
		// Results are cached forever per full path in a static, unsynchronized map. Only
		// successful lookups are stored.
		if (pathMap.containsKey(fullPath)) {
			return pathMap.get(fullPath);
		}

		// This buffer holds 256 bytes. A status at or above the buffer length means the result
		// did not fit, and the full path is returned uncached.
		final byte outputShortPathByte[] = new byte[DEFAULT_SETTING_VALUE];
		int status = 0;
		try {
			status = CKernel32.INSTANCE.GetShortPathNameA(fullPath, outputShortPathByte,
					DEFAULT_SETTING_VALUE);
		} catch (final Exception e) {
			RTcMBPluginUtils.logException("", e);
		}

		if ((status != 0) && (status < DEFAULT_SETTING_VALUE)) {
			final String shortPath = Native.toString(outputShortPathByte);
			pathMap.put(fullPath, shortPath);
			return shortPath;
		}

		return fullPath;
	}
}
