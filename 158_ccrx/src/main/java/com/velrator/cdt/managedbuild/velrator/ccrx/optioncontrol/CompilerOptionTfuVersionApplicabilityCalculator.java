/*
 * Keeps an option hidden and disabled at all times. It still lets the option reach the command
 * line when the toolchain version comparison against v3.05 returns 1 and the common tool's hasTFU
 * option reads TRUE in any letter case.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;
import org.eclipse.cdt.managedbuilder.core.ITool;

public class CompilerOptionTfuVersionApplicabilityCalculator implements IOptionApplicability {

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		try {
			// Finds the common tool in the current configuration by superclass ID. If the tool or
			// its hasTFU option is absent, the option is left out.
			IConfiguration config = VelratorToolUtilities.getCurrentConfig(configuration);
			ITool common = VelratorToolUtilities.getToolBySuperClassId(config, "com.velrator.cdt.managedbuild.velrator.ccrx.base.common");
			if (common == null) {
				return false;
			}
			IOption hasTFUOpt = common.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.common.option.hasTFU");
			if (hasTFUOpt == null) {
				return false;
			}
			// hasTFU is read as a string and compared ignoring case, so true and True both count,
			// while any other text does not.
			if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v3.05") == 1
					&& "TRUE".equalsIgnoreCase(hasTFUOpt.getStringValue())) {
				return true;
			} else {
				return false;
			}
		} catch (BuildException e) {
			// A read failure is logged with a message and the option is left off the command line.
			CCRXMBPluginUtils.logException("Error when getting value for option hasTFU", e);
			return false;
		}
	}

	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return false;
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return false;
	}
}
