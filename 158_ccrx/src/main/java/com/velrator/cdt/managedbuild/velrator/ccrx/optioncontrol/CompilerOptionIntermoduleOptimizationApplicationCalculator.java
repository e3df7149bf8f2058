/*
 * Shows, enables and passes on the inter-module optimization option only for toolchains at or
 * after v2.0. All three checks use one shared version test that ignores the holder and the option.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

public class CompilerOptionIntermoduleOptimizationApplicationCalculator implements IOptionApplicability {

    public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        return checkOptionIsValid(configuration);
    }

    public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        return checkOptionIsValid(configuration);
    }

    public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        return checkOptionIsValid(configuration);
    }

    private boolean checkOptionIsValid(IBuildObject configuration) {
        // Only a result of exactly 1 counts as a match. Any other value hides and disables the
        // option and keeps it off the command line.
        if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v2.0") == 1) {
            return true;
        } else {
            return false;
        }
    }
}
