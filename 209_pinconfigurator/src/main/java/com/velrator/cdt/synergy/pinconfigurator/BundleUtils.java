package com.velrator.cdt.synergy.pinconfigurator;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.annotation.Nullable;
import org.osgi.framework.Bundle;

/**
 * Internal logging utilities
 */
public class BundleUtils {

	public static final String PLUGIN_ID = "com.velrator.cdt.synergy.pinconfigurator"; //$NON-NLS-1$
	
	private static Bundle fBundle;
		
	private BundleUtils() {
		// Prevent instantiation
	}
	
	/**
	 * Caches the bundle lookup; a null result is not cached, so each later call retries the lookup
	 * until the bundle is found.
	 */
	public synchronized static @Nullable Bundle getBundle() {
		if (fBundle == null) {
			fBundle = Platform.getBundle(PLUGIN_ID);
		}		
		return fBundle;
	}
	
	/**
	 * Logs the specified exception that occurred in this bundle, including
	 * a stack trace if available.
	 * 
	 * @param e Exception that occurred.
	 */
	public static void logException(Exception e) {
		logException(null, e);
	}
	
	/**
	 * Logs the specified exception that occurred in this bundle, including
	 * a stack trace if available.
	 * 
	 * @param errorMsg Error message, or null to use the default.
	 * @param e Exception that occurred.
	 */
	public static void logException(String errorMsg, Exception e) {				
		// When the bundle cannot be resolved there is no log, and the exception is silently
		// dropped.
		ILog log = getLog();
		if (log != null) {
			// The message is the optional prefix plus the exception message, e.g. "Save failed:
			// disk full"; with no prefix it is the exception message alone, which may be "null".
			String message = ""; //$NON-NLS-1$
			if (errorMsg != null && !errorMsg.isEmpty()) {
				message = errorMsg + ": "; //$NON-NLS-1$
			}			
			message += e.getMessage();
			log.log(new Status(IStatus.ERROR, PLUGIN_ID, message, e));		
		}
	}
	
	/**
	 * Issues a warning message.
	 * @param msg Warning message.
	 */
	public static void logWarning(String msg) {				
		ILog log = getLog();
		if (log != null) {
			String message = ""; //$NON-NLS-1$
			if (msg != null && !msg.isEmpty()) {
				message = msg;
			}						
			// An empty or null message logs an empty status.
			log.log(new Status(IStatus.WARNING, PLUGIN_ID, message));		
		}
	}
	
	private static @Nullable ILog getLog() {
		Bundle bundle = getBundle();
		if (bundle != null) {
			return Platform.getLog(bundle);
		}
		return null;
	}
}
