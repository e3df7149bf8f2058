/*
 * Static helpers for the RX GCC UI plug-in. They find its OSGi bundle, log errors to that bundle's
 * log, load images from its images folder and look up OSGi services through its bundle context.
 * Each helper goes through getBundle, which caches the bundle in a static field. When the bundle
 * cannot be found, logging is skipped without a message and getService returns null.
 */
package com.velrator.cdt.managedbuild.gcc.rx.internal.ui;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public final class RxGccMBUIPluginUtils {
    public static final String PLUGIN_ID = "com.velrator.cdt.managedbuild.gcc.rx.ui"; //$NON-NLS-1$

    private RxGccMBUIPluginUtils() {
    }

    private static Bundle fBundle;

    /**
     * A null result is not cached, so each call retries the lookup until the bundle is found.
     */
    public static @Nullable Bundle getBundle() {
        if (fBundle == null) {
            fBundle = Platform.getBundle(PLUGIN_ID);
        }
        return fBundle;
    }

    private static @Nullable ILog getLog() {
        Bundle bdl = getBundle();
        return bdl != null ? Platform.getLog(bdl) : null;
    }

    /**
     * Records an ERROR status that carries the exception. Does nothing when no log is available.
     */
    public static void logException(String message, Exception ex) {
        ILog log = getLog();
        if (log != null) {
            log.log(new Status(IStatus.ERROR, PLUGIN_ID, message, ex));
        }
    }

    /**
     * The path is relative to the plug-in's images folder, so "foo.png" resolves to
     * images/foo.png.
     */
    public static ImageDescriptor getImageDescriptor(String path) {
        return AbstractUIPlugin.imageDescriptorFromPlugin(PLUGIN_ID, "images/" + path); //$NON-NLS-1$
    }

    /**
     * Returns the service that OSGi ranks highest for this type, or null when the bundle, its
     * context or a registration is missing.
     */
    public static <T> @Nullable T getService(Class<T> serviceClass) {
        Bundle bundle = getBundle();
        if (bundle != null) {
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
