/*
 * Decides applicability of the MISRA intermodule option. It is visible when the toolchain version
 * comparison against "v2.01" returns 1. It is enabled, and written to the command line, only if
 * the holder's check-source-by-MISRA-C enum has the misra2012 element selected and
 * CCRHMisraUtilities.isMisraRuleSpecified also passes.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrh.utilities.CCRHMisraUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorMisraUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

/**
 * Option applicability for add command "-misra_intermodule"
 */
public class CompilerOptionIgnoreMisraIntermoduleApplicabilityCalculator implements IOptionApplicability {

    @Override
    public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        // Computed before the visibility check, so the enum lookup runs even when the version is
        // too old.
        boolean isSelected =
                VelratorMisraUtilities.isEnumElementSelected(holder,
                        "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.checkSourceByMisraC",
                        "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.checkSourceByMisraC.misra2012");
        // Short-circuiting means isMisraRuleSpecified is reached only when isSelected is true, so
        // its second argument is always true there.
        if ((isOptionVisible(configuration, holder, option))
            && (isSelected)
            && (CCRHMisraUtilities.isMisraRuleSpecified(configuration, isSelected))) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        return this.isOptionEnabled(configuration, holder, option);
    }

    public boolean isOptionVisible(IBuildObject buildObj, IHoldsOptions holder, IOption option) {
        // Uses a higher threshold than the "v1.03" used by the other MISRA options here.
        if(VelratorToolUtilities.compareToolchainVersionMatchOrLater(buildObj , "v2.01") == 1){
            return true;
        }
        return false;
    }

}
