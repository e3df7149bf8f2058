/*
 * Governs the value field for -security_opt_byte. It is enabled when the linker's securityOptByte
 * option passes CCRLApplicationCalculatorUtilities.checkOptionIsEnable and is checked. It reaches
 * the command line only when, in addition, its own string value is non-blank. Visibility uses the
 * same "v1.12" comparison as the checkbox calculator.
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

public class LinkerOptionSecurityOptByteValueApplicabilityCalculator implements
		IOptionApplicability {

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder,
			IOption option) {
		return isOptionAvailable(configuration);
	}

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration,IHoldsOptions holder, IOption option) {
		String value;
		try {
			// A whitespace-only value such as "  " trims to empty and keeps the option off the
			// command line; the blank test runs first, so the tool lookup is skipped for empty
			// values.
			value = option.getStringValue();
			if (!value.trim().isEmpty() && isOptionAvailable(configuration)) {
				return true;
			} else {
				return false;
			}
		} catch (BuildException e) {
			// Any failure while reading the string value keeps the option off the command line.
			CCRLMBPluginUtils
					.logException(
							"Error checking condition to generate command of -security_opt_byte value",
							e);
			return false;
		}
	}

	public boolean isOptionVisible(IBuildObject configuration,IHoldsOptions holder,	IOption option) {

		if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(
				configuration, "v1.12") == 1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Check condition for available
	 * 
	 * @param configuration
	 * @return boolean
	 */
	private boolean isOptionAvailable(IBuildObject configuration) {
		IConfiguration currentConfig = VelratorToolUtilities
				.getCurrentConfig(configuration);
		ITool linker = VelratorToolUtilities.getToolBySuperClassId(
				currentConfig, "com.velrator.cdt.managedbuild.velrator.ccrl.base.linker");

		IOption securityOptByte = linker
				.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.securityOptByte");

		try {
			// If the linker has no securityOptByte option, the value is unavailable.
			if (securityOptByte == null)
				return false;

			// Enablement is tested before the boolean is read, and an enabled but unchecked box
			// still returns false.
			if (CCRLApplicationCalculatorUtilities.checkOptionIsEnable(
					configuration, linker, securityOptByte)
					&& securityOptByte.getBooleanValue())
				return true;
			else
				return false;
		} catch (BuildException e) {
			CCRLMBPluginUtils
					.logException(
							"Error checking condition of -security_opt_byte value",
							e);
			return false;
		}
	}
}
