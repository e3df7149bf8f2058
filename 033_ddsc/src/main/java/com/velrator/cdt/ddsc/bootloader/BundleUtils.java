package com.velrator.cdt.ddsc.bootloader;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;

/**
 * Helper class for common bundle operations.
 */
public class BundleUtils
{
	/** Plugin id */
	public static final String PLUGIN_ID = "com.velrator.cdt.ddsc.bootloader"; //$NON-NLS-1$
	
	/**
	 * Logs exception as an error in plugin context.
	 * @param e Exception to log.
	 */
	public static void logException(Exception e)
	{
		// The exception message becomes the status message and may be null; the exception itself
		// is kept so its stack trace reaches the log.
		log(new Status(IStatus.ERROR, PLUGIN_ID, e.getMessage(), e));
	}
	
	/**
	 * @param status Log status.
	 */
	private static void log(IStatus status)
	{
		// Logs against this bundle, looked up by PLUGIN_ID, so the id must match the bundle's
		// symbolic name.
		Platform.getLog(Platform.getBundle(PLUGIN_ID)).log(status);
	}
	
	/**
	 * Prevents instantiation.
	 */
	private BundleUtils()
	{
	}
}
