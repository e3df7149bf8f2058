package com.velrator.cdt.managedbuild.velrator.ccrl.ui.common.warningmessage;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.ui.CCRLMBUIPluginUtils;
import com.velrator.cdt.managedbuild.velrator.ccrl.ui.common.Messages;
import com.velrator.cdt.managedbuild.velrator.core.VelratorCommonUtilities;
import com.velrator.cdt.managedbuild.velrator.ui.basicfieldeditor.BasicHexStringFieldEditor;

/**
 * This field editor verifies a single Hex range written as "start,end".
 * The comma is treated as the range indicator and the resulting range is checked
 * against the allowed boundaries; input without a comma is reported as out of range.
 */
public class CCRLHexOneRangeSeparateByCommaStringFieldEditor extends BasicHexStringFieldEditor {


    public String computeWarningMessage() {
        String[] warningMessage = {
                null,
                Messages.commonHexRangeOutOfRange
                };
        setWarningMessage(warningMessage);
        // Boundaries come from the option's extra argument, split on the same range indicator that
        // the converted input uses.
        Double[] allowBoundaries = VelratorCommonUtilities.parsingHexBoundaries(getOption().getFieldEditorExtraArgument(),getRangeIndicator());
        String result = generateWarningMessage(VelratorCommonUtilities.EvaluationResult.FAIL.toString());
        String input = getStringValue();
        // Input with no comma, including empty input, keeps the FAIL message.
        if (input.contains(",")) {
            // Every comma is replaced, so "10,20" becomes a range; more than one comma yields a
            // string with several indicators.
            String inputHexRangeString = input.replace(",", getRangeIndicator());
            try {
                VelratorCommonUtilities.EvaluationResult eveResult = VelratorCommonUtilities.checkingHexRangeIsInRange(allowBoundaries, inputHexRangeString, getRangeIndicator());
                if(eveResult!=VelratorCommonUtilities.EvaluationResult.FAIL) {
                    // Any result other than FAIL, such as PASS_MAXVALUE, clears the warning
                    // entirely.
                    result = "";
                }
            }catch (Exception e){
                CCRLMBUIPluginUtils.logException("",e);
            }
        }
        return result;
    }
}
