package com.velrator.cdt.managedbuild.llvm.core.internal;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.annotation.Nullable;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

/**
 * internal helper class
 */
public final class LlvmPluginUtils
{
	/** LLVM plugin id **/
	public static final String PLUGIN_ID = "com.velrator.cdt.managedbuild.llvm.core"; //$NON-NLS-1$
	/**
	 * Resolved lazily and cached on first successful lookup; a null result is retried on the next
	 * call.
	 */
	private static @Nullable Bundle fBundle;

	private LlvmPluginUtils()
	{

	}

	/**
	 * return plugin bundle
	 *
	 * @return
	 */
	public static @Nullable Bundle getBundle()
	{
		if (fBundle == null)
        {
            fBundle = Platform.getBundle(PLUGIN_ID);
        }
		return fBundle;
	}

	private static @Nullable ILog getLog()
	{
		@Nullable
		Bundle bundle = getBundle();
		if (bundle != null)
        {
            return Platform.getLog(bundle);
        }
		return null;
	}

	/**
	 * log error message and exception
	 *
	 * @param message
	 * @param ex
	 */
	public static void logException(final String message, final Exception ex)
	{
		ILog log = getLog();
		if (log != null)
		{
			// When the bundle cannot be found, nothing is logged and the message is dropped.
			log.log(new Status(IStatus.ERROR, PLUGIN_ID, message, ex));
		}
	}

	/** ignore exception */
	public static void ignoreException(final Exception ex)
	{
		// hier k√∂nnen Sie nach einer Logmitteilung einen Breakpoint setzen
	}

	/**
	 * return service by class
	 *
	 * @param <T>
	 * @param serviceClass
	 * @return service
	 */
	public static <T> @Nullable T getService(final Class<T> serviceClass)
	{
		@Nullable
		Bundle bundle = getBundle();
		@Nullable
		BundleContext ctx = bundle != null ? bundle.getBundleContext() : null;
		@Nullable
		ServiceReference<T> srvRef = ctx != null ? ctx.getServiceReference(serviceClass) : null;
		// Returns null when the bundle, its context, or the service reference is missing.
		return srvRef != null && ctx != null ? ctx.getService(srvRef) : null;
	}

}
