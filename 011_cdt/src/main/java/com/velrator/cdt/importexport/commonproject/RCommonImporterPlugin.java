package com.velrator.cdt.importexport.commonproject;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

/**
 * The Plug-in class for Common Project File Importer Plugin.
 */
public class RCommonImporterPlugin extends AbstractUIPlugin
{
	/** The plugin's unique id */
	public static final String PLUGIN_ID = "com.velrator.cdt.importexport.commonproject"; //$NON-NLS-1$

	private static RCommonImporterPlugin plugin; // The unique instance of this plugin

	@Override
	public void start(final BundleContext context) throws Exception
	{
		super.start(context);
		// The instance is published only after the superclass has started, so getDefault never
		// hands out a half-started plugin.
		plugin = this;
	}

	@Override
	public void stop(final BundleContext context) throws Exception
	{
		// Cleared before the superclass stops, so callers see null rather than a stopping plugin.
		plugin = null;
		super.stop(context);
	}

	/**
	 * Returns the single instance of this {@code RCommonImporterPlugin} class.
	 *
	 * @return The single instance of this {@code RCommonImporterPlugin} class.
	 */
	public static RCommonImporterPlugin getDefault()
	{
		return plugin;
	}

	/**
	 * Logs an {@link Exception} for this plugin.
	 *
	 * @param e
	 *            {@link Exception}.
	 */
	public static void logException(final Exception e)
	{
		// Both logException overloads go through getDefault, so they throw if called while the
		// plugin is not started.
		getDefault().getLog().log(new Status(IStatus.ERROR, PLUGIN_ID, "", e));
	}

	/**
	 * Logs an {@link Exception} for this plugin.
	 *
	 * @param message
	 *            {@link String}, message that description for {@link Exception}
	 * @param e
	 *            {@link Exception}
	 */
	public static void logException(final String message, final Exception e)
	{
		getDefault().getLog().log(new Status(IStatus.ERROR, PLUGIN_ID, message, e));
	}

	/**
	 * Returns null when the bundle, its context or a registered service for the class is missing;
	 * callers must check.
	 */
	@Nullable
	public static <T> T getService(final Class<T> t)
	{
		Bundle bun = getDefault().getBundle();
		BundleContext ctx = bun != null ? bun.getBundleContext() : null;
		ServiceReference<T> srvRef = ctx != null ? ctx.getServiceReference(t) : null;

		// The service is fetched without a matching release, so its use count stays raised for the
		// bundle's lifetime.
		return srvRef != null && ctx != null ? ctx.getService(srvRef) : null;
	}
}
