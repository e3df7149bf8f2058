/*
 * Decides visibility and enablement of the converter CRC option, which this calculator never
 * places on the command line. It is visible from v1.07. In non-library projects it is enabled
 * under a rule chosen by toolchain version: from v2.00, any converter output option; before that,
 * hex or Motorola form.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

public class ConverterOptionCrcApplicabilityCalculator implements IOptionApplicability {

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// Always false, so enablement here never adds the option to the command line.
		return false;
	}

	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// Visible from v1.07 or later
		if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v1.07")
				== 1) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		try {
			// Library Project: always disabled
			if (CCRHUtilities.isLibraryProject(configuration)) {
				return false;
			}
			if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v1.07")
					== 1) {
				IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
				// If system is v2.00 or later, CRC is enabled when
				// a converter output option is checked
				if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v2.00")
						== 1) {
					return CCRHApplicationCalculatorUtilities.isCoverterOutputOptionIsChecked(currentConfig);
				}
				// From V1.07 up to before V2.00
				return CCRHApplicationCalculatorUtilities.isConverterFormHexOrFormMotChecked(currentConfig);
			}
		}
		catch (Exception e) {
			CCRHMBPluginUtils.logException("Error getting enablement of " + option + " option", e);
		}
		// Reached below v1.07 or after a logged exception; both disable the option.
		return false;
	}
}
