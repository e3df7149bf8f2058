/*
 * Looks up this plug-in's OSGi bundle once and caches it, then uses it to log exceptions as error
 * statuses under PLUGIN_ID. If the bundle cannot be found, getLog returns null and logException
 * drops the message without reporting it.
 */
package com.velrator.cdt.managedbuild.llvm.arm.internal;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.annotation.Nullable;
import org.osgi.framework.Bundle;

public final class ArmLlvmMBPluginUtils {
	public final static String PLUGIN_ID = "com.velrator.cdt.managedbuild.llvm.arm"; //$NON-NLS-1$
	
	private static Bundle fBundle;

	public static @Nullable Bundle getBundle() {

		// A failed lookup leaves the field null, so the lookup runs again on the next call.
		if (fBundle == null) {
			fBundle = Platform.getBundle(PLUGIN_ID);
		}
		return fBundle;
	}

	private static @Nullable ILog getLog() {
		Bundle bdl = getBundle();
		if (bdl != null) {
			return Platform.getLog(ArmLlvmMBPluginUtils.class);
		}
		else return null;
	}

	public static void logException(String message, Exception ex) {
		ILog log = getLog();
		if (log != null) {
			log.log(new Status(IStatus.ERROR, PLUGIN_ID, message, ex));
		}
	}

}
