/*
 * Applicability calculator that hides the option in every case while keeping the common
 * calculator's other decisions.
 */
package com.velrator.cdt.managedbuild.velrator.core.valuehandler;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;

public class DspAssemblerOptionFromCommonOptionsApplicabilityCalculator
		extends 
			DspAssemblerCommonApplicabilityCalculator {
	@Override
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// hide the common option
		return false;
	}

}
