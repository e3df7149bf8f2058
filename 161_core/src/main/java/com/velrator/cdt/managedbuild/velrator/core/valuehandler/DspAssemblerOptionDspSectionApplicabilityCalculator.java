/*
 * Applicability calculator that reports the option as never used in the command line, whatever its
 * value or configuration. It inherits all other decisions from the common calculator.
 */
package com.velrator.cdt.managedbuild.velrator.core.valuehandler;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;

/**
 * Keeps the option out of the command line.
 */
public class DspAssemblerOptionDspSectionApplicabilityCalculator extends DspAssemblerCommonApplicabilityCalculator {
	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return false;
	}
}
