/*
 * Gives static access to this plug-in's OSGi bundle, its platform log and its registered services.
 * The bundle is looked up by PLUGIN_ID on first use and cached in a shared static field. Logging
 * and service lookup both go through that cached bundle; when it cannot be found, logging quietly
 * does nothing and service lookup returns null.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.internal;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.annotation.Nullable;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public final class CCRHMBPluginUtils {

    public static final String PLUGIN_ID = "com.velrator.cdt.managedbuild.velrator.ccrh"; //$NON-NLS-1$

    /**
     * Stays null until getBundle finds the bundle, so a failed lookup is tried again on the next
     * call.
     */
    private static Bundle fBundle;

    private CCRHMBPluginUtils() {
    }

    public static @Nullable Bundle getBundle() {
        if (fBundle == null) {
            fBundle = Platform.getBundle(PLUGIN_ID);
        }
        return fBundle;
    }

    private static @Nullable ILog getLog() {
        Bundle bdl = getBundle();
        if (bdl != null) {
            return Platform.getLog(bdl);
        }
        return null;
    }

    /**
     * Logger method
     *
     * @param message error message.
     * @param ex the exception to log.
     */
    public static void logException(String message, Exception ex) {
        ILog log = getLog();
        if (log != null) {
            // Logged at error severity under this plug-in's id, with the exception attached.
            log.log(new Status(IStatus.ERROR, PLUGIN_ID, message, ex));
        }
    }

    /**
     * @param <T>  service class.
     * @param serviceClass service class.
     * @return the registered service, or null if unavailable
     */
    public static <T> @Nullable T getService(Class<T> serviceClass) {
        Bundle bun = getBundle();
        BundleContext ctx = bun != null ? bun.getBundleContext() : null;
        ServiceReference<T> srvRef = ctx != null ? ctx.getServiceReference(serviceClass) : null;
        // Null when the bundle, its context or a service reference is missing.
        return ctx != null && srvRef != null ? ctx.getService(srvRef) : null;
    }
}
