/*
 * Bundle activator that keeps a static reference to the running instance. It offers static helpers
 * that log and that build Status and CoreException objects under the plug-in id. The reference is
 * set in start and cleared in stop. Each logger checks it and writes to the console when the
 * bundle is not running.
 */
package com.velrator.cdt.core.ui;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

@Deprecated(forRemoval = true)
public class RCCoreUIPlugin extends AbstractUIPlugin {
    public static final String PLUGIN_ID = "com.velrator.cdt.core.ui"; //$NON-NLS-1$

    /**
     * Null before start and after stop; every logger tests it through getDefault.
     */
    private static RCCoreUIPlugin plugin;

    @Override
    public void start(BundleContext context) throws Exception {
        super.start(context);
        // Set only after super.start has returned.
        plugin = this;
    }

    @Override
    public void stop(BundleContext context) throws Exception {
        // Cleared before super.stop, so logging during shutdown goes to the console.
        plugin = null;
        super.stop(context);
    }

    public static RCCoreUIPlugin getDefault() {
        return plugin;
    }

    public static void logException(Exception e) {
        // The exception's message becomes the status message, and the exception is attached so its
        // stack trace reaches the log.
        if (getDefault() != null && getDefault().getLog() != null) {
            getDefault().getLog().log(new Status(IStatus.ERROR, PLUGIN_ID, e.getMessage(), e));
        } else {
            e.printStackTrace();
        }
    }

    public static void log(String message) {
        if (getDefault() != null && getDefault().getLog() != null) {
            // Plain messages are also logged with error severity and no exception attached.
            getDefault().getLog().log(new Status(IStatus.ERROR, PLUGIN_ID, message));
        } else {
            System.err.println(message);
        }
    }

    public static void logCoreException(CoreException ce) {
        // Logs the CoreException itself, so its stack trace and status are kept even without a
        // cause.
        logException(ce.getMessage(), ce);
    }

    public static void logException(String string, Throwable throwable) {
        // Falls back to the console, like the other loggers, if the plugin is not started.
        if (getDefault() != null && getDefault().getLog() != null) {
            getDefault().getLog().log(createStatus(IStatus.ERROR, string, throwable));
        } else {
            System.err.println(string);
            if (throwable != null) {
                throwable.printStackTrace();
            }
        }
    }

    /**
     * Every create method goes through this one, so each status carries PLUGIN_ID.
     */
    public static Status createStatus(int severity, String message, Throwable throwable) {
        return new Status(severity, PLUGIN_ID, message, throwable);
    }

    public static CoreException createException(int severity, String message, Throwable throwable) {
        return new CoreException(createStatus(severity, message, throwable));
    }

    public static CoreException createErrorException(String message, Throwable throwable) {
        return createException(IStatus.ERROR, message, throwable);
    }

    public static CoreException createErrorException(String message) {
        return createException(IStatus.ERROR, message, null);
    }

    /**
     * Uses CANCEL severity, a fixed message and no cause.
     */
    public static CoreException createCancellationException() {
        return new CoreException(createStatus(IStatus.CANCEL, "Operation cancelled.", null)); //$NON-NLS-1$
    }
}
