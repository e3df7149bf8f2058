/*
 * Validates a required decimal integer option and returns the warning text, or the outcome of the
 * inherited decimal check.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.ui.common.warningmessage;

import com.velrator.cdt.managedbuild.velrator.ccrx.ui.common.Messages;
import com.velrator.cdt.managedbuild.velrator.core.VelratorCommonUtilities;
import com.velrator.cdt.managedbuild.velrator.ui.basicfieldeditor.BasicDecStringFieldEditor;

/**
 * This field editor is used for interger number input which cannot be empty string
 */
public class CCRXNotEmptyIntergerNumberStringFieldEditor extends BasicDecStringFieldEditor
{
	@Override
	public String computeWarningMessage()
	{
		setWarningMessage(new String[] { null, Messages.ccrxSpecifyIntergerNumberOutOfRange });

		String result = generateWarningMessage(VelratorCommonUtilities.EvaluationResult.FAIL.name());

		// Empty input also keeps the FAIL message, so a blank field is reported instead of
		// passing; lists and ranges are reported the same way.
		if (!getStringValue().isEmpty() && !getStringValue().contains(getSeparator()) && !getStringValue().contains(getRangeIndicator()))
		{
			result = super.evaluationProcess();
		}

		return result;
	}
}
