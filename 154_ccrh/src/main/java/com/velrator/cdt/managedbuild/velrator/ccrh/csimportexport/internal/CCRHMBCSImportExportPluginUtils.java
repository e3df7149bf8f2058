package com.velrator.cdt.managedbuild.velrator.ccrh.csimportexport.internal;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;

public final class CCRHMBCSImportExportPluginUtils {
	public final static String PLUGIN_ID = "com.velrator.cdt.managedbuild.velrator.ccrh.csimportexport"; //$NON-NLS-1$

	/**
	 * Log error.
	 * 
	 * @param aMessage
	 *            - message related to error.
	 * @param exception
	 *            - encountered exception.
	 */
	public static void logException(final String aMessage, Exception exception) {
		// The log is looked up from the bundle that loaded this class, so entries appear under
		// that bundle rather than under PLUGIN_ID.
		final ILog logger = Platform.getLog(CCRHMBCSImportExportPluginUtils.class);
		// Logging is skipped silently when no log is available.
		if (logger != null) {
			logger.log(Status.error(aMessage, exception));
		}
	}
	
	/**
	 * Private so the class cannot be instantiated.
	 */
	private CCRHMBCSImportExportPluginUtils() {
		// Do nothing here.
	}
}
