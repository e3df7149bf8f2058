package com.velrator.cdt.managedbuild.re.dsp.ui;

import com.velrator.cdt.managedbuild.re.internal.ui.AsspGccMBUIPluginUtils;
import com.velrator.cdt.managedbuild.re.utils.VelratorCommonUtilities;

import java.util.Locale;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IOption;

/**
 * Warns when a section start is neither a decimal number nor an H-marked hex number in 0 up to a
 * maximum set by option and core version.
 */
public class DspAssemblerSectionStartFieldEditor extends AbstractVelratorStringFieldEditor
{		
	@Override
	public String computeWarningMessage() {
		String warningMsg = "";
		try {

			String originalInput = getStringValue();			

			// Get user input and removed leading - trailing whitespaces
			originalInput = originalInput.trim();

			// If the input string is empty, do not check anything!
			if (originalInput.isEmpty()) {
				// An empty field is allowed and shows no warning.
				return "";
			}

			String optionId = getOption().getBaseId();

			// Invalid format
			if("com.velrator.cdt.managedbuild.velrator.assp.dsp.option.codeSectionStart".equals(optionId))
			{
				warningMsg = Messages.dspAssemblerCodeSectionStartInvalid;
			}
			else if("com.velrator.cdt.managedbuild.velrator.assp.dsp.option.dataSectionStart".equals(optionId))
			{
				warningMsg = Messages.dspAssemblerDataSectionStartInvalid;
			}

			Long minHexLong = VelratorCommonUtilities.convertHexToLong("0");
			Long maxHexLong = VelratorCommonUtilities.convertHexToLong(computeMaxHex(optionId));
			Long inputVal = null; 

			// Any value starting or ending in H, in either case, goes down the hex path; 123
			// without H is read as decimal.
			if (haveHexPrefixSuffix(originalInput)) {
				inputVal = VelratorCommonUtilities.convertHexToLong(removePrefixSuffixAddress(originalInput));
			}else if (originalInput.matches("\\d+")){
				inputVal = Long.parseLong(originalInput);
			}

			// Accepted range
			if (inputVal != null && inputVal >= minHexLong && inputVal <= maxHexLong) {
				return "";
			}

			// Stays empty for option ids other than the two section starts, which hides the
			// warning.
			return warningMsg;
		} catch (Exception e) {			
			// Parse failures such as bad hex digits are logged and shown as invalid input.
			AsspGccMBUIPluginUtils.logException("", e);
		}
		return warningMsg;
	}

	/** Compute maximum value from the selected core version
	 * @param optionId
	 * @return max value
	 * @throws BuildException 
	 */
	private String computeMaxHex(String optionId) throws BuildException {


		// Default when the option id or core version matches none of the cases below.
		String maxHex = "FFF";

		IOption coreVersionOpt = getOptionFromSameTool("com.velrator.cdt.managedbuild.velrator.assp.dsp.option.coreVersion");
		// An empty selection is handled the same as v3.
		String coreVersion = coreVersionOpt.getSelectedEnum();

		if ("com.velrator.cdt.managedbuild.velrator.assp.dsp.option.codeSectionStart".equals(optionId)) {

			if ("com.velrator.cdt.managedbuild.velrator.assp.dsp.option.coreVersion.v2".equals(coreVersion)){

				maxHex = "FFF";
			}
			else if (coreVersion.isEmpty() ||
					"com.velrator.cdt.managedbuild.velrator.assp.dsp.option.coreVersion.v3".equals(coreVersion)){

				maxHex = "3FFF";
			}

		}else if ("com.velrator.cdt.managedbuild.velrator.assp.dsp.option.dataSectionStart".equals(optionId)) {

			if ("com.velrator.cdt.managedbuild.velrator.assp.dsp.option.coreVersion.v2".equals(coreVersion)) {

				maxHex = "FFF";
			}
			else if (coreVersion.isEmpty() ||
					"com.velrator.cdt.managedbuild.velrator.assp.dsp.option.coreVersion.v3".equals(coreVersion)) {

				maxHex = "1FFF";
			}
		}
		return maxHex;
	}	


	/**
	 * @param value value which needs checking
	 * @return true is this value contains hex prefix or suffix, otherwise false
	 */
	private boolean haveHexPrefixSuffix(String value)
	{
		// if string has only hex prefix or suffix
		if (!value.toUpperCase(Locale.ENGLISH).startsWith("H") && !value.toUpperCase(Locale.ENGLISH).endsWith("H")) {
			return false;			
		}
		return true;

	}

	/**	Remove the hex prefix H' or suffix H
	 * @param hexNumber hex number
	 * @return hex number without prefix or suffix
	 */
	private String removePrefixSuffixAddress(String hexNumber) 
	{
		StringBuilder hexNumberBuilder = new StringBuilder(hexNumber);

		// The two-character H' prefix is checked first; a bare leading H without the quote is left
		// in place.
		if (hexNumber.toUpperCase(Locale.ENGLISH).startsWith("H'")) {
			hexNumberBuilder.delete(0, "H'".length());


		}
		else if (hexNumber.toUpperCase(Locale.ENGLISH).endsWith("H")) {
			int lastIndexOfH = hexNumber.toUpperCase(Locale.ENGLISH).lastIndexOf('H');
			// Removes only the final H, so 1FFH becomes 1FF.
			hexNumberBuilder.deleteCharAt(lastIndexOfH);
		}
		return hexNumberBuilder.toString();
	}


}
