package com.velrator.cdt.managedbuild.velrator.ccrh.ui.common.warningmessage;

import com.velrator.cdt.managedbuild.velrator.ccrh.internal.ui.Messages;

/**
 * String Field Editor for Fix Record length & Align
 */
public class ConverterFixRecordLengthAndAlignStringFieldEditor extends AbstractConverterOutputControlCategoryStringFieldEditor{

    /**
     * @return warning message for converter Fix Record length & Align
     */
    @Override
    protected String getWarningMesssge() {
        // This text is the only thing that sets this editor apart from its base class.
        return Messages.converterFixRecordLengthAndAlignOutOfRange;
    }
}
