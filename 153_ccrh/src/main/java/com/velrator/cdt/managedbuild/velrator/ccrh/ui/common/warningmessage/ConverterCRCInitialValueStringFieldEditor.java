/*
 * Checks a hex CRC initial value typed by the user and builds the warning text for it.
 * computeWarningMessage first picks the allowed range from the selected CRC operation method:
 * 0-FFFFFFFF for the 32-bit Ethernet method and 0-FFFF otherwise. It stores that range as the
 * option's field-editor extra argument and installs a matching out-of-range message.
 * generateWarningMessage and evaluationProcess later split that stored range to fill the message
 * placeholders, so selectValidRange has to run before them.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.ui.common.warningmessage;

import com.velrator.cdt.managedbuild.velrator.ccrh.internal.ui.CCRHMBUIPluginUtils;
import com.velrator.cdt.managedbuild.velrator.ccrh.internal.ui.Messages;
import com.velrator.cdt.managedbuild.velrator.core.VelratorCommonUtilities;
import com.velrator.cdt.managedbuild.velrator.ui.basicfieldeditor.BasicHexStringFieldEditor;

import java.text.MessageFormat;

import org.eclipse.cdt.managedbuilder.core.IOption;

/**
 * String Field Editor for InitialValue for CRC code
 */
public class ConverterCRCInitialValueStringFieldEditor extends BasicHexStringFieldEditor {

    /**
     * Selects the valid range and computes the warning message for the current input
     * @return warning message
     */
    public String computeWarningMessage() {
        String result = null;
        // Must run first, because both calls below read the range and messages that this step
        // writes.
        selectValidRange();
        // Default result is the out-of-range message; input holding a separator or a range
        // indicator keeps it.
        result = generateWarningMessage(VelratorCommonUtilities.EvaluationResult.FAIL.toString());
        String input = getStringValue();
        // Only a single value, with neither a separator nor a range indicator, is checked against
        // the range.
        if (!input.contains(getSeparator()) && !input.contains(getRangeIndicator())) {
            result = evaluationProcess();
        }
        return result;
    }

    /**
     * If evaluation result is not PASS, generate the string message from the warning message array
     * @return String message
     */
    @Override
    public String generateWarningMessage(String evaResult) {
        String result = "";
        // Splits the stored range on the range indicator: index 0 is the lower bound and index 1
        // the upper bound.
        String[] validRange = getOption().getFieldEditorExtraArgument().split(getRangeIndicator());
        // A PASS result returns the empty string, meaning no warning.
        if (!(evaResult.equals(VelratorCommonUtilities.EvaluationResult.PASS.toString()))) {
            if (evaResult.equals(VelratorCommonUtilities.EvaluationResult.PASS_MAXVALUE.toString())) {
                // Slot 0 is used only when it is set; a null entry leaves the result empty.
                if (getWarningMessage()[0] != null) {
                    result = MessageFormat.format(getWarningMessage()[0], validRange[1]);
                }
            } else if (evaResult.equals(VelratorCommonUtilities.EvaluationResult.FAIL.toString())) {
                // Fills {0} with the lower bound and {1} with the upper bound; for the 16-bit case
                // these are "0" and "FFFF".
                result = MessageFormat.format(getWarningMessage()[1], validRange[0], validRange[1]);
            } else {
                // Any other evaluation result string is shown as the message text itself.
                result = evaResult;
            }
        }
        return result;
    }
    
    /**
     * Evaluation process by value or range
     * @return warning message
     */
    @Override
    public String  evaluationProcess() {
        String result = "";
        try {
            String userInpuatAsString = getStringValue();
            // Index 0 holds the evaluation result and index 1 holds the processed input, and both
            // are used below.
            String[] allResult = VelratorCommonUtilities.checkHexContentValidity(userInpuatAsString,getSeparator(), getRangeIndicator(), getOption().getFieldEditorExtraArgument());
            //for set updated user input
            setUpdatedUserInput(allResult[1]);
            result = generateWarningMessage(allResult[0]);
        } catch (Exception e) {
            // On any exception the empty result is returned, so no warning appears.
            CCRHMBUIPluginUtils.logException("Error evaluation process valid range of initial value for CRC code", e);
        }
        return result;
    }
    
    /**
     * Choose valid range for CRC Initial Value
     */
    private void selectValidRange() {
        String range32ETHERNET = "0-FFFFFFFF";
        String rangeNot32ETHERNET = "0-FFFF";
        String result = "";
    
        try {
            IOption optionCRCType = getOptionFromConfig("com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.crcOperationMethod");
            // A missing option or any other method falls through to the 4-digit range.
            if (optionCRCType != null && optionCRCType.getSelectedEnum()
                    .equals("com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.crcOperationMethod.32Ethernet")) {
                result = range32ETHERNET;
                // Only slot 1 is filled; the 32-bit case reuses the space-value out-of-range text.
                String[] ss = new String[2];
                ss[1] = Messages.converterSpaceValueStringFieldEditorOutOfRange;
                setWarningMessage(ss);
            } else {
                result = rangeNot32ETHERNET;
                String[] ss = new String[2];
                ss[1] = Messages.converterCrcInitialValueHexadecimal4digitsStringFieldEditorOutOfRange;
                setWarningMessage(ss);
            }
            // If an exception is thrown before this line, the previously stored range stays in
            // effect.
            getOption().setFieldEditorExtraArgument(result);
        } catch(Exception e) {
            CCRHMBUIPluginUtils.logException("Error selecting valid range of initial value for CRC code", e);
        }
    }
}
