package com.velrator.cdt.managedbuild.velrator.ccrl.ui.common.warningmessage;

import com.velrator.cdt.managedbuild.velrator.ccrl.ui.common.Messages;
import com.velrator.cdt.managedbuild.velrator.ui.basicfieldeditor.BasicHexStringFieldEditor;

/**
 *
 * This class used to evaluate the input value of the linker RRM value
 *
 *
 */
public class LinkerRRMValueStringFieldEditor extends BasicHexStringFieldEditor {

    @Override
    public String computeWarningMessage() {
        // Only slot 1 is filled, so a value at the maximum produces no message of its own.
        String[] messages = new String[2];
        messages[1] = Messages.LinkerRRMValueOutOfRange;
        setWarningMessage(messages);
        // Unlike the sibling editors, separators and range indicators are not screened here first;
        // the base evaluation decides everything.
        return super.evaluationProcess();
    }

}
