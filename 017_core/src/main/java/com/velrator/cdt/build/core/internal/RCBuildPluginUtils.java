package com.velrator.cdt.build.core.internal;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.annotation.Nullable;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

/**
 * Class with utility methods of use to Velrator Plugin developers
 */
public final class RCBuildPluginUtils {
	
	/**
	 * Static helpers only; not meant to be instantiated.
	 */
	private RCBuildPluginUtils() {
    }

    /** Plug-in ID */
    public static final String PLUGIN_ID = "com.velrator.cdt.build.core"; //$NON-NLS-1$

    /** Cached reference to the plug-in's bundle stored */
    private static @Nullable Bundle fBundle;

    /**
     * Get the bundle for the plugin
     *
     * @return bundle or <code>null</code> if plugin is not present
     */
    public static @Nullable Bundle getBundle() {
        // Cached after the first lookup that finds the bundle; a null result is looked up again on
        // the next call.
        if (fBundle == null) {
            fBundle = Platform.getBundle(PLUGIN_ID);
        }
        return (fBundle);
    }

    /**
     * Get the bundle context for the plugin
     * 
     * @return the bundle context or <code>null</code> if plugin is not present
     */
    public static @Nullable BundleContext getBundleContext() {
        Bundle bundle = getBundle();

        if (bundle == null) {
            return null;
        }

        // May still be null when the bundle is not started.
        return bundle.getBundleContext();
    }

    /**
     * Get the log within OSGI for the plugin
     *
     * @return log or <code>null</code> if plugin is not present
     */
    private static @Nullable ILog getLog() {
        Bundle bundle = getBundle();

        if (bundle != null) {
            return Platform.getLog(bundle);
        }

        return null;
    }

    /**
     * Log exception details to plugin's log if it is present
     *
     * @param title
     *            Title to log against the exception
     * @param ex
     *            Exception to log
     */
    public static void logException(String title, Exception ex) {
        ILog log = getLog();

        if (log != null) {
            // Silently does nothing when the plug-in bundle is absent, so logging never throws for
            // that reason.
            log.log(new Status(IStatus.ERROR, PLUGIN_ID, title, ex));
        }
    }

    /**
     * Log a warning message to plugin's log if it is present
     *
     * @param message
     *            Message to log
     */
    public static void logWarning(String message) {
        ILog log = getLog();

        if (log != null) {
            log.log(new Status(IStatus.WARNING, PLUGIN_ID, message));
        }
    }

    /**
     * Ignore an exception
     *
     * @param ex
     *            Exception to ignore
     */
    public static void ignoreException(@SuppressWarnings("unused") Exception ex) {
        // Nothing to do
    }

    /**
     * Get a service through the bundle context
     * 
     * @return The service instance, or <code>null</code> if the service is not registered with the framework.
     */
    public static <T> @Nullable T getService(Class<T> serviceClass) {
        Bundle bundle = getBundle();
        BundleContext context = (bundle == null) ? null : bundle.getBundleContext();
        ServiceReference<T> serviceRef = (context == null) ? null : context.getServiceReference(serviceClass);
        // Each null link in the chain short-circuits to null instead of throwing; the service
        // obtained this way is not released here.
        return ((serviceRef != null) && (context != null)) ? context.getService(serviceRef) : null;
    }
}
