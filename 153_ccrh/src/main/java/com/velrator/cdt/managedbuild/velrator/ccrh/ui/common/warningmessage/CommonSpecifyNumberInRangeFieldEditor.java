/*
 * Validates one decimal number and reports the common in-range message. A value containing the
 * separator or range indicator keeps the preset FAIL message, so lists and ranges are rejected
 * without being evaluated.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.ui.common.warningmessage;

import com.velrator.cdt.managedbuild.velrator.ccrh.internal.ui.Messages;
import com.velrator.cdt.managedbuild.velrator.core.VelratorCommonUtilities;
import com.velrator.cdt.managedbuild.velrator.ui.basicfieldeditor.BasicDecStringFieldEditor;

/**
 * Field editor for checking that a specified number is in range.
 */
public class CommonSpecifyNumberInRangeFieldEditor extends BasicDecStringFieldEditor {

  @Override
  public String computeWarningMessage() {
    // Only slot 1 is filled; slot 0 is left null.
    String[] warnings = new String[2];
    warnings[1] = Messages.commonSpecifyNumberInRange;
    setWarningMessage(warnings);
    String result = super.generateWarningMessage(VelratorCommonUtilities.EvaluationResult.FAIL.toString());

    final String input = getStringValue();
    // For example, a value holding a range indicator skips evaluation and returns the FAIL message
    // built above.
    if(!input.contains(getSeparator()) && !input.contains(getRangeIndicator())) {
      result = super.evaluationProcess();
    }
    return result;
  }

}
