package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

/**
 * The MISRA-C check selection (checkSourceByMisraC) is available from toolchain v1.02, where
 * CCRXUtilities.isMisraVisibleByVersion starts showing MISRA rules. It emits no command itself:
 * its value handler and the MISRA options' calculators and generators read it.
 */
public class CompilerOptionCheckSourceByMisraCApplicabilityCalculator implements IOptionApplicability {

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return false;
	}

	@Override
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v1.02") == 1;
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return isOptionVisible(configuration, holder, option);
	}
}
