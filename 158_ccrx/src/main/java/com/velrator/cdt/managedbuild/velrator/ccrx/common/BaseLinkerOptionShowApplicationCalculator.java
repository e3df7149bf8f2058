/*
 * Decides whether a linker option applies, based on the linker's output file type. It is always
 * visible, and this calculator never puts it on the command line. It is enabled only when the
 * output type is not a user or system library and the shared show check passes for the current
 * configuration.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.common;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

public class BaseLinkerOptionShowApplicationCalculator implements IOptionApplicability {

	public boolean isOptionUsedInCommandLine(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		return false;
	}

	public boolean isOptionVisible(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		return true;
	}

	public boolean isOptionEnabled(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
        IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
        // The output type is read from the resolved current configuration, not from the raw build
        // object passed in, and the shared check uses that same configuration.
        IOption outPutFileOpt = VelratorToolUtilities.getOptionById(currentConfig, "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.typeOfOutputFileOption");
		try {
			String outputFileLinkerValue = outPutFileOpt.getSelectedEnum();
			// Library outputs never show this option
			if(outputFileLinkerValue.equals("com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.typeOfOutputFileOption.userLibrary")
					|| outputFileLinkerValue.equals("com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.typeOfOutputFileOption.systemLibrary"))
				return false;
			return CCRXApplicationCalculatorUtilities.isOptionShowValid(currentConfig);
		} catch (BuildException e) {
			// If reading the output type enum throws, the error is logged and the option is
			// disabled.
			CCRXMBPluginUtils.logException("", e);
			return false;
		}
	}

}
