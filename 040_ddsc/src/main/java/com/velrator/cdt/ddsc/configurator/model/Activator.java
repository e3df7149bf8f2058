package com.velrator.cdt.ddsc.configurator.model;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class Activator extends Plugin {

	public static final String PLUGIN_ID = "com.velrator.cdt.ddsc.configurator.model"; //$NON-NLS-1$

	// The shared instance
	private static Activator plugin;
	
	// The global context for this bundle
	private static BundleContext context;

	/**
	 * Returns this bundle's context.
	 *
	 * @return this bundle's context
	 */
	static BundleContext getContext() {
		// Null before start and after stop, because start and stop set and clear this field.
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
		// Clearing the shared instance here makes the static log helpers do nothing once the
		// bundle has stopped.
		plugin = null;
		context = null;
		super.stop(bundleContext);
	}

	/**
	 * Returns the shared instance
	 * @return the shared instance
	 */
	public static Activator getDefault() {
		return plugin;
	}	

	/**
	 * Logging is silently skipped when the plug-in is not started, since getDefault() is null
	 * before start and after stop.
	 */
	public static void logException(Exception e) {
		if (getDefault() != null) {
			// Only the exception message is recorded, without the exception itself, so no stack
			// trace reaches the log.
			getDefault().getLog().log(
					new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.configurator.model", e.getMessage())); //$NON-NLS-1$
		}
	}

	public static void logException(String message, Exception e) {
		if (getDefault() != null) {
			getDefault().getLog().log(
					new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.configurator.model", message, e)); //$NON-NLS-1$
		}
	}

	public static void logInfo(String info) {
		if (getDefault() != null) {
			getDefault().getLog().log(
					new Status(IStatus.INFO, "com.velrator.cdt.ddsc.configurator.model", info)); //$NON-NLS-1$
		}
	}
	
	public static void logWarning(String warning) {
		if (getDefault() != null) {
			getDefault().getLog().log(new Status(IStatus.WARNING, "com.velrator.cdt.ddsc.configurator.model", warning)); //$NON-NLS-1$
		}
	}}
