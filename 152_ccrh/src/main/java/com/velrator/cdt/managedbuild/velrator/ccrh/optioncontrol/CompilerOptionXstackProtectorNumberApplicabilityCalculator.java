/*
 * Decides visibility and enablement of the compiler's stack-protector number setting. It shows
 * only when the toolchain version check against v1.03 returns exactly 1. It is enabled only when
 * it is visible and the -Xstack_protector option has something other than its no value selected.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

public class CompilerOptionXstackProtectorNumberApplicabilityCalculator implements IOptionApplicability {

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// Always false, so this calculator never puts the option on the command line, even when it
		// is enabled.
		return false;
	}

	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// From CC-RH V1.03 or later
		if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v1.03") == 1) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// If control "Check stack protection error information (integer)" (-Xstack_protector) is not "no"
		if (isOptionVisible(configuration, holder, option)) {
			try {
				IOption xStackProtectorOpt = VelratorToolUtilities.getOptionById(configuration,
						"com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.Xstack_protector");
				// The constant is compared against the selection, so a null selection counts as
				// not no and enables the option; a failed lookup lands in the catch and disables
				// it.
				return !"com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.Xstack_protector.no"
						.equals(xStackProtectorOpt.getSelectedEnum());
			}
			catch (Exception e) {
				// Cannot get stack protection option: disabled
				CCRHMBPluginUtils.logException("Error during getting value for option -Xstack_protector", e);
				return false;
			}
		}
		return false;
	}
}
