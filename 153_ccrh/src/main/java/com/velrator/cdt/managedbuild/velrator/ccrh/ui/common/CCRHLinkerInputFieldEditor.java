package com.velrator.cdt.managedbuild.velrator.ccrh.ui.common;

import com.velrator.cdt.managedbuild.velrator.ui.common.LinkerInputFileListControlFieldEditor;

/**
 * This class defines a field editor for the -input option.
 */
public class CCRHLinkerInputFieldEditor extends LinkerInputFileListControlFieldEditor {

  /**
   * Construct a field editor for linker input files
   */
  public CCRHLinkerInputFieldEditor() {
    // The first id names the linker tool and the second the option whose file list this editor
    // edits; both must match the ids in the toolchain definition.
    super("com.velrator.cdt.managedbuild.velrator.ccrh.base.linker", //$NON-NLS-1$
      "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.inputFile"); //$NON-NLS-1$
  }

}
