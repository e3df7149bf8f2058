/*
 * Checks the CRC initial value against a range that depends on the selected CRC type.
 * computeWarningMessage first calls selectValidRange, which stores the range in the option's
 * field-editor extra argument and installs the matching message; generateWarningMessage and
 * evaluationProcess then read that argument, so this order of calls matters. Single values go
 * through checkHexContentValidity, while lists and ranges keep the FAIL message.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.ui.common.warningmessage;

import com.velrator.cdt.managedbuild.velrator.ccrx.ui.common.Messages;
import com.velrator.cdt.managedbuild.velrator.core.VelratorCommonUtilities;
import com.velrator.cdt.managedbuild.velrator.ui.basicfieldeditor.BasicHexStringFieldEditor;

import java.text.MessageFormat;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.ui.properties.ManagedBuilderUIPlugin;

/**
 * This field editor is used to input CRC Initial Value
 * to do a hexadecimal evaluation
 */
public class ConverterCRCInitialValueStringFieldEditor extends BasicHexStringFieldEditor
{
	@Override
	public String computeWarningMessage()
	{
		selectValidRange();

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
		// The stored range, such as 0-FFFF, is split on the range indicator into a minimum and a
		// maximum; if the indicator is the hyphen used in those literals, validRange becomes {0,
		// FFFF}.
		String[] validRange = getOption().getFieldEditorExtraArgument().split(getRangeIndicator());

		if (!evaResult.equals(VelratorCommonUtilities.EvaluationResult.PASS.toString()))
		{
			if (evaResult.equals(VelratorCommonUtilities.EvaluationResult.PASS_MAXVALUE.toString()))
			{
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
				// Any other result is taken as message text and shown unchanged.
				result = evaResult;
			}
		}

		return result;
	}

	@Override
	public String evaluationProcess()
	{
		String result = Messages.genericError;
		try
		{
			String userInpuatAsString = getStringValue();
			String[] allResult = VelratorCommonUtilities.checkHexContentValidity(userInpuatAsString, getSeparator(), getRangeIndicator(),
					getOption().getFieldEditorExtraArgument());
			// Element 1 is the input as rewritten by the check and is stored through
			// setUpdatedUserInput; element 0 is the evaluation result, which is turned into the
			// message.
			setUpdatedUserInput(allResult[1]);
			result = generateWarningMessage(allResult[0]);
		}
		catch (Exception e)
		{
			ManagedBuilderUIPlugin.log(e);
		}
		return result;
	}


	/**
	 *
	 * Set Valid Range
	 * @return String valid range
	 */
	private String selectValidRange()
	{
		final String rangeNot32ETHERNET = "0-FFFF";
		final String range32ETHERNET = "0-FFFFFFFF";
		String result = "";

		try
		{
			IOption optionCRCType = getOptionFromConfig("com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.crcType");
			// When the CRC type option is missing, the code falls through to the 0-FFFF range;
			// only the 32Ethernet choice widens the range to eight hex digits.
			if (optionCRCType != null && optionCRCType.getSelectedEnum().equals("com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.crcType.32Ethernet"))
			{
				result = range32ETHERNET;
				setWarningMessage(new String[] { null, Messages.ccrxHexNumber8digitsStringFieldEditorOutOfRange });
			}
			else
			{
				result = rangeNot32ETHERNET;
				setWarningMessage(new String[] { null, Messages.ccrxHexNumber4digitsStringFieldEditorOutOfRange });
			}
			getOption().setFieldEditorExtraArgument(result);
		}
		catch (BuildException e)
		{
			// On this path the extra argument is not rewritten, so the range stored last stays in
			// effect.
			ManagedBuilderUIPlugin.log(e);
			result = Messages.genericError;
		}

		return result;
	}
}
