/*
 * Controls the linker symbol-allocation output option. It is always visible, and both enabled and
 * command-line answers require absolute output plus the shared check that no sub-command file is
 * used. The output type is read from the holder by superclass id.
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

public class LinkerOutputSymbolAllocationApplicabilityCalculator implements IOptionApplicability {

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// Emitted exactly when enabled.
		return isOptionEnabled(configuration, holder, option);
	}

	@Override
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return true;
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
		IOption outputType = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.typeOfOutputFileOption");
		String value;
		try {
			value = outputType.getSelectedEnum();
			// The comparison is exact and case-sensitive, so any other output type returns false
			// at once.
			if (!value.equals("com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.typeOfOutputFileOption.absolute")) {
				return false;
			} else if (CCRXApplicationCalculatorUtilities.isNotSubCommandFile(currentConfig)) {
				return true;
			}
		} catch (BuildException e) {
			// A read failure is logged and the option stays disabled.
			CCRXMBPluginUtils.logException("", e);
		}
		return false;
	}
}
