/*
 * Gates an option on two conditions: the toolchain must be v1.07 or later, and the boolean pid
 * option must be off. Command-line use follows enablement, while visibility depends on the version
 * alone. So on v1.07 or later the option is shown but disabled whenever pid is on.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

/**
 * Class is responsible for toggling the visibility and enablement of
 * the -r4 option of common tool relying on value of -pid option.
 */
public class CommonOptionHandleR4RegisterApplicabilityCalculator implements IOptionApplicability {

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return isOptionEnabled(configuration, holder, option);
	}

	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v1.07") == 1) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// The pid option is looked up by id from the configuration. If the lookup yields null or
		// the read fails, the exception is caught below, logged, and the option is treated as
		// disabled.
		IOption pidOpt = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrh.common.option.pid");
		try {
			// Pid is tested first, so the version check runs only when pid is off.
			if (pidOpt.getBooleanValue() == false && isOptionVisible(configuration, holder, option)) {
				return true;
			}
		} catch (Exception e) {
			CCRHMBPluginUtils.logException("Fail to check enablement of -r4 option", e);
			return false;
		}
		return false;
	}
}
