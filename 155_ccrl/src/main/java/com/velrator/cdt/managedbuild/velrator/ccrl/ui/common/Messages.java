/*
 * Holds the localized strings of the CCRL UI common package. At class load, the static block lets
 * Eclipse NLS fill each public static String field from the bundle named by BUNDLE_NAME, matching
 * keys to field names. A field must therefore keep the same name as its key in the properties
 * file.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.ui.common;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
    /**
     * Base name of the properties bundle, without the .properties extension.
     */
    private static final String BUNDLE_NAME = "com.velrator.cdt.managedbuild.velrator.ccrl.ui.common.messages"; //$NON-NLS-1$
    public static String smsasmNoWarningInvalid;
    public static String dspAssemblerCodeSectionStartInvalid;
    public static String dspAssemblerDataSectionStartInvalid;
    public static String commonNoWarningNumOutOfRange;
    public static String commonNoWarningNumOutOf2Ranges;
    public static String commonHexRangeOutOfRange;
    public static String compilerNoLoopOutOfRange;
    public static String compilerMaxIncreasingRateOfInlineExpansionOutOfRange;
    public static String compilerStackProtectorOutOfRange;
    public static String librarianNoLoopOutOfRange;
    public static String linkerSecurityIDMax;
    public static String linkerSecurityIDOutOfRange;
    public static String linkerFlashSecurityIDOutOfRange;
    public static String LinkerRRMValueOutOfRange;
    public static String linkerDebugMonitorValueOutOfRange;
    public static String linkerUserOptionByteValueOutOfRange;
    public static String linkerOnChipDebugControlValueOutOfRange;
    public static String ccrlHexNumber2digitsStringFieldEditorOutOfRange;
    public static String ccrlHexNumber4digitsStringFieldEditorOutOfRange;
    public static String ccrlHexNumber5digitsStringFieldEditorOutOfRange;
    /**
     * Used as a MessageFormat pattern with two arguments, the lower and upper bounds, such as "0"
     * and "FFFFFFFF".
     */
    public static String ccrlHexNumber8digitsStringFieldEditorOutOfRange;
    public static String converterFixRecordLengthAndAlignOutOfRange;
    public static String genericError;
    /**
     * Labels shown for the CRC methods. The 32-bit Ethernet label is also compared
     * case-insensitively with the selected method's text in the add dialog.
     */
    public static String converterOptionNameCRCtype_ccitt;
    public static String converterOptionNameCRCtype_ccittMSB;
    public static String converterOptionNameCRCtype_ccittLSB;
    public static String converterOptionNameCRCtype_ccittMSB4Bytes;
    public static String converterOptionNameCRCtype_ccittMSB2Bytes;
    public static String converterOptionNameCRCtype_16;
    public static String converterOptionNameCRCtype_sentMSB;
    public static String converterOptionNameCRCtype_32Ethernet;
    public static String converterOptionNameCRCendian_little2;
    public static String converterOptionNameCRCendian_little4;
    public static String converterOptionNameCRCendian_big2;
    public static String converterOptionNameCRCendian_big4;
    public static String converterOptionCRCrangeWarning;
    public static String ccrlfreeEditionTiltleMessage;
    public static String ccrlfreeEditionBodyMessage;
    public static String deviceMigrationToolchainIsNotYetIntegrated;
    static {
        // Runs once at class initialization, before any field can be read from outside.
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    /**
     * Private, so the class serves only as a holder of static fields.
     */
    private Messages() {
    }
}
