/*
 * Ties both the option's use on the command line and its enabled state to one check on the current
 * configuration and the holder; visibility does not depend on that check.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.common;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

/**
 * Option applicability calculator for output option .
 */
public class BaseOptionOutputApplicabilityCalculator implements IOptionApplicability {

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// The configuration is first resolved to the current IConfiguration. The enabled test
		// below does the same, so both answers agree for the same arguments.
		IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
		return CCRXApplicationCalculatorUtilities.isSubCommandAndOutputAvailable(currentConfig, holder);
	}

	/**
	 * Always visible.
	 */
	@Override
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return true;
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
		return CCRXApplicationCalculatorUtilities.isSubCommandAndOutputAvailable(currentConfig, holder);
	}

}
