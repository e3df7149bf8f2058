/*
 * Writes error entries for this plugin to the Eclipse log. logException records the message and
 * exception as an ERROR status under PLUGIN_ID and does nothing when no log is available.
 */
package com.velrator.cdt.managedbuild.velrator.internal;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.annotation.Nullable;

public final class RTasmMBPluginUtils {

	public static final String PLUGIN_ID = "com.velrator.cdt.managedbuild.velrator.smsasm";  //$NON-NLS-1$

	private RTasmMBPluginUtils() {
	}

	private static @Nullable ILog getLog( ) {
		return Platform.getLog( RTasmMBPluginUtils.class );
	}

	public static void logException( String message, Exception ex) {
		ILog log = getLog( );
		if (log != null) {
			log.log( new Status( IStatus.ERROR, PLUGIN_ID, message, ex) );
		}
	}

}
