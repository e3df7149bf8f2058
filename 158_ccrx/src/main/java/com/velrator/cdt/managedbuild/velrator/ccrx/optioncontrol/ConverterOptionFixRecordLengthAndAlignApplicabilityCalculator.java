/*
 * Governs the fixed record length and alignment converter options: a checkbox (the enable id) and
 * a value option (the value id). Both are visible only when the toolchain version matches or is
 * later than v2.08. Enablement needs visibility, needs the checkbox to be checked when the value
 * option is asked, and then needs four conditions together: no sub-command file, an absolute
 * linker output type, the output hex file checked, and the hex or Motorola form. Command-line use
 * needs both visibility and enablement.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

public class ConverterOptionFixRecordLengthAndAlignApplicabilityCalculator
		implements IOptionApplicability 
{
	
	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		// isOptionEnabled also tests visibility, so the first test here only short-circuits the
		// enablement lookups for older toolchains.
		if(this.isOptionVisible(configuration, holder, option) && this.isOptionEnabled(configuration, holder, option))
			return true;
		else
			return false;
	}

	public boolean isOptionVisible(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		
		if(VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v2.08") == 1)
			return true;
		
		return false;
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		
		boolean result = false;
		// Starts true, so the checkbox option itself and any id other than the value id pass this
		// gate without a lookup.
		boolean isCheckboxCheched = true;

		if(option.getBaseId().equals("com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.FixRecordLengthAndAlign.value"))
		{
			IOption checkBox = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.FixRecordLengthAndAlign.enable");
			// There is no try/catch in this method, so a null checkbox value fails on the Boolean
			// cast and unboxing and propagates to the caller.
			isCheckboxCheched = (Boolean)checkBox.getValue();
		}
		
		if(this.isOptionVisible(configuration, holder, option) && isCheckboxCheched)
		{
			boolean checkNOTSubCommandFile = CCRXApplicationCalculatorUtilities.isNotSubCommandFile(VelratorToolUtilities.getCurrentConfig(configuration));
			// The linker output type must equal the absolute enum id exactly, with case-sensitive
			// equals.
			boolean checkOutputFileType = ((String)(VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.typeOfOutputFileOption").getValue())).equals("com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.typeOfOutputFileOption.absolute");
			boolean checkOutputHex = ((Boolean)VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.outputHexFile").getValue());
			IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration); 
			// Either the hex form or the Motorola form is enough; the binary form alone leaves the
			// option disabled.
			boolean checkHexorMotType =  CCRXApplicationCalculatorUtilities.isConverterFormHexChecked(currentConfig) || CCRXApplicationCalculatorUtilities.isConverterFormMotChecked(currentConfig);
			
			// All four values are computed before they are combined, so every lookup runs even
			// when an earlier one is false.
			result = checkNOTSubCommandFile && checkOutputFileType && checkOutputHex && checkHexorMotType; 
		}
		
		return result;
	}

}
