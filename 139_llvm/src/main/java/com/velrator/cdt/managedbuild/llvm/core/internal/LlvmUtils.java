package com.velrator.cdt.managedbuild.llvm.core.internal;

import java.util.Locale;

/**
 * Host helpers of the LLVM managed build support.
 */
public final class LlvmUtils {

	private LlvmUtils() {
	}

	/** True when the IDE runs on Windows (the os.name starts with "windows", case ignored). */
	public static boolean isWindows() {
		return System.getProperty("os.name", "").toLowerCase(Locale.ENGLISH).startsWith("windows"); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
