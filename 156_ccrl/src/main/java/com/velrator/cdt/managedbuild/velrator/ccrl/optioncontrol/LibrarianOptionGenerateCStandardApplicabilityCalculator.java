package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

/**
 * The library generator's generate standard library option: enabled where the library generator
 * can be used (toolchain v1.13 or later, not a library project), as
 * CCRLApplicationCalculatorUtilities.isLibGenUsed reads it; the linker then takes the generated library.
 */
public class LibrarianOptionGenerateCStandardApplicabilityCalculator implements IOptionApplicability {

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return true;
	}

	@Override
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return true;
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return !CCRLUtilities.isLibProject(configuration)
				&& VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v1.13") == 1; //$NON-NLS-1$
	}
}
