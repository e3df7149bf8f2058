/*
 * Accepts the debug monitor setting only as an empty string or as two hexadecimal numbers joined
 * by "-", with the first strictly smaller than the second. Every other input keeps the preset
 * out-of-range message. The range check is done here rather than through the inherited evaluation.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.ui.common.warningmessage;

import com.velrator.cdt.managedbuild.velrator.ccrl.ui.common.Messages;
import com.velrator.cdt.managedbuild.velrator.core.VelratorCommonUtilities;
import com.velrator.cdt.managedbuild.velrator.ui.basicfieldeditor.BasicHexStringFieldEditor;

/**
* Link Option: Control -> Debug monitor
*/
public class LinkerDebugMonitorValueStringFieldEditor extends BasicHexStringFieldEditor {



    public String computeWarningMessage() {

        String[] warningMessage = {
                null,
                Messages.linkerDebugMonitorValueOutOfRange
                };
        setWarningMessage(warningMessage);

        String result = generateWarningMessage(VelratorCommonUtilities.EvaluationResult.FAIL.toString());
        String input = getStringValue();
        if(input.contains("-")) {
            String[] compareValue = input.split("-");
            // Exactly two parts are required, so both "100-200-300" and "100-" fail.
            if(compareValue.length==2) {
                Double[] compareValueAsNumber = {VelratorCommonUtilities.convertHexOriginStringToDouble(compareValue[0]),VelratorCommonUtilities.convertHexOriginStringToDouble(compareValue[1])};
                if(compareValueAsNumber[0]!=null && compareValueAsNumber[1]!=null) {
                    // For "100-1FF", 256 is below 511 and passes. Equal or reversed bounds, or
                    // either side failing to convert, leave the FAIL message.
                    if(compareValueAsNumber[0]<compareValueAsNumber[1]) {
                        result = generateWarningMessage(VelratorCommonUtilities.EvaluationResult.PASS.toString());
                    }
                }
            }

        } else {
            // A single value without "-" fails unless the field is empty.
            if(input.isEmpty()) {
                result = generateWarningMessage(VelratorCommonUtilities.EvaluationResult.PASS.toString());
            }
        }

        return result;
    }

}
