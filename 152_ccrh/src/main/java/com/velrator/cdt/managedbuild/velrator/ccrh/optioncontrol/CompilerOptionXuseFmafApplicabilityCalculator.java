/*
 * Controls the -Xuse_fmaf option, which is always visible and is used on the command line exactly
 * when enabled. On v2.00 or later it is enabled only while relaxed math is off; on v1.00 up to
 * v2.00 it is always enabled.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

public class CompilerOptionXuseFmafApplicabilityCalculator implements IOptionApplicability {

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// Ties command-line use to enablement, so a disabled option is never emitted.
		return isOptionEnabled(configuration, holder, option);
	}

	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return true;
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// This check must come before the v1.00 check, because any v2.00 toolchain also passes
		// v1.00 and would otherwise skip the relaxed-math rule.
		if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v2.00")
				== 1) {
			try {
				IOption optRelaxMath = VelratorToolUtilities.getOptionById(configuration,
						"com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.RelaxedMath");
				return !optRelaxMath.getBooleanValue();
			}
			catch (Exception e) {
				CCRHMBPluginUtils.logException("Error during getting value for option -relaxed_math", e);
				// If the relaxed-math option cannot be read, the option is disabled rather than
				// left enabled.
				return false;
			}
		}
		if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v1.00")
				== 1) {
			return true;
		}
		return false;
	}
}
