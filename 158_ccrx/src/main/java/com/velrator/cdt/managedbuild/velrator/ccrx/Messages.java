/*
 * Holds the localized text for this plugin; the static block fills each public static String field
 * from the messages bundle, matching keys to field names.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.velrator.cdt.managedbuild.velrator.ccrx.messages";
	public static String VelratorCCRXExternalBuildRunner_Message_MissingDspTool;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
