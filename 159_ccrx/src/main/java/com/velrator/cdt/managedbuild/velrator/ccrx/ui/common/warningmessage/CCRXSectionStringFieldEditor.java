package com.velrator.cdt.managedbuild.velrator.ccrx.ui.common.warningmessage;

import com.velrator.cdt.managedbuild.velrator.ccrx.ui.common.Messages;
import com.velrator.cdt.managedbuild.velrator.core.VelratorCommonUtilities;
import com.velrator.cdt.managedbuild.velrator.ui.common.AbstractVelratorStringFieldEditor;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.cdt.managedbuilder.ui.properties.ManagedBuilderUIPlugin;

/**
 * This field editor is used for section input
 */
public class CCRXSectionStringFieldEditor extends AbstractVelratorStringFieldEditor
{
	@Override
	public String computeWarningMessage()
	{
		setWarningMessage(new String[] { null, Messages.sectionFormatIncorrect });

		// Uses this class's own evaluation, which does not consult any numeric range.
		return this.evaluationProcess();
	}

	public String evaluationProcess()
	{
		// The result starts as FAIL and is only replaced by PASS on a match.
		String result = generateWarningMessage(VelratorCommonUtilities.EvaluationResult.FAIL.toString());

		/**
		 * ^ is for indicating the start
		 * $ is for indicating the end
		 * the first character must be a letter, '_' or '$',
		 * the following ones a letter, a digit, '_' or '$'
		 */
		Pattern sectionPattern = Pattern.compile("^[a-zA-Z\\_\\$][a-zA-Z0-9_\\$]*$");

		/**
		 * check the matching result
		 */
		Matcher matcher = sectionPattern.matcher(getStringValue());
		boolean isMatches = matcher.matches();

		/**
		 *  If matches or the stringValue is empty then pass, otherwise fail
		 */
		if (getStringValue().isEmpty() || isMatches)
		{
			result = generateWarningMessage(VelratorCommonUtilities.EvaluationResult.PASS.toString());
		}

		return result;
	}

	public String generateWarningMessage(String evaResult)
	{
		// PASS, and any result other than FAIL, produces an empty message.
		String result = "";
		try
		{
			if (!evaResult.equals(VelratorCommonUtilities.EvaluationResult.PASS.toString()))
			{
				if (evaResult.equals(VelratorCommonUtilities.EvaluationResult.FAIL.toString()))
				{
					// The FAIL message comes from slot 1 of the array set in
					// computeWarningMessage.
					result = getWarningMessage()[1];
				}
			}
		}
		catch (Exception e)
		{
			ManagedBuilderUIPlugin.log(e);
		}

		return result;
	}
}
