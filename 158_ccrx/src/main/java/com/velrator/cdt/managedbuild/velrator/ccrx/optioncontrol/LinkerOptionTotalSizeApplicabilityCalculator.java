/*
 * Its enable check reads the linker output-type enum and accepts absolute or relocatable while
 * ignoring case. It then defers to the shared sub-command check on the current configuration, and
 * the other two answers are constants.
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

/**
 * Total-size option: it is enabled only for absolute or relocatable linker output when no
 * sub-command file is in use, emitted inside -show= by LinkerOptionShowCommandGenerator, and it is
 * always visible.
 */
public class LinkerOptionTotalSizeApplicabilityCalculator implements IOptionApplicability {

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {

		IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
		// The output type is looked up through the passed build object, while the sub-command
		// check uses the resolved configuration.
		IOption outputFileLinker = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.typeOfOutputFileOption");
		try {
			String outputFileLinkerValue = outputFileLinker.getSelectedEnum();
			// The constants are the receivers, so a null selected enum matches neither and
			// disables the option.
			if (!("com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.typeOfOutputFileOption.absolute".equalsIgnoreCase(outputFileLinkerValue))
					&& !("com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.typeOfOutputFileOption.relocatable".equalsIgnoreCase(outputFileLinkerValue))) {
				return false;
			}
			// A fitting output type with a sub-command file in use falls through to false.
			if (CCRXApplicationCalculatorUtilities.isNotSubCommandFile(currentConfig)) {
				return true;
			}
		} catch (BuildException e) {
			// A read failure is logged with a message naming the option and leaves it disabled.
			CCRXMBPluginUtils.logException("Error checking enable of -total_size option", e);
		}
		return false;
	}

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// option will be processed by LinkerOptionShowCommandGenerator
		return false;
	}

	@Override
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return true;
	}
}
