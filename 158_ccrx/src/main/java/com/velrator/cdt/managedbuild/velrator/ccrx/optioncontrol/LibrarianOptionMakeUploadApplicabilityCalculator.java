/*
 * Narrows the inherited applicability of the "-makeud" option. The option reaches the command line
 * only when the superclass allows it and generate mode is available. Visibility and enablement are
 * inherited unchanged.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXApplicationCalculatorUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;

/**
 * Class to calculate the availability of "-makeud" option in Librarian
 */
public class LibrarianOptionMakeUploadApplicabilityCalculator
		extends Win32OnlyHiddenOptionApplicabilityCalculator {

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		// The superclass is consulted first, so generate mode is checked only when the superclass
		// already says yes.
		if (super.isOptionUsedInCommandLine(configuration, holder, option) && 
				CCRXApplicationCalculatorUtilities.isGenerateModeAvaiable(holder)) {
			return true;
		}
		return false;
	}

}
