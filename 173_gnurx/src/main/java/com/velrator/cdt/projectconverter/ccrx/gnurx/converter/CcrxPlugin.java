package com.velrator.cdt.projectconverter.ccrx.gnurx.converter;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jdt.annotation.Nullable;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

/**
 * This class represents CCRX Plugin Utility.
 */
public class CcrxPlugin {

	/**
	 * Cached after the first successful lookup. It stays null while the bundle cannot be found, so
	 * a failed lookup is retried on the next call.
	 */
	private static @Nullable Bundle fBundle = null;

	/**
	 * Constructor.
	 */
	private CcrxPlugin() {
	}

	/**
	 * Return CCRX bundle.
	 * 
	 * @return Bundle on success or null on errors.
	 */
	public static @Nullable Bundle getBundle() {
		// look the bundle up only if it is not cached yet
		if (fBundle == null) {
			fBundle = Platform.getBundle("com.velrator.cdt.projectconverter.ccrx.gnurx"); //$NON-NLS-1$
		}
		return fBundle;
	}

	/**
	 * Return CCRX bundle context.
	 * 
	 * @return BundleContext on success or null on errors.
	 */
	public static @Nullable BundleContext getBundleContext() {
		Bundle bundle = getBundle();
		if (bundle == null) {
			return null;
		}
		// This can still be null: OSGi only hands out a context while the bundle is starting,
		// active or stopping.
		return bundle.getBundleContext();
	}

	/**
	 * Return a service which corresponds to the class.
	 * 
	 * @param serviceClass
	 *            class for service
	 * @return service or null
	 */
	public static <T> @Nullable T getService(Class<T> serviceClass) {
		Bundle bun = getBundle();
		if (bun != null) {
			BundleContext ctx = bun.getBundleContext();
			if (ctx == null) {
				return null;
			}
			ServiceReference<T> srvRef = ctx.getServiceReference(serviceClass);
			if (srvRef == null) {
				return null;
			}

			return ctx.getService(srvRef);
		}

		return null;
	}
}
