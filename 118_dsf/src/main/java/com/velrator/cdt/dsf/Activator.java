/*
 * Plugin lifecycle holder that keeps the running instance and its bundle context in static fields,
 * set by start and cleared by stop. It also offers static helpers that log statuses under
 * PLUGIN_ID to the plugin log, or print trace text to standard output. The log helpers reach the
 * log through getDefault, so they need the plugin to have been started.
 */
package com.velrator.cdt.dsf;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.BundleContext;

@Deprecated(forRemoval = true)
public class Activator extends Plugin {

    public static final String PLUGIN_ID = "com.velrator.cdt.dsf.gdb"; //$NON-NLS-1$

	private static final String DEBUG_OPTION_ROOT = PLUGIN_ID + "/debug"; //$NON-NLS-1$

	/**
	 * Debug option key, built as PLUGIN_ID followed by "/debug/DsfPersistenceService".
	 */
	public static final String DEBUG_DSF_PERSISTENCE_SERVICE = DEBUG_OPTION_ROOT + "/DsfPersistenceService"; //$NON-NLS-1$

	private static BundleContext context;
	private static Activator plugin;

	static BundleContext getContext() {
		return context;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
	 */
	@Override
	public void start(BundleContext bundleContext) throws Exception {
		super.start(bundleContext);
		context = bundleContext;
		plugin = this;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	@Override
	public void stop(BundleContext bundleContext) throws Exception {
		super.stop(bundleContext);
		// Clearing both fields makes getDefault and getBundleContext return null after stop.
		context = null;
		plugin = null;
	}

    public static BundleContext getBundleContext() {
    	return getContext();
    }

    public static void log(int status, String msg) {
        getDefault().getLog().log(new Status(status, PLUGIN_ID, msg));
    }

	public static Activator getDefault() {
		return plugin;
	}

    public static void logException(String string, Exception e) {
        // The cast selects the Throwable overload; without it this call would resolve to itself
        // and recurse.
        logException(string, (Throwable)e);
    }

    public static void logException(Exception e) {
        logException("", e); //$NON-NLS-1$
    }

    public static void logStatus(IStatus status) {
        try {
            // Any exception thrown while logging is swallowed here, including one caused by a null
            // plugin before start. The other log helpers have no such guard.
            getDefault().getLog().log(status);
        } catch (Exception e) {
        }
    }

    // ================================================================================================
    // Logging and Trace methods
    // ================================================================================================

    public static void logException(String string, Throwable t) {
        getDefault().getLog().log(createStatus(IStatus.ERROR, string, t));
    }

    public static Status createStatus(int severity, String message, Throwable t) {
        return new Status(severity, PLUGIN_ID, message, t);
    }

    public static void trace(String str) {
        System.out.println(str);
    }
}
