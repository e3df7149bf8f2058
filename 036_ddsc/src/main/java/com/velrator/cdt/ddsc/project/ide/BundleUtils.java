package com.velrator.cdt.ddsc.project.ide;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.annotation.Nullable;
import org.osgi.framework.Bundle;

/**
 * Bundle and logging utilities
 *
 */
public class BundleUtils {
	
	/**
	 * Bundle Id to enable logging.
	 */
	public static final String PLUGIN_ID = "com.velrator.cdt.ddsc.project.ide"; //$NON-NLS-1$

	/**
	 * Private Bundle instance
	 */
	private static Bundle fBundle;
	
	
	/**
	 * Private constructor
	 */
	private BundleUtils() {
	}
	
	/**
	 * Returns the Bundle being used. This is based on the Platform 
	 * getting the Bundle from the corresponding PLUGIN_ID.
	 *
	 * @return Bundle
	 */
	public static synchronized @Nullable Bundle getBundle() {
		if ( fBundle == null ) {
			fBundle = Platform.getBundle( PLUGIN_ID );
		}
		return fBundle;
	}
	
	/**
	 * Logs an exception 
	 * 
	 * @param e An exception 
	 */
	public static void logException(Exception e) {
		// An exception without a message still logs, with the message left null in the status.
		log( new Status(IStatus.ERROR, PLUGIN_ID, e.getMessage(), e) );
	}
	
	/**
	 * Logs an IStatus 
	 * 
	 * @param status IStatus to log
	 */
	public static void log( final IStatus status ) {
		ILog log = getLog();
		
		// When the bundle is unavailable, for example outside a running platform, the status is
		// silently dropped.
		if ( log != null ) {
			log.log(status);
		}
	}
	
	/**
	 * Logs an error. 
	 * 
	 * @param message Error message
	 */
	public static void logError(String message) {
		log( new Status(IStatus.ERROR, PLUGIN_ID, message) );
	}
	
	/**
	 * Calls Platform.getLog 
	 * 
	 * @return ILog for this bundle, or null if the bundle is not available
	 */
	private static @Nullable ILog getLog() {
		@Nullable ILog ilog = null;
		Bundle bdl = getBundle();
		if ( bdl != null ) {
			ilog = Platform.getLog( bdl );
		}
		return ilog;
	}
}
