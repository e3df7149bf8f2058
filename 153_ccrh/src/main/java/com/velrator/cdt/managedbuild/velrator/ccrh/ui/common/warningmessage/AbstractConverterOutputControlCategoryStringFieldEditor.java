package com.velrator.cdt.managedbuild.velrator.ccrh.ui.common.warningmessage;

import com.velrator.cdt.managedbuild.velrator.core.VelratorCommonUtilities;
import com.velrator.cdt.managedbuild.velrator.ui.basicfieldeditor.BasicHexStringFieldEditor;

/**
 * Base field editor for checking a hexadecimal value, with the warning message supplied by subclasses.
 */
abstract public class AbstractConverterOutputControlCategoryStringFieldEditor extends BasicHexStringFieldEditor {
  @Override
  public String computeWarningMessage() {
    // Only index 1 is filled; the base class reads the message for a failed check from that slot.
    String[] warnings = new String[2];
    warnings[1] = getWarningMesssge();
    setWarningMessage(warnings);
    
    // The result starts as the failure message, so any input holding a separator or range
    // indicator is rejected without further checks.
    String result = generateWarningMessage(VelratorCommonUtilities.EvaluationResult.FAIL.toString());
    
    // Only a single plain value goes through the range evaluation.
    if (!getStringValue().contains(getSeparator()) && !getStringValue().contains(getRangeIndicator())) {
      result = evaluationProcess();
    }
    return result;
  }
  
  /**
   * Gets warning message.
   *
   * @return warning message
   */
  abstract protected String getWarningMesssge();
}
