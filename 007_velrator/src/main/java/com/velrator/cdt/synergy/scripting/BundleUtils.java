package com.velrator.cdt.synergy.scripting;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.annotation.Nullable;
import org.osgi.framework.Bundle;

public class BundleUtils {
    public final static String PLUGIN_ID = "com.velrator.cdt.synergy.scripting"; //$NON-NLS-1$
    private static Bundle fBundle = null;

	private BundleUtils() {
	}

	/**
	 * Returns bundle for this plug-in
	 * @return bundle for this plug-in
	 */
	public static synchronized @Nullable Bundle getBundle() {
		// The bundle is looked up once and cached; while the platform cannot find it the lookup is
		// retried on each call, since null is not cached.
		if (fBundle == null) {
			fBundle = Platform.getBundle(PLUGIN_ID);
		}
		return fBundle;
	}

	/**
	 * Gets the log stream for this bundle
	 *
	 */
    private static @Nullable ILog getLog() {
        Bundle bdl = getBundle();

        if (bdl != null) {
            return Platform.getLog(bdl);
		}

        return null;
    }

	/**
	 * Logs an exception
	 *
	 * @param e exception
	 */
    public static void logException(Exception e) {
        ILog log = getLog();

        if (log != null) {
			// Nothing is logged when the bundle is unavailable; the exception is dropped silently.
			log.log(new Status(IStatus.ERROR, PLUGIN_ID, e.getMessage(), e));
        }
	}

}
