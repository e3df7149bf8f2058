/*
 * Declares localized text for the violation report writer: the static block has Eclipse NLS fill
 * each public static String field from the bundle entry with the same key. Its callers read the
 * fields directly as labels, formats and file name parts.
 */
package com.velrator.cdt.managedbuild.velrator.misrachecker;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Base name of the properties bundle that NLS searches for keys matching the field names
	 * below.
	 */
	private static final String BUNDLE_NAME = "com.velrator.cdt.managedbuild.velrator.misrachecker.messages";

	/**
	 * Pattern handed to SimpleDateFormat for the timestamp line that heads each new report.
	 */
	public static String MisraCWriter_DateTimeFormat;
	public static String MisraCWriter_FilePathOfViolationFormat;
	public static String MisraCWriter_Description;
	public static String MisraCWriter_Resource;
	public static String MisraCWriter_Path;
	public static String MisraCWriter_Location;
	public static String MisraCWriter_MISRA_C_FILE;
	public static String MisraCWriter_TXT;
	public static String MisraCWriter_CSVFileHeader;
	public static String MisraCWriter_Colon;
	public static String MisraCWriter_CSVFileFormat;
	public static String MisraCPropertyPage_TXTFiles;
	public static String MisraCWriter_CSV_FILE;



	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private so that the class serves only as a holder of static strings.
	 */
	private Messages() {
	}

}
