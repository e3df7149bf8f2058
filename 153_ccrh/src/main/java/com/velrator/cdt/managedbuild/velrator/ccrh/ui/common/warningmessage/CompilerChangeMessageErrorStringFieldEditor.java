/*
 * Validates a decimal option value with the compiler error-format message, and reports nothing for
 * an empty value.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.ui.common.warningmessage;

import com.velrator.cdt.managedbuild.velrator.ccrh.internal.ui.Messages;
import com.velrator.cdt.managedbuild.velrator.ui.basicfieldeditor.BasicDecStringFieldEditor;

/**
 * Field editor for checking value of the compiler change message (error) option.
 */
public class CompilerChangeMessageErrorStringFieldEditor extends BasicDecStringFieldEditor {

  @Override
  public String computeWarningMessage() {
    String[] warnings = new String[2];
    warnings[1] = Messages.compilerMessageErrorFormat;
    setWarningMessage(warnings);

    // An empty value skips evaluation and returns no warning.
    if(!getStringValue().isEmpty()) {
      return super.evaluationProcess();
    }
    return ""; //$NON-NLS-1$
  }

}
