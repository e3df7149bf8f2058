/*
 * All three queries go through one version check, so whether the option is used, visible and
 * enabled always agree.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

/**
 * 
 * This calculator is used for compile option "Select a architecture";
 * the option is only used, visible and enabled for toolchain v2.1 or later
 * 
 * 
 */
public class CommonOptionRxcIsaApplicationCalculator implements IOptionApplicability {

    @Override
    public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        return isOptionValid(configuration, option);
    }

    @Override
    public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        return isOptionValid(configuration, option);
    }

    @Override
    public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        return isOptionValid(configuration, option);
    }
    
    private boolean isOptionValid(IBuildObject configuration, IOption option){
        // Only a comparison result of exactly 1 counts as that version or later; any other value
        // returns false.
        if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v2.1") == 1) {
            return true;
        } else {
            return false;
        }
    }

}
