/*
 * Validates the CRC output address as one hexadecimal number and uses the 5-digit out-of-range
 * message. It overrides message generation so that failures are filled with the lower and upper
 * bounds split from the option's extra argument, which this class reads but never writes. Range or
 * list input keeps the FAIL message, and single values go through the overridden
 * evaluationProcess.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.ui.common.warningmessage;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.ui.CCRLMBUIPluginUtils;
import com.velrator.cdt.managedbuild.velrator.ccrl.ui.common.Messages;
import com.velrator.cdt.managedbuild.velrator.core.VelratorCommonUtilities;
import com.velrator.cdt.managedbuild.velrator.ui.basicfieldeditor.BasicHexStringFieldEditor;

import java.text.MessageFormat;

/**
 * Field editor for the following option
 * Converter->Output->CRC(-crc=...)
 */
public class ConverterCRCOutputAddressStringFieldEditor extends BasicHexStringFieldEditor{

    public String computeWarningMessage() {
        String[] warningMessage = {
                null,
                Messages.ccrlHexNumber5digitsStringFieldEditorOutOfRange
                };
        setWarningMessage(warningMessage);

        String result = generateWarningMessage(VelratorCommonUtilities.EvaluationResult.FAIL.toString());
        String input = getStringValue();
        if(!input.contains(getSeparator()) && !input.contains(getRangeIndicator())) {
            result = evaluationProcess();
        }

        return result;
    }

    @Override
    public String generateWarningMessage(String evaResult) {
        String result = "";
        String[] validRange = getOption().getFieldEditorExtraArgument().split(getRangeIndicator());

        if(!evaResult.equals(VelratorCommonUtilities.EvaluationResult.PASS.toString())){
            if(evaResult.equals(VelratorCommonUtilities.EvaluationResult.PASS_MAXVALUE.toString())){
                // Index 0 is null here, so PASS_MAXVALUE yields an empty message, the same as
                // PASS.
                if(getWarningMessage()[0]!=null){
                    result = MessageFormat.format(getWarningMessage()[0], validRange[1]);
                }
            }else if(evaResult.equals(VelratorCommonUtilities.EvaluationResult.FAIL.toString())){
                // For an extra argument such as "0-FFFFF" split on "-", this fills the message
                // with "0" and "FFFFF".
                result = MessageFormat.format(getWarningMessage()[1], validRange[0], validRange[1]);
            }else{
                // A result string that matches none of the known outcomes is returned as the
                // message text.
                result = evaResult;
            }
        }

        return result;
    }

    @Override
    public String evaluationProcess() {
        // This stays empty if the check throws a runtime exception, so that case shows no warning.
        String result = "";
        try {
            String userInpuatAsString = getStringValue();
            String[] allResult = VelratorCommonUtilities.checkHexContentValidity(userInpuatAsString,getSeparator(),getRangeIndicator(),
                    getOption().getFieldEditorExtraArgument());

            // Element 1 of the check result is stored as the updated user input before element 0
            // is turned into the message.
            setUpdatedUserInput(allResult[1]);
            result = generateWarningMessage(allResult[0]);
        } catch (RuntimeException e) {
            CCRLMBUIPluginUtils.logException("Error during evaluation process output address value for CRC code",e);
        }
        return result;
    }

}
