/*
 * Provides static helpers that write errors to the Eclipse log of this plug-in's bundle. getBundle
 * looks the bundle up by PLUGIN_ID and caches a non-null result. getLog and logException both go
 * through it, so if the bundle cannot be found, logging does nothing and throws nothing.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.internal.ui;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.annotation.Nullable;
import org.osgi.framework.Bundle;

public final class CCRHMBUIPluginUtils {
	/**
	 * The plug-in ID
	 */
	public static final String PLUGIN_ID = "com.velrator.cdt.managedbuild.velrator.ccrh.ui"; //$NON-NLS-1$
	
	private static Bundle fBundle = null;
	
	private CCRHMBUIPluginUtils() {		
	}
	
	public static @Nullable Bundle getBundle() {
		// A null result is not cached, so the lookup is tried again on the next call until it
		// finds the bundle.
		if (fBundle == null) {
			fBundle = Platform.getBundle(PLUGIN_ID);
		}
		return fBundle;
	}
	
	private static @Nullable ILog getLog() {
		Bundle bdl = CCRHMBUIPluginUtils.getBundle();
		if (bdl != null) {
			return Platform.getLog(bdl);
		}
		return null;
	}
	
	public static void logException(String string, Exception ex) {
		ILog log = CCRHMBUIPluginUtils.getLog();
		if (log != null) {
			// Each entry is logged with ERROR severity under PLUGIN_ID, and the exception is
			// attached to it.
			log.log(new Status(IStatus.ERROR, PLUGIN_ID, string, ex));
		}
	}
}
