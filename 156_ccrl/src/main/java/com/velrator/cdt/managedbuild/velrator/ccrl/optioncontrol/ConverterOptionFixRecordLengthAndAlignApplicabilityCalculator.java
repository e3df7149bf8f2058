/*
 * Controls the converter options for fixed record length and alignment. They are visible when the
 * toolchain version comparison against v1.06 yields 1. Enablement needs four things: that
 * visibility, the output-hex-file setting, a non-binary output form, and, for the value option
 * only, its companion enable checkbox. Command-line use requires both visibility and enablement.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

/**
 * Calculator : Converter option fix record length and align.
 */
public class ConverterOptionFixRecordLengthAndAlignApplicabilityCalculator implements IOptionApplicability {

	/* (non-Javadoc)
	 * @see org.eclipse.cdt.managedbuilder.core.IOptionApplicability#isOptionUsedInCommandLine(org.eclipse.cdt.managedbuilder.core.IBuildObject, org.eclipse.cdt.managedbuilder.core.IHoldsOptions, org.eclipse.cdt.managedbuilder.core.IOption)
	 */
	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder,
			IOption option) {
		// Visibility is recomputed here as well as inside isOptionEnabled, so the version check
		// runs twice per call.
		if (isOptionVisible(configuration, holder, option) && isOptionEnabled(configuration, holder, option)) {
			return true;
		}
		return false;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.cdt.managedbuilder.core.IOptionApplicability#isOptionVisible(org.eclipse.cdt.managedbuilder.core.IBuildObject, org.eclipse.cdt.managedbuilder.core.IHoldsOptions, org.eclipse.cdt.managedbuilder.core.IOption)
	 */
	@Override
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v1.06") == 1) //$NON-NLS-1$
		{
			return true;
		}
		return false;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.cdt.managedbuilder.core.IOptionApplicability#isOptionEnabled(org.eclipse.cdt.managedbuilder.core.IBuildObject, org.eclipse.cdt.managedbuilder.core.IHoldsOptions, org.eclipse.cdt.managedbuilder.core.IOption)
	 */
	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		boolean result = false;
		// Defaults to true, so options other than the value option skip the checkbox requirement.
		boolean isCheckboxCheched = true;
		// Only the value option depends on the separate enable checkbox.
		if(option.getBaseId().equals("com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.FixRecordLengthAndAlign.value")){ //$NON-NLS-1$
			try{
				// If reading the checkbox throws, the true default stays and the other conditions
				// alone decide.
				isCheckboxCheched = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.FixRecordLengthAndAlign.enable").getBooleanValue(); //$NON-NLS-1$
			}catch(BuildException e){
				CCRLMBPluginUtils.logException("", e); //$NON-NLS-1$
			}
		}
		if (isOptionVisible(configuration, holder, option) && isCheckboxCheched) {
			// The hex-output check is made on the current configuration resolved from the build
			// object.
			boolean checkOutputHexFile = CCRLApplicationCalculatorUtilities.isOutputHexFile(VelratorToolUtilities.getCurrentConfig(configuration));
			// The raw value is compared with the binary enum id. Any other selection, such as hex
			// or S-type, counts as a hex-type output.
			boolean checkOutputHexType = !VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.form").getValue().equals("com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.form.binary"); //$NON-NLS-1$ //$NON-NLS-2$
			result = checkOutputHexFile && checkOutputHexType;
		}
		// Stays false when the option is hidden or the checkbox is unchecked.
		return result;
	}
}
