/*
 * Validates a decimal option value. It registers the out-of-range text at index 1 of the warning
 * array and then sends any non-empty input to the inherited evaluation. Empty input returns no
 * warning and is not evaluated.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.ui.common.warningmessage;

import com.velrator.cdt.managedbuild.velrator.ccrl.ui.common.Messages;
import com.velrator.cdt.managedbuild.velrator.ui.basicfieldeditor.BasicDecStringFieldEditor;

public class CCRLDecNumRangeStringFieldEditor extends BasicDecStringFieldEditor{



    public String computeWarningMessage() {
        String[] warningMessage = {
                null,
                Messages.commonNoWarningNumOutOfRange
                };
        setWarningMessage(warningMessage);

        String result = "";
        String input = getStringValue();
        if(!input.isEmpty()) {
            result = super.evaluationProcess();
        }


        return result;
    }

}
