/*
 * Validates a hex option value and formats its warnings with bounds taken from the option's extra
 * argument, in place of the base formatting. computeWarningMessage installs only the out-of-range
 * text. It runs the base evaluation only for input without the separator or the range indicator.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.ui.common.warningmessage;

import com.velrator.cdt.managedbuild.velrator.ccrl.ui.common.Messages;
import com.velrator.cdt.managedbuild.velrator.core.VelratorCommonUtilities;
import com.velrator.cdt.managedbuild.velrator.ui.basicfieldeditor.BasicHexStringFieldEditor;

import java.text.MessageFormat;

public class LinkerSecurityOptByteValueStringFieldEditor extends BasicHexStringFieldEditor
{
    
    public LinkerSecurityOptByteValueStringFieldEditor()
    {
        super();
    }

    @Override
    public String computeWarningMessage()
    {
        String[] messages = new String[2];
        messages[1] = Messages.ccrlHexNumber2digitsStringFieldEditorOutOfRange;
        setWarningMessage(messages);
        String warnMsg = generateWarningMessage(VelratorCommonUtilities.EvaluationResult.FAIL.toString());
        String value = getStringValue();
        if (!value.contains(getSeparator()) 
                && !value.contains(getRangeIndicator())) {
            warnMsg = evaluationProcess();
        }
        return warnMsg;
    }

    @Override
    public String generateWarningMessage(final String evaResult)
    {
        String warnMessage = "";
        // The extra argument must contain the range indicator, which split treats as a regex, so
        // that both parts exist. The first and second parts fill the FAIL placeholders.
        String[] argument = this.getOption().getFieldEditorExtraArgument().split(this.getRangeIndicator());
        if (!evaResult.equals(VelratorCommonUtilities.EvaluationResult.PASS.toString())) {
            if (evaResult.equals(VelratorCommonUtilities.EvaluationResult.PASS_MAXVALUE.toString())) {
                // computeWarningMessage never sets slot 0, so PASS_MAXVALUE yields an empty string
                // here.
                if (this.getWarningMessage()[0] != null) {
                    warnMessage = MessageFormat.format(this.getWarningMessage()[0], argument[1]);
                }
            } else if (evaResult.equals(VelratorCommonUtilities.EvaluationResult.FAIL.toString())) {
                warnMessage = MessageFormat.format(this.getWarningMessage()[1], argument[0], argument[1]);
            } else {
                // Any other result is already message text and is returned unchanged.
                warnMessage = evaResult;
            }
        }

        return warnMessage;
    }
}
