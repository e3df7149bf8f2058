/*
 * Holds the localized UI strings of this plug-in in public static fields, which NLS fills in once,
 * when the class is first initialized, from the properties bundle named by BUNDLE_NAME. Each
 * field's name is the key looked up in that bundle, so renaming a field means renaming its key in
 * every properties file. The strings cover summary labels, code assist page descriptions, range
 * and format checks for compiler, linker and converter options, CRC type and endian option names,
 * free edition notices and the device migration error.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.internal.ui;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Base name of the properties files; NLS picks the locale variant, falling back to the default
	 * file.
	 */
	private static final String BUNDLE_NAME = "com.velrator.cdt.managedbuild.velrator.ccrh.internal.ui.messages"; //$NON-NLS-1$

	/**
	 * Labels for the summary of a project's library flag, toolchain name, toolchain version and
	 * generated files.
	 */
	public static String Summary_Lib_Project;
	public static String Summary_TCName;
	public static String Summary_TCVersion;
	public static String Summary_GenerationFiles;

	public static String CodeAssistPage_Page_Description;
	public static String SmcCodeAssistPage_Description;
	
	/**
	 * Messages shared by several option editors for warning numbers and numeric ranges.
	 */
	public static String commonXnoWarningSingleRange;
	public static String commonXnoWarningMultipleRanges;
	public static String commonSpecifyNumberInRange;
	
	/**
	 * Validation messages for compiler options.
	 */
	public static String compilerNoLoopOutOfRange;
	public static String compilerMaxIncreasingRateOfInlineExpansionOutOfRange;
	public static String compilerMessageErrorFormat;
	
	public static String linkerChangeMessageInvalid;

	/**
	 * Validation messages for converter option editors, followed by the display names of the CRC
	 * types.
	 */
	public static String converterSpaceValueStringFieldEditorOutOfRange;
	public static String converterByteCountStringFieldEditorOutOfRange;
	public static String converterFixRecordLengthAndAlignOutOfRange;
	public static String converterCrcInitialValueHexadecimal4digitsStringFieldEditorOutOfRange;
	public static String converterOptionNameCRCtype_ccitt;
	public static String converterOptionNameCRCtype_ccittMSB;
	public static String converterOptionNameCRCtype_ccittLSB;
	public static String converterOptionNameCRCtype_ccittMSB4Bytes;
	public static String converterOptionNameCRCtype_ccittMSB2Bytes;
	public static String converterOptionNameCRCtype_16;
	public static String converterOptionNameCRCtype_sentMSB;
	public static String converterOptionNameCRCtype_32Ethernet;

	/**
	 * Display names for the CRC endian choices, plus a warning about the CRC range.
	 */
	public static String converterOptionNameCRCendian_omitted;
	public static String converterOptionNameCRCendian_little2;
	public static String converterOptionNameCRCendian_little4;
	public static String converterOptionNameCRCendian_big2;
	public static String converterOptionNameCRCendian_big4;
	public static String converterOptionCRCrangeWarning;
	
	/**
	 * Title and body of the free edition notice.
	 */
	public static String ccrhfreeEditionTiltleMessage;
	public static String ccrhfreeEditionBodyMessage;
	
	/**
	 * Added as a fatal error by CCRHManagedBuildSettingsMigration when a loaded model has no
	 * toolchain instance.
	 */
	public static String deviceMigrationToolchainIsNotYetIntegrated;
	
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
