/*
 * Shows a compiler option when the toolchain version helper returns 1 for "v1.02". Enabling and
 * command-line use share isOptionAvailable, which repeats that version test and adds the shared
 * optimization helper. A visible option is therefore enabled and emitted only under the
 * optimization levels that the helper accepts.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

public class CompilerOptionOsameCodeApplicabilityCalculator implements IOptionApplicability {

    @Override
    public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        return this.isOptionAvailable(configuration);
    }

    @Override
    public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        // The visibility threshold "v1.02" appears again in isOptionAvailable, so a change to one
        // must be matched in the other.
        return VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v1.02") == 1;
    }

    @Override
    public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        return this.isOptionAvailable(configuration);
    }

    private boolean isOptionAvailable(IBuildObject configuration) {
        boolean result = VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v1.02") == 1;
        // Because &= does not short-circuit, the optimization helper runs even when the version
        // check has already failed; the result then stays false.
        result &= CCRLApplicationCalculatorUtilities.isDefaultOrSizeOrSpeedOptimizationUsed(configuration);
        return result;
    }

}
