/*
 * Holds localized strings for this package; the static NLS initializer fills each public static
 * String field from the bundle entry with the same name.
 */
package com.velrator.cdt.ddsc.internal.configurator.model.bsp;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String	BUNDLE_NAME	= "com.velrator.cdt.ddsc.internal.configurator.model.bsp.messages"; //$NON-NLS-1$

	public static String				BspConfiguration_NoBspModule;
	public static String				BspProjectGenAssist_BSP;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {}
}
