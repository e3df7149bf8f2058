/*
 * Validates the CRC initial value as one hexadecimal number whose allowed width follows the CRC
 * type selected in another option of the configuration. selectValidRange writes the range into the
 * option's extra argument and sets the matching message. The overridden evaluationProcess then
 * checks the input against that range, and generateWarningMessage turns the outcome into text,
 * filling failures with the range bounds. Input containing a separator or range indicator keeps
 * the FAIL message.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.ui.common.warningmessage;

import com.velrator.cdt.managedbuild.velrator.ccrl.ui.common.Messages;
import com.velrator.cdt.managedbuild.velrator.core.VelratorCommonUtilities;
import com.velrator.cdt.managedbuild.velrator.ui.basicfieldeditor.BasicHexStringFieldEditor;

import java.text.MessageFormat;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.ui.properties.ManagedBuilderUIPlugin;

/**
 * Field editor for the following option
 * Converter->Output->CRC(-crc=...)
 */
public class ConverterCRCInitialValueStringFieldEditor extends BasicHexStringFieldEditor {

    public String computeWarningMessage() {

        // This call must come first, because generateWarningMessage and evaluationProcess both
        // read the extra argument and warning array that it writes.
        selectValidRange();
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
        // The bounds come from the range string, so "0-FFFF" gives "0" and "FFFF". The split
        // yields two parts only when the range indicator matches the "-" used in these range
        // strings.
        String[] validRange = getOption().getFieldEditorExtraArgument().split(getRangeIndicator());

        if(!evaResult.equals(VelratorCommonUtilities.EvaluationResult.PASS.toString())){
            if(evaResult.equals(VelratorCommonUtilities.EvaluationResult.PASS_MAXVALUE.toString())){
                // Index 0 is null as set by selectValidRange, so a PASS_MAXVALUE result produces
                // an empty message here.
                if(getWarningMessage()[0]!=null){
                    result = MessageFormat.format(getWarningMessage()[0], validRange[1]);
                }

            }else if(evaResult.equals(VelratorCommonUtilities.EvaluationResult.FAIL.toString())){
                // With the 32-bit Ethernet type, this fills the 8-digit message with "0" and
                // "FFFFFFFF".
                result = MessageFormat.format(getWarningMessage()[1], validRange[0], validRange[1]);
            }else{
                // Any other result string is shown as the message exactly as received.
                result = evaResult;
            }
        }

        return result;
    }

    @Override
    public String evaluationProcess() {
        String result = Messages.genericError;
        try {
            String userInpuatAsString = getStringValue();
            String[] allResult = VelratorCommonUtilities.checkHexContentValidity(userInpuatAsString,getSeparator(),getRangeIndicator(),
                    getOption().getFieldEditorExtraArgument());

            // Element 1 of the check result is stored as the updated user input, and element 0 is
            // the outcome that becomes the message.
            setUpdatedUserInput(allResult[1]);
            result = generateWarningMessage(allResult[0]);
        }catch(Exception e) {
            // Any exception leaves the generic error as the returned message.
            ManagedBuilderUIPlugin.log(e);
        }
        return result;
    }

    // The valid range depends on the selected CRC type: 32-bit Ethernet allows 8 hex digits, others 4.
    private String selectValidRange(){
        String rangeNot32ETHERNET = "0-FFFF";
        String range32ETHERNET = "0-FFFFFFFF";
        String result = "";
        try{
            IOption optionCRCType = getOptionFromConfig("com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.crc.type");
            // A missing CRC type option, or any type other than 32-bit Ethernet, selects the
            // 4-digit range.
            if(optionCRCType!=null && optionCRCType.getSelectedEnum().equals("com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.crc.type.32Ethernet")){
                result = range32ETHERNET;
                String[] warningMessage = {
                        null,
                        Messages.ccrlHexNumber8digitsStringFieldEditorOutOfRange
                        };
                setWarningMessage(warningMessage);
            }else{
                result = rangeNot32ETHERNET;
                String[] warningMessage = {
                        null,
                        Messages.ccrlHexNumber4digitsStringFieldEditorOutOfRange
                        };
                setWarningMessage(warningMessage);
            }
            getOption().setFieldEditorExtraArgument(result);
        }catch(BuildException e){
            // When reading the selected type throws, neither the range nor the message is updated,
            // so both keep whatever they held before.
            ManagedBuilderUIPlugin.log(e);
            result = Messages.genericError;
        }
        return result;
    }

}
