/*
 * Validates the fix-record length and alignment value as one hexadecimal number. It uses the
 * inherited evaluation and formatting, supplying only its own out-of-range message. The result
 * starts as the FAIL message.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.ui.common.warningmessage;

import com.velrator.cdt.managedbuild.velrator.ccrl.ui.common.Messages;
import com.velrator.cdt.managedbuild.velrator.core.VelratorCommonUtilities;
import com.velrator.cdt.managedbuild.velrator.ui.basicfieldeditor.BasicHexStringFieldEditor;

/**
 * This field editor is used to verify the following options:
 * Converter -> Others -> Fix Record Length and Align (-fix_length = RLA )
 */
public class ConverterFixRecordLengthAndAlignStringFieldEditor extends BasicHexStringFieldEditor {

    public String computeWarningMessage() {

        String[] warningMessage = {
                null,
                Messages.converterFixRecordLengthAndAlignOutOfRange
                };
        setWarningMessage(warningMessage);

        String result = super.generateWarningMessage(VelratorCommonUtilities.EvaluationResult.FAIL.toString());
        String input = getStringValue();
        // Input containing a separator or range indicator is not evaluated and keeps the FAIL
        // message.
        if(!input.contains(getSeparator()) && !input.contains(getRangeIndicator())) {
            result = super.evaluationProcess();
        }

        return result;
    }

}
