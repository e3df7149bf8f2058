/*
 * Governs the linker script option by toolchain version and output form. It is visible only when
 * compareToolchainVersionMatchOrLater returns 1 for "v3.08". It is enabled only when it is also
 * visible, the output form is absolute and isNotSubCommandFile reports true. It appears on the
 * command line exactly when it is enabled.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

public class LinkerOptionLinkerScriptApplicabilityCalculator implements IOptionApplicability {

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return isOptionEnabled(configuration, holder, option);
	}

	@Override
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// Any result other than 1 from the version comparison hides the option, and through
		// isOptionEnabled also disables it.
		if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v3.08") == 1) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		 
		IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
		if (isOptionVisible(configuration, holder, option)
				&& CCRXApplicationCalculatorUtilities.isFormOptAbsolute(currentConfig)
				&& CCRXApplicationCalculatorUtilities.isNotSubCommandFile(currentConfig)) {
			return true;
		}
		return false;
	}

}
