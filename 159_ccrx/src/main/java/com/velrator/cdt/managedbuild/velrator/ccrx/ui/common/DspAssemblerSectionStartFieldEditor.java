package com.velrator.cdt.managedbuild.velrator.ccrx.ui.common;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.ui.CCRXMBUIPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorCommonUtilities;
import com.velrator.cdt.managedbuild.velrator.ui.common.AbstractVelratorStringFieldEditor;

import java.util.Locale;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IOption;

/**
 * This FieldEditor used to evaluate the DSP assembler code section and data section start parameter.
 */
public class DspAssemblerSectionStartFieldEditor extends AbstractVelratorStringFieldEditor{

	/**
	 * Returns an empty string when the value is blank, in range, or belongs to neither known
	 * option; otherwise returns the option-specific invalid message. Any exception is logged and
	 * also yields the invalid message.
	 */
	@Override
	public String computeWarningMessage()
	{
		String warningMsg = "";
		try
		{
			String originalInput = getStringValue().trim();

			if (originalInput.isEmpty())
			{
				return "";
			}

			String optionId = getOption().getBaseId();
			if ("com.velrator.cdt.managedbuild.velrator.ccrx.dsp.option.codeSectionStart".equals(optionId))
			{
				warningMsg = com.velrator.cdt.managedbuild.velrator.ccrx.ui.wizardpage.Messages.dspAssemblerCodeSectionStartInvalid;
			}
			else if ("com.velrator.cdt.managedbuild.velrator.ccrx.dsp.option.dataSectionStart".equals(optionId))
			{
				warningMsg = com.velrator.cdt.managedbuild.velrator.ccrx.ui.wizardpage.Messages.dspAssemblerDataSectionStartInvalid;
			}
			Long minHexLong = VelratorCommonUtilities.convertHexToLong("0");
			Long maxHexLong = VelratorCommonUtilities.convertHexToLong(computeMaxHex(optionId));

			Long inputVal = null;
			// A value with an H prefix or H suffix is read as hex; plain digits are read as
			// decimal. Anything else leaves inputVal null and falls through to the invalid
			// message.
			if (haveHexPrefixSuffix(originalInput))
			{
				inputVal = VelratorCommonUtilities.convertHexToLong(removePrefixSuffixAddress(originalInput));
			}
			else if (originalInput.matches("\\d+"))
			{
				// The pattern only admits decimal digits, so parseLong can throw only on overflow
				// past Long.MAX_VALUE, which the catch below reports as invalid.
				inputVal = Long.parseLong(originalInput);
			}

			// Both bounds are inclusive. For example, with core v3 the code section accepts H'3FFF
			// (16383) but rejects 4000H.
			if (inputVal != null && inputVal >= minHexLong && inputVal <= maxHexLong)
			{
				return "";
			}
		}
		catch (Exception e)
		{
			CCRXMBUIPluginUtils.logException("", e);
		}

		return warningMsg;
	}



	/**
	 * Compute the maximum hex with value checking for the DSP assembler code section start option and data section start option.
	 * @param optionId
	 * @return Maximal hex in string format
	 * @throws BuildException
	 */
	private String computeMaxHex(String optionId) throws BuildException
	{
		String maxHex = "FFF";
		// The limit depends on the core version chosen in the same tool, so changing that option
		// changes which start values pass here.
		IOption coreVersionOpt = getOptionFromSameTool("com.velrator.cdt.managedbuild.velrator.ccrx.dsp.option.coreVersion");
		String  coreVersion = coreVersionOpt.getSelectedEnum();

		if ("com.velrator.cdt.managedbuild.velrator.ccrx.dsp.option.codeSectionStart".equals(optionId))
		{
			if ("com.velrator.cdt.managedbuild.velrator.ccrx.dsp.option.coreVersion.v2".equals(coreVersion))
			{
				maxHex = "FFF";
			}
			else if (coreVersion.isEmpty() || "com.velrator.cdt.managedbuild.velrator.ccrx.dsp.option.coreVersion.v3".equals(coreVersion))
			{
				// For the code section, v2 allows up to FFF (4095) and v3 allows up to 3FFF
				// (16383).
				maxHex = "3FFF";
			}
		}
		else if ("com.velrator.cdt.managedbuild.velrator.ccrx.dsp.option.dataSectionStart".equals(optionId))
		{
			if ("com.velrator.cdt.managedbuild.velrator.ccrx.dsp.option.coreVersion.v2".equals(coreVersion))
			{
				maxHex = "FFF";
			}
			else if (coreVersion.isEmpty() || "com.velrator.cdt.managedbuild.velrator.ccrx.dsp.option.coreVersion.v3".equals(coreVersion))
			{
				// For the data section, v3 allows up to 1FFF (8191).
				maxHex = "1FFF";
			}
		}

		return maxHex;
	}

	/**
	 * Check if the input string starts or ends with H
	 * @param string
	 * @return boolean

	 */
	private boolean haveHexPrefixSuffix(String string)
	{
		// Only the letter H is checked here; whether the remaining characters are hex digits is
		// left to convertHexToLong.
		if (string.toUpperCase(Locale.ENGLISH).startsWith("H")
				|| string.toUpperCase(Locale.ENGLISH).endsWith("H"))
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Remove H' prefix or trailing H suffix
	 *
	 * @param hexNumber
	 * @return String hex number without the prefix and suffix
	 */
	private String removePrefixSuffixAddress(String hexNumber)
	{
		StringBuilder hexNumberBuilder = new StringBuilder(hexNumber);
		// The prefix form requires the apostrophe, H'. A bare leading H is accepted by
		// haveHexPrefixSuffix but is not stripped here, so it reaches the hex conversion
		// unchanged.
		if (hexNumber.toUpperCase(Locale.ENGLISH).startsWith("H'"))
		{
			hexNumberBuilder.delete(0, "H'".length());
		}
		else if (hexNumber.toUpperCase(Locale.ENGLISH).endsWith("H"))
		{
			// lastIndexOf on the upper-cased copy gives the same index in the original string,
			// because upper-casing keeps the length under Locale.ENGLISH.
			int lastIndexOfH = hexNumber.toUpperCase(Locale.ENGLISH).lastIndexOf('H');
			hexNumberBuilder.deleteCharAt(lastIndexOfH);
		}
		return hexNumberBuilder.toString();
	}

}
