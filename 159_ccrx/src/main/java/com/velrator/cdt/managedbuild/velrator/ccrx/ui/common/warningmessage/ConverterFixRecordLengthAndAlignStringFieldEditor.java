/*
 * Builds the warning for a hex string field that holds a fix record length and alignment value. It
 * installs the out-of-range message and starts from the warning generated for a FAIL result. It
 * runs the inherited evaluation only when the text has neither a separator nor a range indicator,
 * so lists and ranges keep the FAIL warning.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.ui.common.warningmessage;

import com.velrator.cdt.managedbuild.velrator.ccrx.ui.common.Messages;
import com.velrator.cdt.managedbuild.velrator.core.VelratorCommonUtilities;
import com.velrator.cdt.managedbuild.velrator.ui.basicfieldeditor.BasicHexStringFieldEditor;

public class ConverterFixRecordLengthAndAlignStringFieldEditor extends BasicHexStringFieldEditor {
    
    @Override
    public String computeWarningMessage() {
    	String[] array = new String[2];
    	array[1] = Messages.converterFixRecordLengthAndAlignOutOfRange ;
    	setWarningMessage(array);
      String ret = super.generateWarningMessage(VelratorCommonUtilities.EvaluationResult.FAIL.toString());
      String text = getStringValue();
      if(!(text.contains(getSeparator()) || text.contains(getRangeIndicator()))) {
    	  ret = super.evaluationProcess();
      }

      return ret;
    }
}
