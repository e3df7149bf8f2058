/*
 * Binds the generic CRC operation list field editor to the CCRH converter tool and its crcFormat
 * option, and supplies the CCRH list control whose add dialog edits each entry.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.ui.common.warningmessage;

import com.velrator.cdt.managedbuild.velrator.ui.common.AbstractConverterCRCOperationListCtrlFieldEditor;
import com.velrator.cdt.managedbuild.velrator.ui.common.AbstractCustomOptionListControl;

import org.eclipse.swt.widgets.Composite;

/**
 * CustomStringListFieldEditor for "-crc" option in "Convert" page.
 */
public class CCRHConverterCRCOptionFieldEditor extends AbstractConverterCRCOperationListCtrlFieldEditor {
  /**
   * Construct a field editor for -crc option.
   */
  public CCRHConverterCRCOptionFieldEditor() {
    // These ids name the tool and the option that the base editor reads and writes.
    super("com.velrator.cdt.managedbuild.velrator.ccrh.base.converter", //$NON-NLS-1$
      "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.crcFormat"); //$NON-NLS-1$
  }

  @Override
  protected AbstractCustomOptionListControl getControlList(Composite parent, String compTitle) {
    // Each call creates a fresh control, and with it a fresh CRC model.
    return new CCRHVelratorCRCOptionListControl(parent, compTitle);
  }
}
