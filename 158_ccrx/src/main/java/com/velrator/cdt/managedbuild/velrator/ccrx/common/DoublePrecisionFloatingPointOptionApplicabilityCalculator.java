/*
 * Shows an option only for toolchains that pass a version test against v3.01. Its enabled state
 * and command-line use stay in step with that visibility.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.common;

import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

public class DoublePrecisionFloatingPointOptionApplicabilityCalculator implements IOptionApplicability {

    /**
     * Is used for the command line build.<br>
     */
    @Override
    public boolean isOptionUsedInCommandLine(IBuildObject configuration,
                                             IHoldsOptions holder,
                                             IOption option) {
        // Because this delegates to isOptionVisible, a hidden option is also never emitted in the
        // build command.
        return isOptionVisible(configuration, holder, option);
    }


    @Override
    public boolean isOptionVisible(IBuildObject configuration,
                                   IHoldsOptions holder,
                                   IOption option) {
        // Only a comparison result of 1 counts. Any other value, such as 0, hides the option.
        if(VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v3.01")==1){
            return true;
        }else{
            return false;
        }
    }

    
    /**
     * Applicability. 
     */
    @Override
    public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {   
        return isOptionVisible(configuration, holder, option);
    }
}
