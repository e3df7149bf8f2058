/*
 * Loads the localized strings of the messages bundle into the public static fields when the class
 * initialises, using the Eclipse NLS mechanism.
 */
package com.velrator.cdt.ddsc.internal.configurator.model.proxy;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.velrator.cdt.ddsc.internal.configurator.model.proxy.messages"; //$NON-NLS-1$
	public static String SwpConfigurationProxyManager_ProjectStatus;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
