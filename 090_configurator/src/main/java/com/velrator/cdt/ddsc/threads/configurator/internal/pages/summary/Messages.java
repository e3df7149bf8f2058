/*
 * Loads the localized Property and Value column headers for the summary tables from the messages
 * bundle of this package when the class initializes.
 */
package com.velrator.cdt.ddsc.threads.configurator.internal.pages.summary;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = Messages.class.getPackageName() + '.' + "messages";//$NON-NLS-1$
	public static String SummaryPageHandler_Property;
	public static String SummaryPageHandler_Value;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
