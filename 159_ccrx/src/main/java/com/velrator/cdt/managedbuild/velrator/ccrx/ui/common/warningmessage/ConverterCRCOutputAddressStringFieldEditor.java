/*
 * Checks a CRC output address as a single hexadecimal value within the range held in the option's
 * field-editor extra argument, which this editor reads but never writes. Lists and ranges keep the
 * eight-digit out-of-range message, and single values go through checkHexContentValidity.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.ui.common.warningmessage;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.ui.CCRXMBUIPluginUtils;
import com.velrator.cdt.managedbuild.velrator.ccrx.ui.common.Messages;
import com.velrator.cdt.managedbuild.velrator.core.VelratorCommonUtilities;
import com.velrator.cdt.managedbuild.velrator.ui.basicfieldeditor.BasicHexStringFieldEditor;

import java.text.MessageFormat;

/**
 * This field editor is used to input CRC address value
 * to do a hexadecimal evaluation
 */
public class ConverterCRCOutputAddressStringFieldEditor extends BasicHexStringFieldEditor
{
	@Override
	public String computeWarningMessage()
	{
		setWarningMessage(new String[] { null, Messages.ccrxHexNumber8digitsStringFieldEditorOutOfRange });

		String result = generateWarningMessage(VelratorCommonUtilities.EvaluationResult.FAIL.toString());

		String input = getStringValue();
		if (!input.contains(getSeparator()) && !input.contains(getRangeIndicator()))
		{
			result = evaluationProcess();
		}

		return result;
	}

	@Override
	public String generateWarningMessage(String evaResult)
	{
		String result = "";
		// validRange[0] and validRange[1] are the minimum and maximum that fill the message
		// placeholders, so the extra argument is expected to contain the range indicator.
		String[] validRange = getOption().getFieldEditorExtraArgument().split(getRangeIndicator());

		if (!evaResult.equals(VelratorCommonUtilities.EvaluationResult.PASS.toString()))
		{
			if (evaResult.equals(VelratorCommonUtilities.EvaluationResult.PASS_MAXVALUE.toString()))
			{
				// Index 0 is set to null in computeWarningMessage, so a PASS_MAXVALUE result
				// produces no warning here.
				if (getWarningMessage()[0] != null)
				{
					result = MessageFormat.format(getWarningMessage()[0], validRange[1]);
				}
			}
			else if (evaResult.equals(VelratorCommonUtilities.EvaluationResult.FAIL.toString()))
			{
				result = MessageFormat.format(getWarningMessage()[1], validRange[0], validRange[1]);
			}
			else
			{
				result = evaResult;
			}
		}

		return result;
	}

	@Override
	public String evaluationProcess()
	{
		// Starts empty, so an exception during the check is logged and returns no warning.
		String result = "";
		try
		{
			String userInpuatAsString = getStringValue();
			String[] allResult = VelratorCommonUtilities.checkHexContentValidity(userInpuatAsString, getSeparator(), getRangeIndicator(),
					getOption().getFieldEditorExtraArgument());
			// Stores the input as rewritten by the check.
			setUpdatedUserInput(allResult[1]);
			result = generateWarningMessage(allResult[0]);
		}
		catch (Exception e)
		{
			CCRXMBUIPluginUtils.logException("Error during evaluation process output address value for CRC code", e);
		}
		return result;
	}
}
