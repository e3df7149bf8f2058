package com.velrator.cdt.managedbuild.llvm.rl78.internal;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.annotation.Nullable;
import org.osgi.framework.Bundle;

public final class RL78LlvmMBPluginUtils {
	public static final String PLUGIN_ID = "com.velrator.cdt.managedbuild.llvm.rl78";

	/**
	 * Filled on the first call to getBundle; a null result is not cached, so later calls look the
	 * bundle up again.
	 */
	private static Bundle fBundle;

	/**
	 * @return The Bundle containing this tool's manifest and contents
	 */
	public static @Nullable Bundle getBundle() {
		if (fBundle == null) {
			fBundle = Platform.getBundle(PLUGIN_ID);
		}
		return fBundle;
	}

	/**
	 * @return The ILog of this bundle, or null if the bundle is not available
	 */
	private static @Nullable ILog getLog() {
		final Bundle bdl = getBundle();
		if (bdl != null) {
			return Platform.getLog(bdl);
		}
		return null;
	}

	/**
	 * Log the exception with the given message to this plug-in's log
	 *
	 * @param msg
	 *            Additional message to log with the exception
	 * @param ex
	 *            Problem exception that has occurred
	 */
	public static void logException(String msg, Exception ex) {
		// Nothing is logged, and no exception is thrown, when the bundle cannot be found.
		final ILog log = getLog();
		if (log != null) {
			log.log(new Status(IStatus.ERROR, PLUGIN_ID, msg, ex));
		}
	}

}
