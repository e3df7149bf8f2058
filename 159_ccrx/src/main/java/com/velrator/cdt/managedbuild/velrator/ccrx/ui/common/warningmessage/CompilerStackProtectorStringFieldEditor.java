/*
 * Validates the stack protector setting as a single decimal value and returns either the
 * out-of-range warning or the outcome of the inherited decimal check.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.ui.common.warningmessage;

import com.velrator.cdt.managedbuild.velrator.ccrx.ui.common.Messages;
import com.velrator.cdt.managedbuild.velrator.core.VelratorCommonUtilities;
import com.velrator.cdt.managedbuild.velrator.ui.basicfieldeditor.BasicDecStringFieldEditor;

/**
 * This field editor is used for Stack Protector value input
 */
public class CompilerStackProtectorStringFieldEditor extends BasicDecStringFieldEditor
{
	@Override
	public String computeWarningMessage()
	{
		setWarningMessage(new String[] { null, Messages.compilerStackProtectorOutOfRange });

		String result = super.generateWarningMessage(VelratorCommonUtilities.EvaluationResult.FAIL.toString());

		String input = getStringValue();
		// A list or a range keeps the FAIL message set just above; only a plain value goes to the
		// inherited decimal evaluation.
		if (!input.contains(getSeparator()) && !input.contains(getRangeIndicator()))
		{
			result = super.evaluationProcess();
		}

		return result;
	}
}
