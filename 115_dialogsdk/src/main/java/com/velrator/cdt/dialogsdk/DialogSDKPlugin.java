package com.velrator.cdt.dialogsdk;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;

public class DialogSDKPlugin {
	/**
	 * Plugin ID
	 */
	public final static String PLUGIN_ID = "com.velrator.cdt.dialogsdk"; //$NON-NLS-1$

	private DialogSDKPlugin() {
		//private constructor
	}

	private static ILog getLog() {
		return Platform.getLog(DialogSDKPlugin.class);
	}

	/**
	 * Convenience method for logging an exception
	 *
	 * @param errorMessage - the error message
	 * @param e - the exception
	 */
	public static void logException(String errorMessage, Exception e) {

		ILog log = getLog();
		if (log != null) {
			// Logged with ERROR severity under PLUGIN_ID so the entry is attributed to this
			// plug-in.
			log.log(new Status(IStatus.ERROR, PLUGIN_ID, errorMessage, e));
		}
	}
}
