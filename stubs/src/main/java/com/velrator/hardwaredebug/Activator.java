/* Stand-in for the maker's hardware debug component (com.velrator.hardwaredebug.Activator): its plug-in log. Only
 * the members that are called. */
package com.velrator.hardwaredebug;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public final class Activator {

	public static final String PLUGIN_ID = "com.velrator.hardwaredebug"; //$NON-NLS-1$

	private Activator() {
	}

	/** Logs the error to the platform log. */
	public static void log(String message, Throwable e) {
		ILog.of(Activator.class).log(new Status(IStatus.ERROR, PLUGIN_ID, message, e));
	}
}
