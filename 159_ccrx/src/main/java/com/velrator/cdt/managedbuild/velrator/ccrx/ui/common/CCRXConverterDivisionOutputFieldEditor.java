/*
 * Field editor for the converter's division output option; it binds the base converter tool id and
 * option id for the shared superclass, which asks this class for the output file extension.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.ui.common;

import com.velrator.cdt.managedbuild.velrator.ui.common.ConverterDivisionOutputFieldEditor;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;

public class CCRXConverterDivisionOutputFieldEditor extends ConverterDivisionOutputFieldEditor {
    public CCRXConverterDivisionOutputFieldEditor() {
        super("com.velrator.cdt.managedbuild.velrator.ccrx.base.converter", //$NON-NLS-1$
                "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.divisionOutput"); //$NON-NLS-1$
    }

    /*
     * (non-Javadoc)
     *
     * @see com.velrator.cdt.managedbuild.velrator.ui.common.
     * ConverterDivisionOutputFieldEditor#getExtension(IConfiguration)
     */
    @Override
    protected String getExtension(IConfiguration configuration) {
        // The extension is ".mot" whatever configuration is passed in.
        return ".mot"; //$NON-NLS-1$
    }

}
