package com.velrator.cdt.managedbuild.velrator.ccrh.ui.common.warningmessage;

import com.velrator.cdt.managedbuild.velrator.ccrh.internal.ui.CCRHMBUIPluginUtils;
import com.velrator.cdt.managedbuild.velrator.ccrh.internal.ui.Messages;
import com.velrator.cdt.managedbuild.velrator.core.VelratorCommonUtilities;
import com.velrator.cdt.managedbuild.velrator.ui.basicfieldeditor.BasicHexStringFieldEditor;

import java.text.MessageFormat;

/**
 * String Field Editor for Output Address attribute
 */
public class ConverterCRCOutputAddressStringFieldEditor extends BasicHexStringFieldEditor {

    /**
     * Computes the warning message for the current input
     * @return warning message
     */
    public String computeWarningMessage() {
        String result = null;
        //set warning message which evaluation result and generate message
        String[] ss = new String[2];
        // Only the FAIL text in slot 1 is set; PASS_MAXVALUE therefore produces no message.
        ss[1] = Messages.converterSpaceValueStringFieldEditorOutOfRange;
        setWarningMessage(ss);
        // Input holding a separator or range indicator keeps this out-of-range message and is
        // never evaluated.
        result = generateWarningMessage(VelratorCommonUtilities.EvaluationResult.FAIL.toString());
        
        String input = getStringValue();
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
        // The range comes unchanged from the option's extra argument, as "min-max", split on the
        // range indicator.
        String[] validRange = getOption().getFieldEditorExtraArgument().split(getRangeIndicator());
        if (!(evaResult.equals(VelratorCommonUtilities.EvaluationResult.PASS.toString()))) {
            if (evaResult.equals(VelratorCommonUtilities.EvaluationResult.PASS_MAXVALUE.toString())) {
                if (getWarningMessage()[0] != null) {
                    result = MessageFormat.format(getWarningMessage()[0], validRange[1]);
                }
            } else if (evaResult.equals(VelratorCommonUtilities.EvaluationResult.FAIL.toString())) {
                result = MessageFormat.format(getWarningMessage()[1], validRange[0], validRange[1]);
            } else {
                // Results other than PASS, PASS_MAXVALUE and FAIL are returned as the message text
                // itself.
                result = evaResult;
            }
        }
        return result;
    }
    
    /**
     * Evaluation process by value or range
     * @return String message
     */
    @Override
    public String  evaluationProcess() {
        String result = "";
        try {
            String userInpuatAsString = getStringValue();
            String[] allResult = VelratorCommonUtilities.checkHexContentValidity(userInpuatAsString, getSeparator(), getRangeIndicator(), getOption().getFieldEditorExtraArgument());
            //for setting updated user input
            setUpdatedUserInput(allResult[1]);
            // If the check throws, the exception is logged and an empty message is returned.
            result = generateWarningMessage(allResult[0]);
        } catch(Exception e) {
            CCRHMBUIPluginUtils.logException("Error during evaluation process output address value for CRC code", e);
        }
        
        return result;
    }
}
