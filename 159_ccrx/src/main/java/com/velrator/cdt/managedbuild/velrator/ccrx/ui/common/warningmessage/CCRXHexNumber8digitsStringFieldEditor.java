/*
 * Validates an eight-digit hexadecimal option value and returns either the out-of-range warning or
 * the outcome of the inherited hex check.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.ui.common.warningmessage;

import com.velrator.cdt.managedbuild.velrator.ccrx.ui.common.Messages;
import com.velrator.cdt.managedbuild.velrator.core.VelratorCommonUtilities;
import com.velrator.cdt.managedbuild.velrator.ui.basicfieldeditor.BasicHexStringFieldEditor;

/**
 * This field editor is used for 8 digits hex number input
 */
public class CCRXHexNumber8digitsStringFieldEditor extends BasicHexStringFieldEditor
{
	@Override
	public String computeWarningMessage()
	{
		setWarningMessage(new String[] { null, Messages.ccrxHexNumber8digitsStringFieldEditorOutOfRange });

		String result = generateWarningMessage(VelratorCommonUtilities.EvaluationResult.FAIL.toString());

		// Lists and ranges are not evaluated and stay reported as out of range; a single value
		// goes to the inherited hex evaluation.
		if (!getStringValue().contains(getSeparator()) && !getStringValue().contains(getRangeIndicator()))
		{
			result = super.evaluationProcess();
		}

		return result;
	}
}
