/*
 * Decides whether the linker's flash security ID option is enabled and passed to the linker.
 * isOptionEnabled requires two checks to pass. The first is a toolchain version check in
 * isOptionVisible. The second is a set of settings read from the common and linker tools of the
 * current configuration in isOptionAvailable. isOptionUsedInCommandLine reuses the same answer, so
 * the option is emitted exactly when it is enabled.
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

/**
 * Control the option -flash_security_id
 *
 */
public class LinkerOptionFlashSecurityIDApplicabilityCalculator implements IOptionApplicability {

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		IBuildObject config = configuration;
		// The version check runs only when the settings check passes, because of short-circuit
		// evaluation.
		if (isOptionAvailable(config) && isOptionVisible(config, holder, option)) {
			return true;
		}
		return false;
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
		// Only a result of exactly 1 counts as visible; any other value hides the option.
		int versionValue = VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration,
				"v1.12");
		if (versionValue == 1) {
			return true;
		}
		return false;
	}

	/**
	 * Use for control the availability of option.
	 *
	 * @param configuration
	 * @return
	 */
	private boolean isOptionAvailable(IBuildObject configuration) {
		IBuildObject config = configuration;
		// Both tools are looked up by super-class ID, so derived tool definitions in the
		// configuration are found too.
		IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(config);
		ITool common = VelratorToolUtilities.getToolBySuperClassId(currentConfig,
				"com.velrator.cdt.managedbuild.velrator.ccrl.base.common");
		IOption deviceOpt = common.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.common.option.useDevOpt");
		ITool linker = VelratorToolUtilities.getToolBySuperClassId(currentConfig,
				"com.velrator.cdt.managedbuild.velrator.ccrl.base.linker");
		IOption hasFlashSecurity = linker.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.hasFlashSecurity");
		IOption flashSecurityDigits = linker.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.flashSecurityIDdigits");
		try {
			// If any of the three options cannot be found, the code falls through to the final
			// false rather than failing.
			if (deviceOpt != null && hasFlashSecurity != null && flashSecurityDigits != null) {
				// All four conditions must hold: the device option is on, flash security is on,
				// the ID digits string is non-empty, and the absolute output type is selected. For
				// example, an empty digits string disables the option even when both flags are
				// true.
				if (deviceOpt.getBooleanValue() && hasFlashSecurity.getBooleanValue()
						&& (!flashSecurityDigits.getStringValue().isEmpty())
						&& CCRLApplicationCalculatorUtilities.isAbsoluteTypeSelected(configuration)) {
					return true;
				} else {
					return false;
				}
			}
		} catch (BuildException e) {
			// A failure reading any value is logged and treated as not available.
			CCRLMBPluginUtils.logException("Error checking conditon of -flash_security_id", e);
			return false;
		}
		return false;
	}

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return isOptionEnabled(configuration, holder, option);
	}
}
