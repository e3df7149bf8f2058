/*
 * Static access point to this plug-in's OSGi bundle, bundle context, log and state location. Each
 * lookup happens on first use and is cached in a static field. If the bundle cannot be found, the
 * log methods do nothing.
 */
package com.velrator.cdt.debug.debugconsole.ui;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

public class DebugConsolePlugin {
	public static final String ID = "com.velrator.cdt.debug.debugconsole.ui";

	private static BundleContext bundleContext;
	private static ILog log;
	private static Bundle bundle;

	/**
	 * Only the static members are used, so no instance is ever created.
	 */
	private DebugConsolePlugin() {
		// do nothing
	}

	public static Bundle getBundle() {
		// Platform.getBundle returns null when no bundle with this ID is installed, and a null
		// result is not cached, so the next call looks it up again.
		if (bundle == null) {
			bundle = Platform.getBundle(ID);
		}

		return bundle;
	}

	public static BundleContext getBundleContext() {
		if (bundleContext == null) {
			Bundle b = getBundle();

			if (b != null) {
				bundleContext = b.getBundleContext();
			}
		}

		return bundleContext;
	}

	private static ILog getLog() {
		if (log == null) {
			Bundle b = getBundle();

			if (b != null) {
				log = Platform.getLog(b);
			}
		}

		return log;
	}

	/**
	 * All log overloads end here, so a status is written only once a log could be obtained from
	 * the bundle.
	 */
	public static void log(IStatus status) {
		ILog l = getLog();

		if (l != null) {
			l.log(status);
		}
	}

	public static void log(String msg) {
		log(new Status(IStatus.INFO, ID, msg));
	}

	public static void logError(String msg) {
		log(new Status(IStatus.ERROR, ID, msg));
	}

	public static void logError(String msg, Exception e) {
		log(new Status(IStatus.ERROR, ID, msg, e));
	}

	public static IPath getStateLocation() {
		return Platform.getStateLocation(getBundle());
	}
}
