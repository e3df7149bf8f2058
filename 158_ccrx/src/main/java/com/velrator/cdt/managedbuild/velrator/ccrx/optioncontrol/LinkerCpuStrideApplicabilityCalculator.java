/*
 * Keeps the linker CPU stride option always visible, but enables it and lets it onto the command
 * line only when isOptionValid holds. That needs the sub-command, output-file-type and
 * check-section condition from CCRXApplicationCalculatorUtilities on the current configuration. It
 * also needs either an auto specify memory type or at least one CPU address entry.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

public class LinkerCpuStrideApplicabilityCalculator implements IOptionApplicability {

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return isOptionValid(configuration);
	}

	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return true;
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return isOptionValid(configuration);
	}

	private boolean isOptionValid(IBuildObject configuration) {

		IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
		IOption memoryTypeOpt = VelratorToolUtilities.getOptionById(currentConfig, "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.memoryType");
		// The CPU address option is looked up on the configuration as passed in, while the memory
		// type uses the resolved current configuration.
		IOption cpuAddressOpt = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.cpuAddress");

		try {
			if (CCRXApplicationCalculatorUtilities.isSubCommandOutputFileTypeAndChecSectionAvailable(currentConfig)) {
				// Compares the raw option value to the auto specify enum id; with memory type user
				// specify, the option still applies once one CPU address is entered.
				if ("com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.memoryType.autoSpecify".equals(memoryTypeOpt.getValue())
						|| cpuAddressOpt.getStringListValue().length > 0)
					return true;
				else
					return false;
			}
			return false;
		} catch (BuildException e) {
			CCRXMBPluginUtils.logException("", e);
			return false;
		}

	}

}
