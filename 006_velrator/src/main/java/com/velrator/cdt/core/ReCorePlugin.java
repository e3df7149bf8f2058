package com.velrator.cdt.core;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;

/**
 * This class handle the plug-in life cycle as driven by a
 * {@code RCCorePlugin}
 */
@Deprecated(forRemoval = true)
public class ReCorePlugin 
{
	/**
	 * Must stay equal to RCCorePlugin.PLUGIN_ID so statuses from both classes report the same
	 * plug-in.
	 */
	private static final String PLUGIN_ID = "com.velrator.cdt.core"; //$NON-NLS-1$
	
	/**
	 * Gets the Eclipse default {@code Plugin}
	 * associated with this package
	 * 
	 * @return the default {@code RCCorePlugin}
	 */
	public static Plugin getDefault() {
		// Returns null when RCCorePlugin is not started, and every logging method here then
		// throws.
		return RCCorePlugin.getDefault();
	}
	
	/**
	 * Logs an exception within this plugin designed for CoreExceptions.
	 * 
	 * @param ce
	 */
	public static void logCoreException(CoreException ce) {		
		// Logs the CoreException itself, so its stack trace and status are kept even without a
		// cause.
		logException(ce.getMessage(), ce);
	}
	
	/**
	 * Logs an exception within this plugin.
	 * 
	 * @param message
	 * @param throwable
	 */
	public static void logException(String message, Throwable throwable) {
		getDefault().getLog().log(createStatus(IStatus.ERROR, message, throwable));
	}

	public static Status createStatus(int severity, String message, Throwable throwable) {
		return new Status(severity, PLUGIN_ID, message, throwable);
	}

	public static CoreException createException(int severity, String message, Throwable throwable) {
		return new CoreException(createStatus(severity, message, throwable));
	}
	
	public static CoreException createErrorException(String message, Throwable throwable) {
		return createException(IStatus.ERROR, message, throwable);
	}

	public static CoreException createErrorException(String message) {
		return createException(IStatus.ERROR, message, null);
	}
	
	public static CoreException createCancellationException() {
		// Uses CANCEL severity so callers can tell a cancellation apart from a failure.
		return new CoreException(createStatus(IStatus.CANCEL, "Operation cancelled.", null)); //$NON-NLS-1$
	}
}
