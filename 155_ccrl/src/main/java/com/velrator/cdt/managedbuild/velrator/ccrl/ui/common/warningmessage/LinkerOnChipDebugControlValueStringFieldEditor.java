/*
 * Validates the on-chip debug control value field. It installs an out-of-range message and starts
 * from the base FAIL warning. It runs the base evaluation only when the input contains neither the
 * separator nor the range indicator.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.ui.common.warningmessage;

import com.velrator.cdt.managedbuild.velrator.ccrl.ui.common.Messages;
import com.velrator.cdt.managedbuild.velrator.core.VelratorCommonUtilities;
import com.velrator.cdt.managedbuild.velrator.ui.basicfieldeditor.BasicHexStringFieldEditor;

/**
*
* This class used to evaluate the input value of onChipDebugControlValue
*
*
*/
public class LinkerOnChipDebugControlValueStringFieldEditor extends BasicHexStringFieldEditor
{

    public LinkerOnChipDebugControlValueStringFieldEditor()
    {
        super();
    }

    @Override
    public String computeWarningMessage()
    {
        String[] messages = new String[2];
        messages[1] = Messages.linkerOnChipDebugControlValueOutOfRange;
        setWarningMessage(messages);
        // This default is the result whenever the input is shaped like a list or a range.
        String warnMsg = super.generateWarningMessage(VelratorCommonUtilities.EvaluationResult.FAIL.toString());
        String value = getStringValue();
        if (!value.contains(getSeparator()) 
                && !value.contains(getRangeIndicator())) {
            warnMsg = super.evaluationProcess();
        }
        return warnMsg;
    }
}
