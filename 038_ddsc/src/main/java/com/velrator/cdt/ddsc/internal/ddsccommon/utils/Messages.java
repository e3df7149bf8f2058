/*
 * Holds localized message texts. At class load, the static block fills each public static String
 * field from the entry of the same name in the bundle given by BUNDLE_NAME.
 */
package com.velrator.cdt.ddsc.internal.ddsccommon.utils;

import org.eclipse.osgi.util.NLS;

/**
 * NLS messages utility class
 */
public class Messages extends NLS {
	/**
	 * Base name of the properties bundle; NLS resolves it to a messages properties file in this
	 * package, plus locale variants.
	 */
	private static final String BUNDLE_NAME = "com.velrator.cdt.ddsc.internal.ddsccommon.utils.messages"; //$NON-NLS-1$

	public static String FileBackup_FailedError;

	public static String UnzipUtils_PackFileNotAccessible;
	public static String UnzipUtils_FileNotFound;
	public static String UnzipUtils_ExtractedFile;
	public static String UnzipUtils_ExtractingFileError;
	public static String UnzipUtils_SkippingExtractionUnchangedFile;
	public static String UnzipUtils_MissingFilesForExtraction;
	public static String UnzipUtils_InvalidFileNameGiven;
	public static String UnzipUtils_FileBackedUp;
	public static String UnzipUtils_FileBackedUpTo;

	public static String CommonDocsUtils_RsDocsNotFound;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
