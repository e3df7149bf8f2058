/*
 * Works out whether a compiler option is visible, enabled and written to the command line.
 * Visibility needs the toolchain version comparison against "v1.03" to return 1. Enablement needs
 * that and also CCRHMisraUtilities.validateMisraCOption to pass. Command-line use simply mirrors
 * enablement.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrh.utilities.CCRHMisraUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

/**
 * Option applicability for add command "-misra_language_extension"
 */
public class CompilerOptionCheckLanguageExtensionApplicabilityCalculator implements IOptionApplicability {

	@Override
    public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// The && short-circuits, so validateMisraCOption is never called when the version check
		// fails.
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
		// Only a result of exactly 1 makes the option visible; every other value hides it.
		if(VelratorToolUtilities.compareToolchainVersionMatchOrLater(buildObj , "v1.03") == 1){
			return true;
		}
		return false;
	}

}
