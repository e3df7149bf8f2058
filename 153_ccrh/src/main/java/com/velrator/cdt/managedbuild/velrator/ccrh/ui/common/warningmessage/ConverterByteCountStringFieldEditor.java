package com.velrator.cdt.managedbuild.velrator.ccrh.ui.common.warningmessage;

import com.velrator.cdt.managedbuild.velrator.ccrh.internal.ui.Messages;

/**
 * Field editor for checking value of the converter byte count option.
 */
public class ConverterByteCountStringFieldEditor extends AbstractConverterOutputControlCategoryStringFieldEditor {
  @Override
  protected String getWarningMesssge() {
    // The only difference from the base editor is the message returned for a byte count that is
    // out of range.
    return Messages.converterByteCountStringFieldEditorOutOfRange;
  }
}
