package com.velrator.cdt.managedbuild.velrator.ccrl.ui.common.warningmessage;

import com.velrator.cdt.managedbuild.velrator.ccrl.ui.common.Messages;
import com.velrator.cdt.managedbuild.velrator.ui.basicfieldeditor.BasicDecStringFieldEditor;

/**
 *
 * This class used to evaluate the input value
 *
 *
 */
public class SmsasmNoWarningStringFieldEditor extends BasicDecStringFieldEditor
{

    public SmsasmNoWarningStringFieldEditor()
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
        messages[1] = Messages.smsasmNoWarningInvalid;
        setWarningMessage(messages);
        // An empty field is allowed and gives no warning; only a non-empty value is evaluated.
        if(!getStringValue().isEmpty()){
            return super.evaluationProcess();
        }
        return "";
    }
}
