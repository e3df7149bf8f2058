/*
 * Applicability calculator that marks the option as disabled in every case and inherits the other
 * decisions from the common calculator.
 */
package com.velrator.cdt.managedbuild.velrator.core.valuehandler;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;

public class DspAssemblerOptionOutputDirectoryApplicabilityCalculator extends DspAssemblerCommonApplicabilityCalculator {
	
	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return false;
	}

}
