/*
 * Controls the linker section-show option, which is always visible and never adds its own
 * argument. It is enabled only when the linker output type is a user or system library and a
 * shared show check on the current configuration also passes.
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

public class LinkerOptionSectionShowApplicationCalculator implements IOptionApplicability {

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		//command "-show=section" is printed in LinkerOptionShowCommandGenerator
		return false;
	}

	@Override
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return true;
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// The output type option is looked up on the resolved configuration rather than on the
		// passed build object.
		IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
		
		IOption outputFile = VelratorToolUtilities.getOptionById(currentConfig, "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.typeOfOutputFileOption");
		try {
			String outputFileLinkerValue = outputFile.getSelectedEnum();
			// The constants come first in both comparisons, so a null selected enum counts as
			// neither library type and disables the option.
			if (!("com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.typeOfOutputFileOption.userLibrary".equals(outputFileLinkerValue))
					&& !("com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.typeOfOutputFileOption.systemLibrary".equals(outputFileLinkerValue))) {
				return false;
			}
			// For library output, the result rests entirely on the shared show check.
			return CCRXApplicationCalculatorUtilities.isOptionShowValid(currentConfig);
		}
		catch (BuildException e) {
			// A read failure is logged and leaves the option disabled.
			CCRXMBPluginUtils.logException("", e);
		}
		return false;
	}
}
