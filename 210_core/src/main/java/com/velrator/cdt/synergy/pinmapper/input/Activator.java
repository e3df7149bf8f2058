package com.velrator.cdt.synergy.pinmapper.input;

import com.velrator.cdt.synergy.pinmapper.input.core.PinMappingContributor;
import com.velrator.cdt.synergy.pinmapper.input.core.PinMappingURLStreamHandlerService;

import java.util.Hashtable;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;
import org.osgi.service.url.URLConstants;
import org.osgi.service.url.URLStreamHandlerService;

/**
 * The activator class controls the plug-in life cycle: it registers the handler of the
 * "pinmapping" URLs and adds the pin mapping contributions to the extension registry.
 */
public class Activator extends Plugin {

	// The plug-in ID
	public static final String PLUGIN_ID = "com.velrator.cdt.synergy.pinmapper.input"; //$NON-NLS-1$

	// The protocol of the URLs that PinMappingContributor writes into the mapping paths
	private static final String PINMAPPING_PROTOCOL = "pinmapping"; //$NON-NLS-1$

	// The shared instance
	private static Activator plugin;

	private ServiceRegistration<URLStreamHandlerService> urlHandlerRegistration;

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
		Hashtable<String, Object> properties = new Hashtable<>();
		properties.put(URLConstants.URL_HANDLER_PROTOCOL, new String[] { PINMAPPING_PROTOCOL });
		urlHandlerRegistration = context.registerService(URLStreamHandlerService.class, new PinMappingURLStreamHandlerService(), properties);
		PinMappingContributor.start();
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		if (urlHandlerRegistration != null) {
			urlHandlerRegistration.unregister();
			urlHandlerRegistration = null;
		}
		plugin = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance
	 *
	 * @return the shared instance
	 */
	public static Activator getDefault() {
		return plugin;
	}

	/**
	 * Logs an exception to the error log, or prints it when the plug-in is not running.
	 * @param e the exception to be logged
	 */
	public static void logException(Throwable e) {
		if (getDefault() != null) {
			getDefault().getLog().log(new Status(IStatus.ERROR, PLUGIN_ID, String.valueOf(e != null ? e.getMessage() : null), e));
		} else if (e != null) {
			e.printStackTrace();
		}
	}
}
