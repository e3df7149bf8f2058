package com.velrator.cdt.managedbuild.velrator.ccrl.internal.ui;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.annotation.Nullable;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public final class CCRLMBUIPluginUtils {

    // The plug-in ID
    public static final String PLUGIN_ID = "com.velrator.cdt.managedbuild.velrator.ccrl.ui"; //$NON-NLS-1$

    // The cached bundle of this plug-in
    private static @Nullable Bundle fBundle = null;

    // Utility class.
    private CCRLMBUIPluginUtils() {
        // Do nothing
    }

    /**
     * Get the bundle.
     * @return the bundle or {@code null}.
     */
    public static @Nullable Bundle getBundle() {
        // The bundle is looked up once and cached; a null result is not cached, so the lookup is
        // tried again on the next call.
        if (fBundle == null) {
            fBundle = Platform.getBundle(PLUGIN_ID);
        }
        return fBundle;
    }

    /**
     * Get the log from this plug-in.
     * @return the log or {@code null}.
     */
    private static @Nullable ILog getLog() {
        Bundle bdl = getBundle();
        if (bdl != null) {
            return Platform.getLog(bdl);
        }
        return null;
    }

    /**
     * Log an exception.
     * @param message the message.
     * @param ex the exception.
     */
    public static void logException(String message, Exception ex) {
        // With no bundle there is no log, and the exception is silently dropped.
        final ILog log = getLog();
        if (log != null) {
            log.log(new Status(Status.ERROR, PLUGIN_ID, message, ex));
        }
    }

    /**
     * Returns the first registered service of the given class, or null when the bundle, its
     * context or the service is missing. The reference is never released here.
     */
    public static <T> @Nullable T getService(Class<T> serviceClass) {
        Bundle bundle = getBundle();
        if (bundle != null) {
            // The context is null when the bundle is not started, so it has to be checked.
            BundleContext bundleContext = bundle.getBundleContext();
            if (bundleContext != null) {
                ServiceReference<T> serviceReference = bundleContext.getServiceReference(serviceClass);
                if (serviceReference != null) {
                    return bundleContext.getService(serviceReference);
                }
            }
        }
        return null;
    }
}
