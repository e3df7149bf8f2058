package com.velrator.cdt.managedbuild.velrator.ccrl.ui.common;

import com.velrator.cdt.managedbuild.velrator.ui.common.ConverterDivisionOutputFieldEditor;

/**
 * Field editor for "Divide Into Output Files" option under "Converter >
 * General"
 */
public class CCRLConverterDivisionOutputFieldEditor extends ConverterDivisionOutputFieldEditor {

    /**
     * Constructor
     */
    public CCRLConverterDivisionOutputFieldEditor() {
        // The tool id and the option id select the divide-into-output-files option of the CCRL
        // converter.
        super("com.velrator.cdt.managedbuild.velrator.ccrl.base.converter", //$NON-NLS-1$
                "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.divisionOutput"); //$NON-NLS-1$
    }

}
