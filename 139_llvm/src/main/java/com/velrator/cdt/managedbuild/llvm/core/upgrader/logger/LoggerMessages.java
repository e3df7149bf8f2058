/*
 * Holds the converter's log texts as public static strings that NLS fills from the loggermessages
 * properties bundle when the class first loads, so reading any field triggers that load. Each
 * field name must match a key in the bundle for it to get its text.
 */
package com.velrator.cdt.managedbuild.llvm.core.upgrader.logger;

import org.eclipse.osgi.util.NLS;

/**
 * This class provides messages for logging
 */

public class LoggerMessages extends NLS {

	/**
	 * Resolved against the class loader as a properties bundle base name, without the file
	 * extension.
	 */
	private static final String BUNDLE_NAME = "com.velrator.cdt.managedbuild.llvm.core.upgrader.logger.loggermessages"; //$NON-NLS-1$

	public static String Conversion_Start_Message;
	public static String Start_Line;
	public static String Conversion_End_Message;
	public static String Option;
	public static String Mapping_Configuration;
	public static String Mapping;
	public static String Not_Supported;
	public static String Newline;
	public static String Option_Replaced;
	public static String Adding_Macros;
	public static String Update_File;
	public static String Warning;
	public static String Default_Linker_script;
	public static String Option_Set;
	public static String Additional_Objects;
	public static String Compiler_Errors;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, LoggerMessages.class);
	}

	/**
	 * Private because the class is only read through its static fields and never instantiated.
	 */
	private LoggerMessages() {
	}

}
