/*
 * Holds localized message strings; at class load, NLS fills each public static String field from
 * the bundle's entry of the same name.
 */
package com.velrator.cdt.ddsc.internal.ddsccommon.supportlocations;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

	private static final String BUNDLE_NAME = "com.velrator.cdt.ddsc.internal.ddsccommon.supportlocations.messages"; //$NON-NLS-1$

	public static String SupportLocationsLogger_GenericStatus;
	public static String SupportLocationsLogger_UnableToGetLocation;
	public static String SupportLocationsLogger_UnableToResolveLocation;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private so the class is only used through its static fields.
	 */
	private Messages() {
	}

}
