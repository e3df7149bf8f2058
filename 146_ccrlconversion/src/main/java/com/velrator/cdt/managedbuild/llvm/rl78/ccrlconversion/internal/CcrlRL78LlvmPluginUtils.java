package com.velrator.cdt.managedbuild.llvm.rl78.ccrlconversion.internal;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.annotation.Nullable;
import org.osgi.framework.Bundle;

public final class CcrlRL78LlvmPluginUtils {

	public static final String PLUGIN_ID = "com.velrator.cdt.managedbuild.llvm.rl78.ccrlconversion"; //$NON-NLS-1$
	private static Bundle fBundle;
	
	/**
	 * @return plugin bundle.
	 */
	public static @Nullable Bundle getBundle() {
		// The bundle is looked up lazily and cached once it is found; a null result is looked up
		// again on the next call.
		if (fBundle == null) {
			fBundle = Platform.getBundle(PLUGIN_ID);
		}
		return fBundle;
	}
	
	
	/**
	 * @return plugin log.
	 */
	private static @Nullable ILog getLog() {
		Bundle bdl = getBundle();
		if (bdl != null) {
			return Platform.getLog(bdl);
		}
		
		return null;
	}
	
	/**
	 * Log exception (with title and exception text).
	 * 
	 * @param message - message to put in the log (with exception's title and text).
	 * @param ex - the exception. 
	 */
	public static void logException(String message, Exception ex) {
		 ILog log = getLog();
		 if (log != null) {
			 log.log(new Status(IStatus.ERROR, PLUGIN_ID, message, ex));
		 }
	}
	 
	
}
