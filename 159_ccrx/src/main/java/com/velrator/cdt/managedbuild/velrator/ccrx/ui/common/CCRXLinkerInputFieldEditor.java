/*
 * Binds the shared linker input file list editor to this toolchain's base linker tool id and its
 * input file option id.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.ui.common;

import com.velrator.cdt.managedbuild.velrator.ui.common.LinkerInputFileListControlFieldEditor;

public class CCRXLinkerInputFieldEditor extends LinkerInputFileListControlFieldEditor {

    public CCRXLinkerInputFieldEditor() {
        super("com.velrator.cdt.managedbuild.velrator.ccrx.base.linker", //$NON-NLS-1$
                "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.inputFile"); //$NON-NLS-1$

    }

}
