/*
 * Makes a compiler option visible and enabled only when the toolchain version comparison against
 * "v1.03" returns 1, and never lets it reach the command line.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

/**
 * Option applicability for compiler option "-Misra_c90" ,"-Misra_c99",....etc
 */
public class CompilerOptionCheckSourceByMisraCApplicabilityCalculator implements IOptionApplicability {

	@Override
    public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// False in every case, so this option adds no text to the command line even when it is
		// enabled and visible.
		return false;
	}

	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		if(VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration , "v1.03") == 1){
			return true;
		}
		return false;
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// Repeats the isOptionVisible check instead of calling it, so a change to the version
		// threshold must be made in both methods.
		if(VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration , "v1.03") == 1){
			return true;
		}
		return false;
	}
}
