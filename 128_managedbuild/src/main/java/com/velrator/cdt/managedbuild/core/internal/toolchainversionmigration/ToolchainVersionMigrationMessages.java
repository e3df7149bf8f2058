/*
 * Holds localized message strings that NLS fills at class load from the properties bundle named by
 * BUNDLE_NAME, matching each public static field to the key of the same name.
 */
package com.velrator.cdt.managedbuild.core.internal.toolchainversionmigration;

import org.eclipse.osgi.util.NLS;

public class ToolchainVersionMigrationMessages extends NLS {
	private static final String BUNDLE_NAME = "com.velrator.cdt.managedbuild.core.internal.toolchainversionmigration.toolchainversionmigrationmessages"; //$NON-NLS-1$

	// messages for ToolchainVersionMigration
	public static String RExternalBuildRunner2_Message_MissingToolchain;
	
	// messages for ToolchainVersionProblemMarkerHandler
	public static String ToolchainVersionProblemMarkerHandler_Marker_Message;

	static {
		NLS.initializeMessages(BUNDLE_NAME, ToolchainVersionMigrationMessages.class);
	}

	private ToolchainVersionMigrationMessages() {
	}
}
