/*
 * Checks that a hexadecimal option holds a single value within its allowed range and uses the
 * 8-digit out-of-range text as the failure message. The result starts as the FAIL message and is
 * replaced only when the input is evaluated.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.ui.common.warningmessage;

import com.velrator.cdt.managedbuild.velrator.ccrl.ui.common.Messages;
import com.velrator.cdt.managedbuild.velrator.core.VelratorCommonUtilities;
import com.velrator.cdt.managedbuild.velrator.ui.basicfieldeditor.BasicHexStringFieldEditor;

public class CCRLHexNumber8digitsStringFieldEditor extends BasicHexStringFieldEditor{


    public String computeWarningMessage() {
        String[] warningMessage = {
                null,
                Messages.ccrlHexNumber8digitsStringFieldEditorOutOfRange
                };
        setWarningMessage(warningMessage);

        String result = generateWarningMessage(VelratorCommonUtilities.EvaluationResult.FAIL.toString());
        String input = getStringValue();
        // A separator or range indicator means a list or range was typed, so the FAIL message
        // stays. Empty input is still passed to evaluation.
        if(!input.contains(getSeparator()) && !input.contains(getRangeIndicator())) {
            result = super.evaluationProcess();
        }

        return result;
    }


}
