/*
 * Controls an RTOS configuration-file path option. The option is always on the command line
 * whenever it is evaluated. Its visibility and its editability both follow the same
 * RTOS-availability check on the holder and configuration.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXApplicationCalculatorUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

public class RtosOptionConfigCfgFilePathApplicabilityCalculator implements
		IOptionApplicability {

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		// Unlike visibility and enablement, command-line use does not depend on whether an RTOS is
		// available.
		return true;
	}


	@Override
	public boolean isOptionVisible(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		return CCRXApplicationCalculatorUtilities.checkRtosAvailable(holder,
				configuration);
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {		
		return CCRXApplicationCalculatorUtilities.checkRtosAvailable(holder,
				configuration);
	}

}
