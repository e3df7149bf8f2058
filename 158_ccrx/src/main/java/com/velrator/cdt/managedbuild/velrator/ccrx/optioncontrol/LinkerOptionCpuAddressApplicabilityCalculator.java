package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

/**
 * Controls the CPU address option. It is enabled and used only when the subcommand, output-type
 * and section check passes and the user specifies the memory type.
 */
public class LinkerOptionCpuAddressApplicabilityCalculator implements IOptionApplicability {

	/**
	 *******************************************************************************
	 * - Default method that tells if the option should be included in the command line.
	 * - Here we use the Context information (the configuration) and we need to access
	 * - other options in the context (other options of the same tool).
	 *******************************************************************************
	 */
	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// Uses the same conditions as isOptionEnabled, so the option goes on the command line
		// exactly when it is enabled.
		IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
		if (CCRXApplicationCalculatorUtilities.isSubCommandOutputFileTypeAndChecSectionAvailable(currentConfig)) {
			if (CCRXApplicationCalculatorUtilities.isUserSpecifyMemoryType(currentConfig)) {
				return true;
			}
		}
		return false;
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
	 * - and the memory type to implement option enablement.
	 *******************************************************************************
	 */
	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
		if (CCRXApplicationCalculatorUtilities.isSubCommandOutputFileTypeAndChecSectionAvailable(currentConfig)) {
			if (CCRXApplicationCalculatorUtilities.isUserSpecifyMemoryType(currentConfig)) {
				return true;
			}
		}
		return false;
	}
}
