/*
 * Supplies the localized title and message for the smart bundle dialog; NLS fills each public
 * static field from the properties bundle named below when the class loads.
 */
package com.velrator.cdt.ddsc.internal.trustzone.ui.dialogs;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

	private static final String BUNDLE_NAME = "com.velrator.cdt.ddsc.internal.trustzone.ui.dialogs.messages"; //$NON-NLS-1$

	public static String SmartBundleDialog_title;
	public static String SmartBundleDialog_message;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
