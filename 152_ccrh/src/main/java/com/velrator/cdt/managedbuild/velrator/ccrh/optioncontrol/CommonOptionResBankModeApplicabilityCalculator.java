/*
 * Controls a string-valued option that is visible only on toolchain v2.00 or later and whose
 * enablement depends on the selected CPU. Command-line use needs a non-blank value plus
 * visibility, but not enablement, so it is decided independently of the CPU check.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

/**
 * Class calculates the enablement condition of -Xresbank_mode option.
 */
public class CommonOptionResBankModeApplicabilityCalculator implements IOptionApplicability {

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		try {
			// A whitespace-only value counts as empty after trim. A null value throws, and the
			// exception is caught below, logged and treated as unused.
			String resBankModeVal = option.getStringValue().trim();
			if ((resBankModeVal.isEmpty() == false) && isOptionVisible(configuration, holder, option)) {
				return true;
			}
			return false;
		} catch (Exception e) {
			CCRHMBPluginUtils.logException("Fail to get command of -Xresbank_mode option", e);
			return false;
		}
	}

	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v2.00") == 1) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		IOption cpuOpt = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrh.common.option.cpu");

		try {
			// Operator precedence matters here: the g4mh id enables the option on any toolchain
			// version, while the g4kh id also needs visibility (v2.00 or later). Any other CPU
			// gives false. A missing cpu option or a failed read is logged and also gives false.
			if (cpuOpt.getSelectedEnum().equalsIgnoreCase("com.velrator.cdt.managedbuild.velrator.ccrh.common.option.cpu.g4mh")
					 || (cpuOpt.getSelectedEnum().equalsIgnoreCase("com.velrator.cdt.managedbuild.velrator.ccrh.common.option.cpu.g4kh")
							&& isOptionVisible(configuration, holder, option))) {
				return true;
			}
		} catch (Exception e) {
			CCRHMBPluginUtils.logException("Fail to check enablement of -Xresbank_mode option", e);
			return false;
		}
		
		return false;
	}

	
	
}
