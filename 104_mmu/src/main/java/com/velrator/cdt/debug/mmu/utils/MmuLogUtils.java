/*
 * Writes error and info entries to the Eclipse platform log: each public method fetches the log
 * through getLog and, if one is returned, wraps its text in a Status tagged with PLUGIN_ID.
 */
package com.velrator.cdt.debug.mmu.utils;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;

public class MmuLogUtils {

	/**
	 * Plugin ID to be used
	 */
	public static final String PLUGIN_ID = "com.velrator.cdt.debug.mmu"; //$NON-NLS-1$

	/**
	 * Utility class must have a private constructor
	 */
	private MmuLogUtils() {
		
	}

	/**
	 * Returns the log object for plug-in.
	 */
	static ILog getLog() {
		// The bundle is looked up by PLUGIN_ID on every call, so that ID must be the plug-in's
		// bundle symbolic name.
		return Platform.getLog(Platform.getBundle(MmuLogUtils.PLUGIN_ID));
	}

	public static void logException(Exception e) {
		ILog log = MmuLogUtils.getLog();
		if (log != null) {
			// Only the exception's message is recorded here, with no stack trace; logError passes
			// the exception itself.
			log.log(new Status(IStatus.ERROR, MmuLogUtils.PLUGIN_ID, e.getMessage()));
		}
	}

	public static void logInfo(String sMsg) {
		ILog log = MmuLogUtils.getLog();
		if (log != null) {
			log.log(new Status(IStatus.INFO, MmuLogUtils.PLUGIN_ID, sMsg));
		}
	}

	public static void logError(String errormsg, Exception ex) {
		ILog log = MmuLogUtils.getLog();
		if (log != null) {
			log.log(new Status(IStatus.ERROR, MmuLogUtils.PLUGIN_ID, errormsg, ex));
		}
	}
}
