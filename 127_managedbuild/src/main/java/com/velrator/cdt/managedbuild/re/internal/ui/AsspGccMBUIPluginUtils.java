package com.velrator.cdt.managedbuild.re.internal.ui;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class AsspGccMBUIPluginUtils
{
	/**
	 * The plug-in identifier of the ASSP Managed build UI manifest (value <code>"com.velrator.cdt.managedbuild.re.ui"</code>).
	 */
	public static final String PLUGIN_ID = "com.velrator.cdt.managedbuild.re.ui"; //$NON-NLS-1$

	/**
	 * Utility class, not to be instantiated.
	 */
	private AsspGccMBUIPluginUtils()
	{
	}

	/**
	 * The bundle instance.
	 */
	private static Bundle fBundle;

	/**
	 * Returns the Bundle instance if any.
	 * 
	 * @return the bundle or <code>null</code> if none.
	 */
	public static @Nullable Bundle getBundle()
	{
		// The bundle is looked up once and cached; a null result is retried on the next call.
		if (fBundle == null)
			fBundle = Platform.getBundle(PLUGIN_ID);
		return fBundle;
	}

	/**
	 * Returns the Platform log instance.
	 * 
	 * @return the Platform log, or <code>null</code> if there is no bundle.
	 */
	private static @Nullable ILog getLog()
	{
		Bundle bdl = getBundle();
		if (bdl != null) {
			// Without a bundle there is no log, and logException then drops the message without
			// error.
			return Platform.getLog(bdl);
		}
		return null;
	}

	/**
	 * Logs a message with ERROR severity.
	 * 
	 * @param message
	 */
	public static void logException(String message, Exception ex)
	{
		ILog log = getLog();
		if (log != null) {
			// Every entry is written with ERROR severity, whatever the cause.
			log.log(new Status(Status.ERROR, PLUGIN_ID, message, ex));
		}
	}

	/**
	 * Method to load image resources in plugin
	 * 
	 * @param path path below the images folder
	 * @return the image descriptor
	 */
	public static ImageDescriptor getImageDescriptor(String path)
	{
		// Paths are resolved below the images folder of this plug-in.
		return AbstractUIPlugin.imageDescriptorFromPlugin(PLUGIN_ID, "images/" + path); //$NON-NLS-1$
	}

	/**
	 * Returns null when the bundle, its context or a registered service is missing; the reference
	 * is never released here.
	 */
	public static <T> @Nullable T getService(Class<T> serviceClass)
	{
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
