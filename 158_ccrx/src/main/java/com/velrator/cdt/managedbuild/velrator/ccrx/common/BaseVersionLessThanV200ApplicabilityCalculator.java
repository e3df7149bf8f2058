/*
 * Decides whether an option applies from the toolchain version alone. Showing it, enabling it and
 * passing it to the command line all use one test, so the three answers always agree. The test
 * runs the shared version comparison against v2.00.00.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.common;

import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

public class BaseVersionLessThanV200ApplicabilityCalculator implements IOptionApplicability {

    @Override
    public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        return isOptionAvailable(configuration);
    }

    @Override
    public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        return isOptionAvailable(configuration);
    }


    @Override
    public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {   
        return isOptionAvailable(configuration);
    }
    
    /**
     * True only when the comparison returns exactly 0. Every other result makes the option hidden,
     * disabled and left off the command line.
     */
    private boolean isOptionAvailable(IBuildObject configuration) {
        if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v2.00.00") == 0) {              
            return true;
        } else {
            return false;
        }           
    }


}
