package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

public class LinkerOptionAllowDuplicateModuleNameApplicabilityCalculator implements IOptionApplicability {
	
	public LinkerOptionAllowDuplicateModuleNameApplicabilityCalculator() {
		// Nothing to do
	}

	/**
	 * Visible from toolchain v2.02 onward.
	 */
	@Override
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		
		//Visible from toolchain v2.02
		if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v2.02") == 1)
			return true;
		
		return false;
	}
	
	/**
	 * Applies only to library projects, and only on versions where the option is visible.
	 */
	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// If this option is being used in a program project, return false
		if (!CCRHUtilities.isLibraryProject(configuration)) return false;

		return isOptionVisible(configuration, holder, option);
	}

	/**
	 * Uses the same rule as enablement, so a program project never emits this option.
	 */
	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// If this option is being used in a program project, return false
		if (!CCRHUtilities.isLibraryProject(configuration)) return false;

		return isOptionVisible(configuration, holder, option);
	}
}
