package com.velrator.cdt.managedbuild.velrator.ccrl.ui.common.warningmessage;

import com.velrator.cdt.managedbuild.velrator.ccrl.ui.common.Messages;
import com.velrator.cdt.managedbuild.velrator.core.VelratorCommonUtilities;
import com.velrator.cdt.managedbuild.velrator.ui.basicfieldeditor.BasicDecStringFieldEditor;

/**
 * This field editor is used to verify the following options:
 * Compiler -> ( C90 ) Optimize -> Maximum increasing rate of inline expansion(Ixxx)
 * Compiler -> ( C99 ) Optimize -> Maximum increasing rate of inline expansion(Ixxx)
 * Compiler -> ( C ) Optimize -> Maximum increasing rate of inline expansion(Ixxx)
 */
public class CompilerMaxIncreasingRateStringFieldEditor extends BasicDecStringFieldEditor{


    public String computeWarningMessage() {
        String[] warningMessage = {
                null,
                Messages.compilerMaxIncreasingRateOfInlineExpansionOutOfRange
                };
        setWarningMessage(warningMessage);

        // The FAIL message is the default, so input holding a separator or range indicator is
        // rejected without evaluation.
        String result = super.generateWarningMessage(VelratorCommonUtilities.EvaluationResult.FAIL.toString());
        String input = getStringValue();
        if(!input.contains(getSeparator()) && !input.contains(getRangeIndicator())) {
            result = super.evaluationProcess();
        }

        return result;
    }

}
