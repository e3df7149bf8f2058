/*
 * Differs from its converter output-control base only in the out-of-range warning text it returns.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.ui.common.warningmessage;

import com.velrator.cdt.managedbuild.velrator.ccrh.internal.ui.Messages;

/**
 * String Field Editor for space value
 */
public class ConverterSpaceValueStringFieldEditor extends AbstractConverterOutputControlCategoryStringFieldEditor {

    @Override
    protected String getWarningMesssge() {
    
        return Messages.converterSpaceValueStringFieldEditorOutOfRange;
    }
}
