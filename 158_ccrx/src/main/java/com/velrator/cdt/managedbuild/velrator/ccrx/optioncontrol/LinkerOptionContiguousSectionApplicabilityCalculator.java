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
 * Controls the contiguous-section option. It needs auto memory type or at least one CPU address,
 * the stride check set, and the section check passing.
 */
public class LinkerOptionContiguousSectionApplicabilityCalculator implements IOptionApplicability {

	/**
	 *******************************************************************************
	 * - Default method that tells if the option should be included in the command line.
	 * - Here we use the Context information (the configuration) and we need to access
	 * - other options in the context (other options of the same tool).
	 *******************************************************************************
	 */
	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// The option goes on the command line exactly when it is valid.
		return isOptionValid(configuration);
	}

	/**
	 *******************************************************************************
	 * Makes the option always visible
	 *******************************************************************************
	 */
	@Override
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// Visibility never changes; only enablement and command-line use vary.
		return true;
	}

	/**
	 *******************************************************************************
	 * - Default method that enables or disables an option
	 * - Here we use the Context information (configuration)
	 * - and other linker options to implement option enablement.
	 *******************************************************************************
	 */
	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return isOptionValid(configuration);
	}

	private boolean isOptionValid(IBuildObject configuration) {
		IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);

		IOption cpuAddressOpt = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.cpuAddress");
		IOption cpuStrideOpt = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.cpuStride");
		IOption memoryTypeOpt = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.memoryType");

		try {
			// getValue is compared with equals, so a null value simply fails this test. If memory
			// type is not auto, at least one CPU address entry is required; an empty list fails.
			if ("com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.memoryType.autoSpecify".equals(memoryTypeOpt.getValue())
					|| cpuAddressOpt.getStringListValue().length > 0) {
				// Stride must be checked in both cases. The subcommand, output-type and section
				// check is required as well.
				if (cpuStrideOpt.getBooleanValue() && CCRXApplicationCalculatorUtilities.isSubCommandOutputFileTypeAndChecSectionAvailable(currentConfig)) {
					return true;
				}
			}
		} catch (BuildException e) {
			// A failure to read an option value is logged and the option is treated as invalid.
			CCRXMBPluginUtils.logException("", e);
		}
		return false;
	}

}
