/*
 * Makes a converter option always visible, but enabled and used on the command line only while the
 * output sub-command is available for this holder in the current configuration. Enabled state and
 * command-line use are computed by the same check.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

/**
 * This class determines the applicability of options in Converter
 * 
 */
public class ConverterOptionUserAfterApplicabilityCalculator implements IOptionApplicability {

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration,IHoldsOptions holder,IOption option) {
		// The configuration is resolved from the build object on each call rather than kept, so
		// the answer follows the current settings.
		IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
		return (CCRXApplicationCalculatorUtilities.isSubCommandAndOutputAvailable(currentConfig, holder));
	}

	@Override
	public boolean isOptionVisible(IBuildObject configuration,IHoldsOptions holder,IOption option) {
		return true;
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration,IHoldsOptions holder,IOption option) {
		IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
		return (CCRXApplicationCalculatorUtilities.isSubCommandAndOutputAvailable(currentConfig, holder));
	}
}
