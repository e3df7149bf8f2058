/*
 * Logs statuses and exceptions to the Eclipse log of the bundle that loads this class, wrapping an
 * exception as an ERROR status that carries its message and the exception.
 */
package com.velrator.cdt.qe.project.config;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.FrameworkUtil;

public class BundleUtils {
    public static final String PLUGIN_ID = "com.velrator.cdt.qe.project.config";

    private BundleUtils() {
        // to prevent creation
    }

    public static void log(IStatus status) {
        Platform.getLog(FrameworkUtil.getBundle(BundleUtils.class)).log(status);
    }

    public static void log(Exception e) {
        log(new Status(IStatus.ERROR, PLUGIN_ID, e.getMessage(), e));
    }
}
