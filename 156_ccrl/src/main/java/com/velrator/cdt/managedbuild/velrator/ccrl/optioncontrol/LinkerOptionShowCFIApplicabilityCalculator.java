/*
 * Controls the -CFI sub-option of the linker's -show listing. It is visible when the toolchain
 * comparison against "v1.06" returns 1. It is enabled only if, in addition, the linker tool
 * exists, the absolute type is selected, the linker's generateCFI option is checked and the custom
 * -show mode is in use. isOptionUsedInCommandLine always returns false.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;
import org.eclipse.cdt.managedbuilder.core.ITool;

/**
 * The Class control the display of the -CFI option
 * 
 */
public class LinkerOptionShowCFIApplicabilityCalculator implements
		IOptionApplicability {

	public LinkerOptionShowCFIApplicabilityCalculator() {
	}

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		return false;
	}

	public boolean isOptionVisible(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {

		if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(
				configuration, "v1.06") == 1) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {

		IConfiguration currentConfig = VelratorToolUtilities
				.getCurrentConfig(configuration);

		ITool linker = VelratorToolUtilities.getToolBySuperClassId(
				currentConfig, "com.velrator.cdt.managedbuild.velrator.ccrl.base.linker");

		// if phase linker visible and option -CFI visible, check condition when enable -CFI
		if (linker != null && this.isOptionVisible(configuration, holder, option)) {
			
			IOption linkerCFI = linker
					.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.generateCFI");
			

			try {
				// absolute type selected && CFI Info Output file is checked
				// && -show option is custom selected
				if (CCRLApplicationCalculatorUtilities
						.isAbsoluteTypeSelected(configuration) && linkerCFI.getBooleanValue()
						&& CCRLApplicationCalculatorUtilities
								.isLinkerOptionShowCustomUsed(configuration)) {
					return true;
				}
			} catch (BuildException e) {
				// A failure to read generateCFI is logged and disables the option.
				CCRLMBPluginUtils.logException(
						"Error getting value of -CFI option", e);
				return false;
			}
		}
		return false;
	}
}
