/*
 * Decides whether a linker option is enabled and placed on the command line, based on the common
 * tool's useDevOpt boolean and the absolute-type check from CCRLApplicationCalculatorUtilities.
 * Both isOptionUsedInCommandLine and isOptionEnabled go through isOptionAvailable, so the
 * absolute-type check runs on each path, while visibility needs no condition.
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

public class LinkerOptionSecurityIDApplicabilityCalculator implements
		IOptionApplicability {

	public LinkerOptionSecurityIDApplicabilityCalculator() {
	}

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		// Requires both availability and enablement, and isOptionEnabled calls isOptionAvailable
		// again, so the absolute-type check is evaluated twice per call.
		if (this.isOptionAvailable(configuration)
				&& this.isOptionEnabled(configuration, holder, option)) {
			return true;
		}
		return false;
	}

	public boolean isOptionVisible(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		return true;
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		IConfiguration currentConfig = VelratorToolUtilities
				.getCurrentConfig(configuration);
		ITool common = VelratorToolUtilities.getToolBySuperClassId(
				currentConfig, "com.velrator.cdt.managedbuild.velrator.ccrl.base.common");
		IOption deviceOpt = common
				.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.common.option.useDevOpt");

		try {
			// A common tool without the useDevOpt option yields false instead of dereferencing a
			// null option.
			if (deviceOpt == null)
				return false;

			if (deviceOpt.getBooleanValue()
					&& isOptionAvailable(configuration))
				return true;
		} catch (BuildException e) {
			// An unreadable option value is logged with an empty message and treated as disabled.
			CCRLMBPluginUtils.logException("", e);
			return false;
		}
		return false;
	}

	private boolean isOptionAvailable(IBuildObject configuration) {
		if (CCRLApplicationCalculatorUtilities
				.isAbsoluteTypeSelected(configuration) && deviceHasSecurityID()) {
			return true;
		}
		return false;
	}

	private boolean deviceHasSecurityID() {
		return true;
	}
}
