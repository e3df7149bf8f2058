package com.velrator.cdt.managedbuild.velrator.ccrx.ui.common.warningmessage;

import com.velrator.cdt.managedbuild.velrator.ccrx.ui.common.Messages;
import com.velrator.cdt.managedbuild.velrator.ui.basicfieldeditor.BasicDecStringFieldEditor;

/**
 * This field editor is used for the number of a warning to suppress
 */
public class CCRXNoWarningNumStringFieldEditor extends BasicDecStringFieldEditor
{
	@Override
	public String computeWarningMessage()
	{
		// Unlike the sibling editors, this one does not reject separators or ranges itself; the
		// inherited evaluation decides.
		setWarningMessage(new String[] { null, Messages.commonNoWarningNumOutOfRange });

		/**
		 * Checking the input is numeric and within the valid range
		 */
		return super.evaluationProcess();
	}
}
