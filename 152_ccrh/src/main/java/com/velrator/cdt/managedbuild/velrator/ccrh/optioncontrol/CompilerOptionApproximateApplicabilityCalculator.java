/*
 * Enables an option from toolchain v2.02 onward only while the boolean relaxed-math option is off.
 * The option goes on the command line exactly when it is enabled, while visibility depends on the
 * version alone.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

/**
 * Class calculates the enablement condition of -approximate option,
 * it shall be enabled if option -relaxed_math not selected.
 */
public class CompilerOptionApproximateApplicabilityCalculator implements IOptionApplicability {

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return isOptionEnabled(configuration, holder, option);
	}

	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v2.02") == 1) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// Version first: below v2.02 the relaxed-math option is never read.
		if (this.isOptionVisible(configuration, holder, option)) {
			try {
				//Enabled if option -relaxed_math not selected
				IOption optRelaxMath = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.RelaxedMath");
				// Inverts the relaxed-math value, so a checked relaxed-math option disables this
				// one. A failed lookup or read is logged and falls through to false, so an error
				// disables the option rather than enabling it.
				return !optRelaxMath.getBooleanValue();
			} catch (Exception e) {
				CCRHMBPluginUtils.logException("Error during getting value for option -relaxed_math", e);
			}
		}
		return false;
	}
}
