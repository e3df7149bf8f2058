/*
 * Binds the CCRL linker's input file option to the shared linker input file list editor.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.ui.common;

import com.velrator.cdt.managedbuild.velrator.ui.common.LinkerInputFileListControlFieldEditor;

/**
 * CCRL Linker Input file control list
 *
 */
public class CCRLLinkerInputFieldEditor extends LinkerInputFileListControlFieldEditor {

    public CCRLLinkerInputFieldEditor() {
        // Tool id and option id handed to the base editor.
        super("com.velrator.cdt.managedbuild.velrator.ccrl.base.linker", //$NON-NLS-1$
                "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.inputFile"); //$NON-NLS-1$
    }
}
