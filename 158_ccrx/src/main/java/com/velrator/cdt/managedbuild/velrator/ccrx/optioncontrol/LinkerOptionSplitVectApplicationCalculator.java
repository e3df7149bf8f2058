/*
 * Controls the linker split-vector option. It is visible only when the toolchain version
 * comparison against v3.00 returns 1. Enabled and command-line answers share one private check,
 * which adds the shared sub-command and output type test and requires the vect option string to be
 * empty.
 */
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

public class LinkerOptionSplitVectApplicationCalculator implements IOptionApplicability {

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return isOptionValid(configuration);
	}

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// Routes through isOptionEnabled, so the argument is emitted exactly when the option is
		// enabled.
		return isOptionEnabled(configuration, holder, option);
	}

	@Override
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v3.00") == 1) {
			return true;
		}
		return false;
	}

	private boolean isOptionValid(IBuildObject configuration) {
		IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
		IOption vectOpt = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.vect");
		try {
			String vect = vectOpt.getStringValue();
			// Example: with the comparison at 1 and the shared test passing, a vect value of ""
			// gives true, while any non-empty vect text gives false.
			if ((VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v3.00") == 1)
					&& CCRXApplicationCalculatorUtilities.isSubCommandAndOutputFileTypeAvailable(currentConfig)
					&& vect.isEmpty()) {
				return true;
			}
		} catch (BuildException e) {
			// A failed read of the vect option is logged and yields false.
			CCRXMBPluginUtils.logException("", e);
		}
		return false;
	}
}
