/*
 * Validates the user option byte field. It installs an out-of-range message and starts from the
 * base FAIL warning. It replaces that warning with the base evaluation result only when the input
 * contains neither the separator nor the range indicator.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.ui.common.warningmessage;

import com.velrator.cdt.managedbuild.velrator.ccrl.ui.common.Messages;
import com.velrator.cdt.managedbuild.velrator.core.VelratorCommonUtilities;
import com.velrator.cdt.managedbuild.velrator.ui.basicfieldeditor.BasicHexStringFieldEditor;

/**
 *
 * This class used to evaluate the input value
 *
 *
 */
public class LinkerUserOptionByteValueStringFieldEditor extends BasicHexStringFieldEditor
{

    public LinkerUserOptionByteValueStringFieldEditor()
    {
        super();
    }

    /**
     * This method use for setting the warning string
     * 
     * @return String
     */
    @Override
    public String computeWarningMessage()
    {
        String[] messages = new String[2];
        messages[1] = Messages.linkerUserOptionByteValueOutOfRange;
        setWarningMessage(messages);
        // This is kept as the result for input shaped like a list or a range.
        String warningMessage = super.generateWarningMessage(VelratorCommonUtilities.EvaluationResult.FAIL.toString());
        String value = getStringValue();
        if (!value.contains(getSeparator()) 
                && !value.contains(getRangeIndicator())) {
            warningMessage = super.evaluationProcess();
        }
        return warningMessage;

    }
}
