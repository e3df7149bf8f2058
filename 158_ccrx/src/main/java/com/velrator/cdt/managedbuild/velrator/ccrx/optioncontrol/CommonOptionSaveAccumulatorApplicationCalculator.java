package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

/**
 * 
 * The calculator for common option "Save MAC accumulator register" to control
 * what condition the option is used in compile command line
 * or which preference page the option is displayed
 * or whether the option is disabled or enabled
 * 
 * 
 */
public class CommonOptionSaveAccumulatorApplicationCalculator implements IOptionApplicability {

    @Override
    public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        return checkOptionIsValid(configuration);
    }

    @Override
    public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        return checkOptionIsValid(configuration);

    }

    @Override
    public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        return checkOptionIsValid(configuration);
    }

    /**
     * Check whether the compilation toolchain version is v1.1 or later.
     * Only use the option in those toolchain versions.
     */
    private boolean checkOptionIsValid(IBuildObject configuration) {
        if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v1.1") == 1) {
            return true;
        } else {
            return false;
        }
    }

}
