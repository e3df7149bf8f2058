/* Stand-in for the maker's projgen model bundle (com.velrator.projgen.model): its plug-in class, here only its error logging. */
package com.velrator.projgen.model;

import org.eclipse.core.runtime.ILog;

/**
 * Plug-in class of the project generator model.
 */
public class Activator {

	/**
	 * The plug-in ID
	 */
	public static final String PLUGIN_ID = "com.velrator.projgen.model"; //$NON-NLS-1$

	private Activator() {
	}

	/**
	 * Logs an exception to the error log.
	 *
	 * @param e the exception
	 */
	public static void logException(Exception e) {
		ILog.get().error(e.getMessage() != null ? e.getMessage() : e.toString(), e);
	}
}
