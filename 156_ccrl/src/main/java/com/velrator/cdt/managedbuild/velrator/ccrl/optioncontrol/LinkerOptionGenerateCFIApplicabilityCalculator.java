/*
 * Decides whether the linker -CFI option is enabled. Two things must hold: the toolchain version
 * passes isOptionVisible, and the linker output form is set to absolute. isOptionUsedInCommandLine
 * returns the same result, so the option is emitted only when enabled.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

/**
 * Control the option -CFI
 *
 */
public class LinkerOptionGenerateCFIApplicabilityCalculator implements IOptionApplicability {

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		boolean isEnable = false;
		try {
			// The output form option is looked up by its exact ID in the given configuration.
			IOption linkerFormOpt = VelratorToolUtilities.getOptionById(configuration,
					"com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.form");
			String linkerFormEnum = linkerFormOpt.getSelectedEnum();
			// The form comparison ignores case, and any enum other than absolute disables the
			// option.
			isEnable = isOptionVisible(configuration, holder, option)
					&& "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.form.absolute"
							.equalsIgnoreCase(linkerFormEnum);
		} catch (BuildException e) {
			// On a read failure the error is logged and isEnable stays false.
			CCRLMBPluginUtils.logException("Error to check enable of -CFI option", e);
		}

		return isEnable;
	}

	/**
	 * Use for control the visible of option
	 *
	 * @param configuration
	 * @param holder
	 * @param option
	 * @return
	 */
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// Only a comparison result of exactly 1 makes the option visible.
		int versionValue = VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration,
				"v1.06");
		if (versionValue == 1) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return isOptionEnabled(configuration, holder, option);
	}

}
