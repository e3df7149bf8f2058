package com.velrator.cdt.build.ui.internal;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.annotation.Nullable;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

/**
 * Utility class giving null-safe access to the plug-in's bundle, log and
 * services.
 *
 */
public final class RCBuildUIPluginUtils {

	/**
	 * Plug-in ID.
	 */
	public static final String PLUGIN_ID = "com.velrator.cdt.build.ui";

	/**
	 * Plug-in bundle instance.
	 */
	private static @Nullable
	Bundle fBundle;

    /**
     * Private constructor.
     */
    private RCBuildUIPluginUtils() {
        // empty
    }

	/**
	 * Returns the plug-in's bundle instance.
	 *
	 * @return the plug-in's bundle instance.
	 */
	public static @Nullable
	Bundle getBundle() {
		// The bundle is looked up once and cached; while the bundle is not found the lookup is
		// retried on every call, since null is never cached.
		if (fBundle == null) {
			fBundle = Platform.getBundle(PLUGIN_ID);
		}
		return fBundle;
	}

	/**
	 * Returns the platform bundle context.
	 *
	 * @return the platform bundle context.
	 */
	public static @Nullable
	BundleContext getBundleContext() {
		Bundle bundle = getBundle();
		if (bundle == null) {
			return null;
		}
		return bundle.getBundleContext();
	}

	/**
	 * Returns the plug-in's log instance.
	 *
	 * @return the plug-in's log instance.
	 */
	private static @Nullable
	ILog getLog() {
		Bundle bdl = getBundle();
		if (bdl != null) {
			// A null bundle yields no log, so callers must tolerate messages being dropped.
			return Platform.getLog(bdl);
		}
		return null;
	}

    /**
     * Logs an exception.
     *
     * @param message the message to log with the exception.
     * @param ex the exception to log.
     */
    public static void logException(final String message, final Exception ex){
        ILog log = getLog();
		if (log != null) {
			// Nothing is logged when the bundle or its log is unavailable; the exception is
			// silently discarded.
			log.log(new Status(IStatus.ERROR, PLUGIN_ID, message, ex));
		}
    }

	/**
	 * Ignores an exception, used to avoid an empty clause in code.
	 *
	 * @param ex the exception to ignore.
	 */
	public static void ignoreException(@SuppressWarnings("unused") final Exception ex) {
		// empty
    }

	/**
	 * Returns a service, which type is given as a parameter, or null if it can't be
	 * found.
	 *
	 * @param serviceClass the type of a searched service.
	 * @param <T> the type of a searched service.
	 * @return an instance of a searched service, or null if it can't be found.
	 */
	public static <T> @Nullable T getService(final Class<T> serviceClass) {
		Bundle bun = getBundle();
		// Each step may be null: no bundle, no context for a bundle that is not started, or no
		// registered service.
		BundleContext ctx = (bun != null) ? bun.getBundleContext() : null;
		ServiceReference<T> srvRef = (ctx != null) ? ctx.getServiceReference(serviceClass)
				: null;
		// The context null check repeats the earlier one so the compiler's null analysis accepts
		// the getService call.
		return (srvRef != null && ctx != null) ? ctx.getService(srvRef) : null;
	}
}
