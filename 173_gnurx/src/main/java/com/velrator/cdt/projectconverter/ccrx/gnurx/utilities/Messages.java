/*
 * Binds each public static String field to the entry with the same key in this package's messages
 * properties bundle. NLS fills the fields when the class loads.
 */
package com.velrator.cdt.projectconverter.ccrx.gnurx.utilities;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Base name of the properties file, resolved for the current locale.
	 */
	private static final String BUNDLE_NAME = "com.velrator.cdt.projectconverter.ccrx.gnurx.utilities.messages"; //$NON-NLS-1$

	public static String CCRXConversionUtilities_CPU_SERIES_ERROR;

	public static String CCRXLinkedResourceResolver_LinkedResource;
	public static String CCRXLinkedResourceResolver_OK;
	public static String HEADER_MESSAGE;
	public static String HEADING_DECORATE_START;
	public static String HEADING_DECORATE_END;

	public static String VIRTUAL_RESOLVED;
	public static String LINKED_RESOLVED;
	public static String LINKED_UNRESOLVED;
	public static String LINKED_CONFLICTING;
	public static String LINKED_WARNING;
	public static String NO_VIRTUAL_RESOURCES;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private, so the class is used only through its static fields.
	 */
	private Messages() {
	}
}
