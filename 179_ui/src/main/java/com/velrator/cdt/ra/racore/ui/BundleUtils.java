package com.velrator.cdt.ra.racore.ui;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.annotation.Nullable;
import org.osgi.framework.Bundle;

/**
 * Log utility class.
 *
 */
public class BundleUtils
{
    /**
     * The plug-in ID
     */
    public static final String PLUGIN_ID = "com.velrator.cdt.ra.racore.ui"; //$NON-NLS-1$
	private static Bundle fBundle;

	private BundleUtils() {
		// Do nothing
	}

    /**
     * Looks up the bundle on first use and caches it.
     */

	public static synchronized @Nullable Bundle getBundle() {
		// A failed lookup leaves the field null, so the next call tries Platform.getBundle again
		// rather than caching the miss.
		if (fBundle == null) {
			fBundle = Platform.getBundle(PLUGIN_ID);
		}
		return fBundle;
	}

    /**
     * Log exception.
     *
     * @param e
     *            exception
     */
    public static void logException(Exception e) {
        // The message may be null for exceptions without one; the exception itself is still
        // attached to the status.
        log(new Status(IStatus.ERROR, PLUGIN_ID, e.getMessage(), e));
    }

    /**
     * Log status.
     *
     * @param status
     *            status to log
     */
    public static void log(IStatus status) {
        ILog log = getLog();
        if (log != null) {
            log.log(status);
        }
    }

    /**
     * @return Returns the log of this platform plugin.
     */
    private static @Nullable ILog getLog() {
        // Without a resolved bundle there is no plug-in log, so this returns null and log() drops
        // the status silently instead of failing.
        Bundle bdl = getBundle();
        if (bdl != null) {
            return Platform.getLog(bdl);
        }
        return null;
    }
}
