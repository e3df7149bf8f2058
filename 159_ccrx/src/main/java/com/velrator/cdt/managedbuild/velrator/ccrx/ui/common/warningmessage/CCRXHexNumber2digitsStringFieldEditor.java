/*
 * Validates a two-digit hexadecimal option value and returns the warning to show, or an empty
 * string when the value passes.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.ui.common.warningmessage;

import com.velrator.cdt.managedbuild.velrator.ccrx.ui.common.Messages;
import com.velrator.cdt.managedbuild.velrator.core.VelratorCommonUtilities;
import com.velrator.cdt.managedbuild.velrator.ui.basicfieldeditor.BasicHexStringFieldEditor;

/**
 * This field editor is used for 2 digits hex number input
 */
public class CCRXHexNumber2digitsStringFieldEditor extends BasicHexStringFieldEditor
{
	@Override
	public String computeWarningMessage()
	{
		setWarningMessage(new String[] { null, Messages.ccrxHexNumber2digitsStringFieldEditorOutOfRange });

		String result = generateWarningMessage(VelratorCommonUtilities.EvaluationResult.FAIL.toString());

		// Input that holds the separator or the range indicator is a list or a range, and it keeps
		// the FAIL message; only a single value reaches the inherited hex evaluation.
		if (!getStringValue().contains(getSeparator()) && !getStringValue().contains(getRangeIndicator()))
		{
			result = super.evaluationProcess();
		}

		return result;
	}
}
