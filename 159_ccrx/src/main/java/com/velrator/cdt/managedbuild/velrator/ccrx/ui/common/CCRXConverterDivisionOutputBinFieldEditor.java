/*
 * Field editor for the converter's division output option that writes binary files; it binds the
 * base converter tool id and option id and supplies the file extension to the shared superclass.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.ui.common;

import com.velrator.cdt.managedbuild.velrator.ui.common.ConverterDivisionOutputFieldEditor;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;

public class CCRXConverterDivisionOutputBinFieldEditor extends ConverterDivisionOutputFieldEditor {

    public CCRXConverterDivisionOutputBinFieldEditor() {
        super("com.velrator.cdt.managedbuild.velrator.ccrx.base.converter", //$NON-NLS-1$
                "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.divisionOutputBinaryFile"); //$NON-NLS-1$

    }

    /*
     * (non-Javadoc)
     *
     * @see com.velrator.cdt.managedbuild.velrator.ui.common.
     * ConverterDivisionOutputFieldEditor#getExtension(IConfiguration)
     */
    @Override
    protected String getExtension(IConfiguration configuration) {
        // The configuration is ignored, so every configuration gets ".bin".
        return ".bin"; //$NON-NLS-1$
    }

}
