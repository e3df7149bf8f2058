package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;
import org.eclipse.cdt.managedbuilder.core.ITool;

/*******************************************************************************
 * LinkerOptionCFIShowCFIApplicabilityCalculator is used for checking enable of -CFI=show_cfi option which is available since version v2.08 of toolchain
 *******************************************************************************/
public class LinkerOptionCFIShowCFIApplicabilityCalculator implements IOptionApplicability {

	/**
	 *******************************************************************************
	 * - Default method that tells if the option is used in the command line.
	 *
	 * @param configuration Configuration
	 * @param holder        the holder of the option
	 * @param option        the option
	 * @return always false
	 *******************************************************************************
	 */
	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// show_cfi is never written as its own command-line argument. Enablement here only drives
		// the UI state.
		return false;
	}

	/**
	 *******************************************************************************
	 * - Default method that tells if the option is visible in the Properties > Settings page
	 *
	 * @param configuration Configuration
	 * @param holder        the holder of the option
	 * @param option        the option
	 *
	 * @return true if the option is visible; false otherwise
	 *******************************************************************************
	 */
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// show_cfi is shown only for toolchain v2.08 or later.
		if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration,
				"v2.08") == 1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 *******************************************************************************
	 * - Default method that enables or disables an option
	 *
	 * @param configuration Configuration
	 * @param holder        the holder of the option
	 * @param option        the option
	 *
	 * @return true if the option is enabled; false otherwise
	 *******************************************************************************
	 */
	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
		ITool linker = VelratorToolUtilities.getToolBySuperClassId(currentConfig,
				"com.velrator.cdt.managedbuild.velrator.ccrx.base.linker");
		// Without a linker tool in the configuration, show_cfi stays disabled.
		if (linker != null) {
			if (isOptionVisible(configuration, holder, option)) {
				// show_cfi is enabled when:
				// 1. Output format is absolute.
				// 2. Generate control flow integrity is enabled.
				// 3. The show option is valid.
				IOption linkerCFI = linker
						.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.output.advanced.cfi.enable");
				try {
					// The three conditions are joined with short-circuit AND. The -CFI value is
					// read only when the output is absolute, and the show option is checked last.
					// Unlike the -CFI dependents, this reads the -CFI value without consulting its
					// calculator.
					if (CCRXApplicationCalculatorUtilities.isFormOptAbsolute(currentConfig)
							&& linkerCFI.getBooleanValue()
							&& CCRXApplicationCalculatorUtilities.isOptionShowValid(currentConfig)) {
						return true;
					}
				} catch (BuildException e) {
					CCRXMBPluginUtils.logException("Error getting value of -CFI option", e);
				}
			}
		}
		return false;
	}
}
