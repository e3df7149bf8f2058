/*
 * Lazily finds and caches this UI plug-in's OSGi bundle, and builds logging, image lookup and
 * service lookup on it or on the core plug-in's bundle. Logging goes through getBundle and then
 * getLog, so when the bundle cannot be found, logged errors are dropped without notice.
 */
package com.velrator.cdt.managedbuild.llvm.core.ui.internal;

import com.velrator.cdt.managedbuild.llvm.core.internal.LlvmPluginUtils;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public final class LlvmUIPluginUtils {
    public static final String PLUGIN_ID = "com.velrator.cdt.managedbuild.llvm.ui"; //$NON-NLS-1$
    /**
     * Stays null and is looked up again on each call until the platform finds the bundle.
     */
    private static Bundle fBundle;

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

    public static void logException(String message, Exception ex) {
        ILog log = getLog();
        if (log != null) {
            log.log(new Status(Status.ERROR, LlvmUIPluginUtils.PLUGIN_ID, message, ex));
        }
    }

    /*
     * Deliberately swallows the given exception.
     */
    public static void ignoreException(Exception ex) {
    }

    public static ImageDescriptor getImageDescriptor(String path) {
        // For example, "wizard.png" resolves to images/wizard.png inside the
        // com.velrator.cdt.managedbuild.llvm.core bundle.
        return AbstractUIPlugin.imageDescriptorFromPlugin("com.velrator.cdt.managedbuild.llvm.core", "images/" + path);  //$NON-NLS-1$//$NON-NLS-2$
    }

    public static <T> @Nullable T getService(Class<T> serviceClass) {
        // Uses the core plug-in's bundle context, not this one's; a missing bundle, context or
        // service reference yields null.
        Bundle bun = LlvmPluginUtils.getBundle();

        BundleContext ctx = bun != null ? bun.getBundleContext() : null;
        ServiceReference<T> srvRef = ctx != null ? ctx.getServiceReference(serviceClass) : null;

        return srvRef != null && ctx != null ? ctx.getService(srvRef) : null;
    }
}
