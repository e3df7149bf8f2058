/*
 * Binds the four public static ExportToCSVDialog_ fields to the same-named keys of the messages
 * properties bundle when the class is first loaded.
 */
package com.velrator.cdt.debug.realtimemanager.dialogs;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.velrator.cdt.debug.realtimemanager.dialogs.messages"; //$NON-NLS-1$

	public static String ExportToCSVDialog_0;

	public static String ExportToCSVDialog_1;

	public static String ExportToCSVDialog_2;

	public static String ExportToCSVDialog_3;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Never instantiated; the class only carries static strings.
	 */
	private Messages() {
	}
}
