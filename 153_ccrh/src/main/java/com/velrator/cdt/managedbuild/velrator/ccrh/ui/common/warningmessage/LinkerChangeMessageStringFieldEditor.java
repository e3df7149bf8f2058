/*
 * Checks a decimal message-level entry by placing the invalid-entry text in warning slot 1 and
 * then running the base decimal evaluation.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.ui.common.warningmessage;

import com.velrator.cdt.managedbuild.velrator.ccrh.internal.ui.Messages;
import com.velrator.cdt.managedbuild.velrator.ui.basicfieldeditor.BasicDecStringFieldEditor;

/**
 * Message Level
 */
public class LinkerChangeMessageStringFieldEditor extends BasicDecStringFieldEditor {

    public String computeWarningMessage() {
        String[] ss = new String[2];
        ss[1] = Messages.linkerChangeMessageInvalid;
        setWarningMessage(ss);
        // An empty field skips evaluation and gives no warning.
        return (!this.getStringValue().isEmpty()) ? super.evaluationProcess() : "";
    }
}
