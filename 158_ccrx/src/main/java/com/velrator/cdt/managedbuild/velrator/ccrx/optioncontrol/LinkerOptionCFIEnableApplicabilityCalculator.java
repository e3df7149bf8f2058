package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

/*******************************************************************************
 * LinkerOptionCFIEnableApplicabilityCalculator is used for checking enable of -CFI option
 *******************************************************************************/
public class LinkerOptionCFIEnableApplicabilityCalculator implements IOptionApplicability {

	/**
	 *******************************************************************************
	 * - Default method that tells if the option is used in the command line.
	 *
	 * @param configuration Configuration
	 * @param holder        the holder of the option
	 * @param option        the option
	 * @return true if the option is used in the command line; false otherwise
	 *******************************************************************************
	 */
	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// The option goes on the command line exactly when it is enabled.
		return isOptionEnabled(configuration, holder, option);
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
		// -CFI is shown only for toolchain v2.08 or later.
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
		// Starts false so that any failed check or exception leaves -CFI disabled.
		boolean isEnable = false;
		try {
			IOption linkerFormOpt = VelratorToolUtilities.getOptionById(configuration,
					"com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.typeOfOutputFileOption");
			// The output type is read before the visibility check, so a failure to read it
			// disables the option even on older toolchains.
			String linkerFormEnum = linkerFormOpt.getSelectedEnum();
			// Enablement requires visibility, so older toolchains never enable -CFI.
			if (isOptionVisible(configuration, holder, option)) {
				// -CFI is enabled only when no subcommand file is used and the output type is
				// absolute, compared ignoring case.
				if (CCRXApplicationCalculatorUtilities
						.isNotSubCommandFile(VelratorToolUtilities.getCurrentConfig(configuration))) {
					if ("com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.typeOfOutputFileOption.absolute".equalsIgnoreCase(linkerFormEnum)) {
						isEnable = true;
					}
				}
			}
		} catch (BuildException e) {
			CCRXMBPluginUtils.logException("Error to check enable of -CFI option", e);
		}
		return isEnable;
	}

}
