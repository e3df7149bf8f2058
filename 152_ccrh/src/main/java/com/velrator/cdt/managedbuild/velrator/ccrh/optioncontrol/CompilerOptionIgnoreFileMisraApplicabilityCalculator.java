/*
 * Controls the applicability of a MISRA-related compiler option. It is visible when the toolchain
 * version comparison against "v1.03" returns 1. It is enabled and written to the command line only
 * if CCRHMisraUtilities.validateMisraCOption also passes for the holder.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrh.utilities.CCRHMisraUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

/**
 * Option applicability for add command "-ignore_file_misra"
 */
public class CompilerOptionIgnoreFileMisraApplicabilityCalculator implements IOptionApplicability {

	@Override
    public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// The version check runs first; when it fails, the MISRA validation is skipped and false
		// is returned.
		if ((isOptionVisible(configuration, holder, option))
		 	&& (CCRHMisraUtilities.validateMisraCOption(configuration, holder))) {
            return true;
        }
        return false;
    }

	@Override
    public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        return this.isOptionEnabled(configuration, holder, option);
    }

	public boolean isOptionVisible(IBuildObject buildObj, IHoldsOptions holder, IOption option) {
		// Any comparison result other than exactly 1 hides the option.
		if(VelratorToolUtilities.compareToolchainVersionMatchOrLater(buildObj , "v1.03") == 1){
			return true;
		}
		return false;
	}

}
