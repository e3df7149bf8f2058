/*
 * Holds the localized texts for the CCRX option editors and wizards as public static String
 * fields. When the class is first loaded, NLS.initializeMessages fills each field from the
 * properties bundle entry whose key equals the field name, so renaming a field means renaming its
 * key in the bundle too. Field editors read these strings directly, for example as the
 * out-of-range text they pass to setWarningMessage.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.ui.common;

import org.eclipse.osgi.util.NLS;

@SuppressWarnings("javadoc")
public class Messages extends NLS
{
	/**
	 * Fully qualified base name of the properties file that supplies the field values.
	 */
	private static final String BUNDLE_NAME = "com.velrator.cdt.managedbuild.velrator.ccrx.ui.common.messages";

	// For general options
	public static String commonNoWarningNumOutOfRange;
	public static String commonBaseAddressValueOutOfRange;
	public static String compilerStackProtectorOutOfRange;
	public static String converterFixRecordLengthAndAlignOutOfRange;
	public static String ccrxHexNumber2digitsStringFieldEditorOutOfRange;
	public static String ccrxHexNumber4digitsStringFieldEditorOutOfRange;
	public static String ccrxHexNumber5digitsStringFieldEditorOutOfRange;
	public static String ccrxHexNumber8digitsStringFieldEditorOutOfRange;
	public static String ccrxSpecifyIntergerNumberOutOfRange;
	public static String decimalNumberIncorrect;
	public static String sectionFormatIncorrect;
	public static String genericError;

	public static String ProjectGeneration_RX200Series_CompilerVersionWarning;
	public static String ProjectGeneration_RXv2Core_CompilerVersionWarning;
	public static String DeviceMigrationRefactoring_Error_IncompatibleToolchain;

	// For option CRC
	public static String converterOptionNameCRCtype_ccitt;
	public static String converterOptionNameCRCtype_ccittMSB;
	public static String converterOptionNameCRCtype_ccittLSB;
	public static String converterOptionNameCRCtype_ccittMSB4Bytes;
	public static String converterOptionNameCRCtype_ccittMSB2Bytes;

	public static String converterOptionNameCRCtype_16;
	public static String converterOptionNameCRCtype_sentMSB;
	public static String converterOptionNameCRCtype_32Ethernet;

	public static String converterOptionNameCRCendian_little;
	public static String converterOptionNameCRCendian_little2;
	public static String converterOptionNameCRCendian_little4;
	public static String converterOptionNameCRCendian_big;
	public static String converterOptionNameCRCendian_big2;
	public static String converterOptionNameCRCendian_big4;

	public static String converterOptionCRCrangeWarning;

	public static String ccrxfreeEditionTiltleMessage;
	public static String ccrxfreeEditionBodyMessage;

	public static String deviceMigrationToolchainIsNotYetIntegrated;

	/**
	 * Runs once when the class is initialised, before any field can be read, and binds every field
	 * to its bundle entry.
	 */
	static
	{
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private, so the class serves only as a holder of static texts.
	 */
	private Messages()
	{
	}
}
