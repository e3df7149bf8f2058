/*
 * Validates a base address as a single hexadecimal value and returns either the out-of-range
 * warning or the outcome of the inherited hex check.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.ui.common.warningmessage;

import com.velrator.cdt.managedbuild.velrator.ccrx.ui.common.Messages;
import com.velrator.cdt.managedbuild.velrator.core.VelratorCommonUtilities;
import com.velrator.cdt.managedbuild.velrator.ui.basicfieldeditor.BasicHexStringFieldEditor;

/**
 * This field editor is used for Base Address value input
 */
public class CommonBaseAddressValueStringFieldEditor extends BasicHexStringFieldEditor
{
	@Override
	public String computeWarningMessage()
	{
		setWarningMessage(new String[] { null, Messages.commonBaseAddressValueOutOfRange });

		String result = generateWarningMessage(VelratorCommonUtilities.EvaluationResult.FAIL.toString());

		String value = getStringValue();
		// The value is read once and tested for the separator and the range indicator; only a
		// single value is evaluated, and anything else keeps the FAIL message.
		if (!value.contains(getSeparator()) && !value.contains(getRangeIndicator()))
		{
			result = super.evaluationProcess();
		}

		return result;
	}
}
