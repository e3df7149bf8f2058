/*
 * Makes an assembler option appear on the command line, visible and enabled only when the
 * toolchain version check against "v2.03" returns 1. All three queries go through
 * checkOptionIsValid and ignore the holder and the option.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

public class AssemblerOptionCreateUnfilledAreaApplicationCalculator implements IOptionApplicability {
    
    @Override
    public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder,
            IOption option) {
        return checkOptionIsValid(configuration);
    }
    
    public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder,
            IOption option){
        return this.checkOptionIsValid(configuration);
    }

    @Override
    public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        return this.checkOptionIsValid(configuration);
    }
        
    private boolean checkOptionIsValid(IBuildObject configuration) {
        // Any result other than 1 hides, disables and omits the option together.
        if(VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration,"v2.03") == 1) {
            return true;
        }
        return false;
    }
}
