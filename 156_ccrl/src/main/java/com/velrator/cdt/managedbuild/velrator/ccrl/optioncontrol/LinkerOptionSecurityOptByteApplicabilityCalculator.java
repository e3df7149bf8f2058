/*
 * Controls the linker's -security_opt_byte option. It is visible only when the toolchain
 * comparison against "v1.12" returns 1. It is enabled only when that holds and, in addition, the
 * common useDevOpt and linker hasSecurityOpt booleans are both set and the absolute type is
 * selected. isOptionUsedInCommandLine returns false in every case.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;
import org.eclipse.cdt.managedbuilder.core.ITool;

public class LinkerOptionSecurityOptByteApplicabilityCalculator implements
		IOptionApplicability {

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// Because of short-circuit evaluation, the version comparison runs only after the option
		// values have been found available.
		if (this.isOptionAvailable(configuration)
				&& this.isOptionVisible(configuration, holder, option))
			return true;
		else
			return false;
	}

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration,IHoldsOptions holder, IOption option) {
		// logic to generate command for linker option -security_opt_byte
		return false;
	}

	public boolean isOptionVisible(IBuildObject configuration,IHoldsOptions holder, IOption option) {
		// Only a result of exactly 1 counts, so any other value from the comparison hides the
		// option.
		if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(
				configuration, "v1.12") == 1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Function return value true if -security_opt_byte option is available on UI
	 * @param configuration
	 * @return true/false
	 */
	private boolean isOptionAvailable(IBuildObject configuration) {
		IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
		ITool common = VelratorToolUtilities
				.getToolBySuperClassId(currentConfig, "com.velrator.cdt.managedbuild.velrator.ccrl.base.common");

		IOption deviceOpt = common.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.common.option.useDevOpt");

		ITool linker = VelratorToolUtilities.getToolBySuperClassId(currentConfig,
				"com.velrator.cdt.managedbuild.velrator.ccrl.base.linker");

		IOption hasSecurityOptByte = linker.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.hasSecurityOpt");
		// result stays false on every path that does not reach the absolute-type check, including
		// a BuildException, which is logged and then falls through to the return.
		boolean result = false;
		try {
			// If either option is missing from the configuration, the option is unavailable
			// instead of causing a null dereference.
			if (deviceOpt == null || hasSecurityOptByte == null)
				return false;

			if (deviceOpt.getBooleanValue() && hasSecurityOptByte.getBooleanValue()) {
				if (CCRLApplicationCalculatorUtilities.isAbsoluteTypeSelected(configuration))
					result = true;
			}
		} catch (BuildException e) {
			CCRLMBPluginUtils.logException("Error checking condition of -security_opt_byte", e);
		}

		return result;
	}
}
