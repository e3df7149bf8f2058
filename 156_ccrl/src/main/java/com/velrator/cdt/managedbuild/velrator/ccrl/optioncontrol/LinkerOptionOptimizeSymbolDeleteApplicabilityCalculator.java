/*
 * Decides when a linker option is shown and editable, from the toolchain version comparison
 * against "v1.02" and, for editing, from
 * CCRLApplicationCalculatorUtilities.isLinkerOptionOptimizeCustomUsed. The builder never writes
 * the option to the command line itself.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

/**
 *
 * Applicability Calculator for enabling the optimize symbol delete option
 */
public class LinkerOptionOptimizeSymbolDeleteApplicabilityCalculator implements IOptionApplicability {

    @Override
    public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        // Always false, so the builder itself never emits this option on the command line.
        return false;
    }

    public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        // Only a comparison result of exactly 1 shows the option; any other value hides it.
        if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v1.02") == 1) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        // The version check runs first, and && short-circuits, so the custom-optimize helper is
        // consulted only after that check returns 1.
        if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v1.02") == 1
                && CCRLApplicationCalculatorUtilities.isLinkerOptionOptimizeCustomUsed(configuration)) {
            return true;
        }
        return false;
    }
}
