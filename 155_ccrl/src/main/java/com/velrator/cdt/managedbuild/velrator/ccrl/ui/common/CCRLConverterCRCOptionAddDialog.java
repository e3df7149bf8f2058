/*
 * Validates the CCRL CRC add dialog's fields and returns their warnings in three slots.
 * getWarnings checks the output address and the initial value against anchored hex patterns, and
 * the operation method decides how many digits the initial value may have. It also flags a blank
 * range.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.ui.common;

import com.velrator.cdt.managedbuild.velrator.ui.common.AbstractConverterCRCOptionAddDialog;
import com.velrator.cdt.managedbuild.velrator.ui.common.ConverterCRCOptionModel;

import java.text.MessageFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.swt.widgets.Shell;

/**
 * CCRL Converter CRC Option Add Dialog
 *
 */
public class CCRLConverterCRCOptionAddDialog extends AbstractConverterCRCOptionAddDialog {

    /**
     * Anchored, so only a whole string of one to eight hex digits matches: "FFFFFFFF" passes,
     * while "0x10" and the empty string fail.
     */
    private static final Pattern hex8DigitsPattern = Pattern.compile("^[a-fA-F0-9]{1,8}$"); //$NON-NLS-1$
    /**
     * Same rule with one to four digits, so "FFFF" passes and "10000" fails.
     */
    private static final Pattern hex4DigitsPattern = Pattern.compile("^[a-fA-F0-9]{1,4}$"); //$NON-NLS-1$

    /**
     * Constructor
     *
     * @param parent
     * @param dialogTitle
     * @param item
     * @param config
     * @param model
     */
    public CCRLConverterCRCOptionAddDialog(Shell parent, String dialogTitle, String item, IConfiguration config, ConverterCRCOptionModel model) {
        super(parent, dialogTitle, item, config, model);
    }

    /**
     * method for displaying warning message(s)
     *
     * @param outputAddress
     * @param initValue
     * @param operationRange
     * @param operationMethod
     * @return String[] - warnings
     */
    @Override
    protected String[] getWarnings(String outputAddress, String initValue, String operationRange, String operationMethod) {
        // An entry left null means that field has no warning.
        final String[] warnings = new String[3];

        final Matcher addressMatcher = hex8DigitsPattern.matcher(outputAddress);
        if (!addressMatcher.matches() || outputAddress.isBlank()) {
            warnings[OUTPUT_ADDRESS] = MessageFormat.format(Messages.ccrlHexNumber8digitsStringFieldEditorOutOfRange, new Object[] { "0", "FFFFFFFF" }); //$NON-NLS-1$//$NON-NLS-2$
        }

        Matcher initValueMatcher = null;
        // The method is compared case-insensitively with the display label, not with the
        // "32-ETHERNET" token. Only this method allows eight digits, so an initial value of
        // "12345" is flagged under every other method.
        if (Messages.converterOptionNameCRCtype_32Ethernet.equalsIgnoreCase(operationMethod)) {
            initValueMatcher = hex8DigitsPattern.matcher(initValue);
            if (!initValueMatcher.matches()) {
                warnings[INITIAL_VALUE] = MessageFormat
                        .format(Messages.ccrlHexNumber8digitsStringFieldEditorOutOfRange, new Object[] { "0", "FFFFFFFF" }); //$NON-NLS-1$ //$NON-NLS-2$
            }
        } else {
            initValueMatcher = hex4DigitsPattern.matcher(initValue);
            if (!initValueMatcher.matches()) {
                warnings[INITIAL_VALUE] = MessageFormat
                        .format(Messages.ccrlHexNumber4digitsStringFieldEditorOutOfRange, new Object[] { "0", "FFFF" }); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }

        // Only blankness is checked; the range text itself is not parsed here.
        if (operationRange.isBlank()) {
            warnings[2] = Messages.converterOptionCRCrangeWarning;
        }

        return warnings;
    }

}
