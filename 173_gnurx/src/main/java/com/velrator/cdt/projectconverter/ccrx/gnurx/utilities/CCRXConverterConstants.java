/*
 * Shared string constants for the converter: text separators, flag words, and the keys and default
 * values that describe a generated .info file. Nothing here is computed except NEWLINE, which is
 * read from the running JVM.
 */
package com.velrator.cdt.projectconverter.ccrx.gnurx.utilities;

/**
 * All constants used by CCRXToGNU are mentioned here.
 */
public class CCRXConverterConstants {
	/**
	 * Platform dependent, for example "\r\n" on Windows and "\n" on Linux, unlike NEW_LINE below,
	 * which is always "\n".
	 */
	public static final String NEWLINE = System.getProperty("line.separator"); //$NON-NLS-1$
	public static final String TAB = "\t"; //$NON-NLS-1$
	public static final String SPACE = " "; //$NON-NLS-1$
	public static final String WIN = "Win"; //$NON-NLS-1$

	public static final String TARGET_VALUE = "TARGET VALUE"; //$NON-NLS-1$
	public static final String DEBUG_HARDWARE_VALUE = "DEBUG_HARDWARE_VALUE"; //$NON-NLS-1$
	public static final String NONE = "None"; //$NON-NLS-1$

	public static final String DOT_C_PROJECT= ".cproject"; //$NON-NLS-1$
	public static final String GCC_RX= "VELRATOR_GCC_RX"; //$NON-NLS-1$
	/**
	 * TOOL_CHAIN through ACTIVE_CONFIGURATION hold the same key strings that
	 * CCRXImportPageUtilities.createInfoMap writes as literals, so a renamed key has to change in
	 * both places.
	 */
	public static final String TOOLCHAIN= "TOOL_CHAIN"; //$NON-NLS-1$
	public static final String GCC_RX_TOOLCHAIN= "GCC for Velrator RX"; //$NON-NLS-1$
	public static final String VERSION= "VERSION"; //$NON-NLS-1$
	public static final String TC_INSTALL= "TC_INSTALL"; //$NON-NLS-1$
	public static final String GCC_STRING= "GCC_STRING"; //$NON-NLS-1$
	public static final String VERSION_IDE= "VERSION_IDE"; //$NON-NLS-1$
	public static final String E2STUDIO_VERSION= "E2STUDIO_VERSION"; //$NON-NLS-1$
	public static final String ACTIVE_CONFIGURATION= "ACTIVE_CONFIGURATION"; //$NON-NLS-1$
	public static final String DEBUG= "Debug"; //$NON-NLS-1$
	/**
	 * Name of the key=value file at the project root that is written by
	 * createInfoFileWithIResource and probed by infoExists.
	 */
	public static final String DOT_INFO= ".info"; //$NON-NLS-1$
	public static final String EQUALS_SIGN = "="; //$NON-NLS-1$
	public static final String PROJGEN = "projectgen"; //$NON-NLS-1$
	public static final String FALSE = "False"; //$NON-NLS-1$
	public static final String TRUE = "True"; //$NON-NLS-1$
	public static final String DOT = "."; //$NON-NLS-1$
	public static final String DOUBLE_QUOTES = "\""; //$NON-NLS-1$
	public static final String NEW_LINE = "\n"; //$NON-NLS-1$
}
