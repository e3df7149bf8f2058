/*
 * Holds the localized texts the pack support-file manager shows for progress, extraction and
 * delete errors, unknown support types and installation results. The static block has NLS fill
 * each public String field from the messages bundle, matching property keys to field names.
 */
package com.velrator.cdt.ddsc.internal.packs.supportfiles.manager;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.velrator.cdt.ddsc.internal.packs.supportfiles.manager.messages"; //$NON-NLS-1$
	public static String PackSupportFilesManager_Progress;

	public static String PackSupportFilesManager_Installing;
	public static String PackSupportFilesManager_FileExtractError;
	public static String PackSupportFilesManager_FileDeleteError;
	public static String PackSupportFilesManager_NoApplicableSupportFiles;
	public static String PackSupportFilesManager_NoSupportFiles;
	public static String PackSupportFilesManager_InstallationComplete;
	public static String PackSupportFilesManager_InstallationCompleteWithErrors;
	public static String PackSupportFilesManager_UnknownSupportType;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private, since the class only holds static fields.
	 */
	private Messages() {
	}
}
