/*
 * Checks the fields of the CRC option add dialog for this toolchain and returns one warning text
 * per field. The output address must be 1 to 8 hex digits. The initial value's digit limit depends
 * on the chosen operation method. A blank range is also flagged.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.ui.common;

import com.velrator.cdt.managedbuild.velrator.ui.common.AbstractConverterCRCOptionAddDialog;
import com.velrator.cdt.managedbuild.velrator.ui.common.ConverterCRCOptionModel;

import java.text.MessageFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.swt.widgets.Shell;

public class CCRXConverterCRCOptionAddDialog extends AbstractConverterCRCOptionAddDialog {
    /**
     * Both patterns are anchored and accept only bare hex digits, so "1A2B3C4D" passes while
     * "123456789", "0x10" and the empty string all fail.
     */
    private static final Pattern hex8DigitsPattern = Pattern.compile("^[a-fA-F0-9]{1,8}$"); //$NON-NLS-1$
    private static final Pattern hex4DigitsPattern = Pattern.compile("^[a-fA-F0-9]{1,4}$"); //$NON-NLS-1$

    public CCRXConverterCRCOptionAddDialog(Shell parent, String dialogTitle, String item, IConfiguration config,
            ConverterCRCOptionModel model) {
        super(parent, dialogTitle, item, config, model);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.velrator.cdt.managedbuild.velrator.ui.common.AbstractConverterCRCOptionAddDialog#getWarnings(java.lang.String,
     * java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
    protected String[] getWarnings(String outputAddress, String initValue, String operationRange,
            String operationMethod) {
        // A slot left null means no warning for that field; the two inherited constants index the
        // address and initial value slots, and the range uses slot 2.
        String[] warnings = new String[3];

        Matcher addressMatcher = hex8DigitsPattern.matcher(outputAddress);
        if (!addressMatcher.matches()) {
            warnings[OUTPUT_ADDRESS] = MessageFormat.format(Messages.ccrxHexNumber8digitsStringFieldEditorOutOfRange, "0", //$NON-NLS-1$
                    "FFFFFFFF"); //$NON-NLS-1$

        }

        Matcher initValueMatcher = null;
        // The method text is compared, ignoring case, with the display name of the 32-bit Ethernet
        // choice. Only that choice allows 8 digits; every other method is held to 4, so "FFFFF"
        // gets a warning there.
        if (Messages.converterOptionNameCRCtype_32Ethernet.equalsIgnoreCase(operationMethod)) {
            // Initial value should be specified in 4 bytes = 8 hex digits
            initValueMatcher = hex8DigitsPattern.matcher(initValue);
            if (!initValueMatcher.matches()) {
                warnings[INITIAL_VALUE] = MessageFormat.format(Messages.ccrxHexNumber8digitsStringFieldEditorOutOfRange, "0", //$NON-NLS-1$
                        "FFFFFFFF"); //$NON-NLS-1$
            }
        }
        else {
            // Initial value should be specified in 2 bytes = 4 hex digits
            initValueMatcher = hex4DigitsPattern.matcher(initValue);
            if (!initValueMatcher.matches()) {
                warnings[INITIAL_VALUE] = MessageFormat.format(Messages.ccrxHexNumber4digitsStringFieldEditorOutOfRange, "0", //$NON-NLS-1$
                        "FFFF"); //$NON-NLS-1$
            }
        }

        /* Check for blank range */
        //TODO: Check if proper start and end addresses are provided.
        if (operationRange.isBlank()) {
            warnings[2] = Messages.converterOptionCRCrangeWarning; // warning: blank
        }

        return warnings;
    }
}
