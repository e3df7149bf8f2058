/*
 * Governs the value field of the change-message option. It is enabled only when the boolean
 * changeMsgError option in the current configuration is checked and the toolchain is v1.07 or
 * later. Visibility uses the version alone. Command-line use is always false, so the field never
 * emits a flag of its own.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

/**
 * Calculator is responsible for showing or hiding the
 * multi edit used for in message number value of "-change_message=error=<value>"
 */
public class CompilerOptionChangeMsgErrorValueApplicabilityCalculator implements IOptionApplicability {

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		try {
			IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
			IOption changeMsgOpt = VelratorToolUtilities.getOptionById(currentConfig, "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.changeMsgError");
			// The boolean is read before the version check. A missing option or a failed read is
			// logged, and the field stays disabled.
			if (changeMsgOpt.getBooleanValue() && isOptionVisible(configuration, holder, option)) {
				return true;
			}
		} catch (Exception e) {
			CCRHMBPluginUtils.logException("Fail to check change warning messages into error messages option", e);
		}
		return false;
	}

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		//Enablement of option will be checking by command generator, no dependent options
		return false;
	}
	
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v1.07") == 1) {
			return true;
		}
		return false;
	}
}
