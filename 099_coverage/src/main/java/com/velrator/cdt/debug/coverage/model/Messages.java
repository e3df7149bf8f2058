/*
 * Holds localized strings for the coverage model. When the class loads, NLS.initializeMessages
 * fills each public static String field from the key of the same name in the messages properties
 * bundle of this package. The private constructor stops instances from being made, so callers read
 * the fields statically.
 */
package com.velrator.cdt.debug.coverage.model;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.velrator.cdt.debug.coverage.model.messages"; //$NON-NLS-1$
	public static String CoverageAddressRange_0;
	public static String CoverageAddressRange_1;
	public static String CoverageAddressRange_2;
	public static String CoverageAddressRange_3;
	public static String CoverageBinary_0;
	public static String CoverageBinary_1;
	public static String CoverageContents_0;
	public static String CoverageContents_1;
	public static String CoverageModel_0;
	public static String CoverageModel_SETTINGS_CPU_PRIORITY;
	public static String CoverageModel_SETTINGS_TRACE_PRIORITY;
	public static String LoadCoverageVariables;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
