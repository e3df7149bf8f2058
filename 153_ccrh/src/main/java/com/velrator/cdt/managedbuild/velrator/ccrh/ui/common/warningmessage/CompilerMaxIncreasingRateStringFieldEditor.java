package com.velrator.cdt.managedbuild.velrator.ccrh.ui.common.warningmessage;

import com.velrator.cdt.managedbuild.velrator.ccrh.internal.ui.Messages;
import com.velrator.cdt.managedbuild.velrator.core.VelratorCommonUtilities;
import com.velrator.cdt.managedbuild.velrator.ui.basicfieldeditor.BasicDecStringFieldEditor;

/**
 * Field editor for checking value of the maximum increasing rate of inline expansion option.
 */
public class CompilerMaxIncreasingRateStringFieldEditor extends BasicDecStringFieldEditor {

  @Override
  public String computeWarningMessage() {
    String[] warnings = new String[2];
    warnings[1] = Messages.compilerMaxIncreasingRateOfInlineExpansionOutOfRange;
    setWarningMessage(warnings);
    String result = super.generateWarningMessage(VelratorCommonUtilities.EvaluationResult.FAIL.toString());

    // Evaluate only a single value without separator or range indicator
    final String input = getStringValue();
    if(!input.contains(getSeparator()) && !input.contains(getRangeIndicator())) {
      result = super.evaluationProcess();
    }
    return result;
  }

}
