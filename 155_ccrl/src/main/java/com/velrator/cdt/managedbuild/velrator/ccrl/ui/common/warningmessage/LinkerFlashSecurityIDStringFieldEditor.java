/*
 * Validates the flash security ID as one hexadecimal number whose digit count is read from another
 * option in the same configuration. selectValidMaxNumberRange runs before evaluation and stores an
 * all-F maximum in the option's extra argument. It also stores a message naming the digit count
 * and both bounds. Range or list input keeps the FAIL message.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.ui.common.warningmessage;

import com.velrator.cdt.managedbuild.velrator.ccrl.ui.common.Messages;
import com.velrator.cdt.managedbuild.velrator.core.VelratorCommonUtilities;
import com.velrator.cdt.managedbuild.velrator.ui.basicfieldeditor.BasicHexStringFieldEditor;

import java.text.MessageFormat;

import org.eclipse.cdt.managedbuilder.core.IOption;

/**
 * This field editor is used to verify the following options:
 * Linker -> Flash security ID code
 */
public class LinkerFlashSecurityIDStringFieldEditor extends BasicHexStringFieldEditor {


    public String computeWarningMessage() {
        // This call must come before the inherited calls, which read the message and extra
        // argument that it writes.
        selectValidMaxNumberRange();
        String result = super.generateWarningMessage(VelratorCommonUtilities.EvaluationResult.FAIL.toString());
        String input = getStringValue();
        if(!input.contains(getSeparator()) && !input.contains(getRangeIndicator())) {
            result = super.evaluationProcess();
        }
        return result;
    }

    private void selectValidMaxNumberRange() {
        int flashSecurityDigits = 0;
        IOption option = getOptionFromConfig("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.flashSecurityIDdigits");
        if(option!=null) {
            Object object = option.getValue();
            if(object instanceof String) {

                // A missing option, a non-string value or an empty string all give zero digits.
                flashSecurityDigits = !((String)object).isEmpty() ? Integer.parseUnsignedInt((String)object): 0;
            }

        }
        StringBuilder lowerBound = new StringBuilder();
        StringBuilder upperBound = new StringBuilder();
        // With 4 digits this builds "0000" and "FFFF". With zero digits, both bounds stay empty.
        for(int i=0;i<flashSecurityDigits;i++) {
            lowerBound.append("0");
            upperBound.append("F");
        }
        String maxNumberRange = upperBound.toString();
        String[] warningMessage = {
                null,
                MessageFormat.format(Messages.linkerFlashSecurityIDOutOfRange,flashSecurityDigits, lowerBound, upperBound)
                };
        setWarningMessage(warningMessage);
        // Only the upper bound is stored as the extra argument, for example "FFFF".
        getOption().setFieldEditorExtraArgument(maxNumberRange);
    }
}
