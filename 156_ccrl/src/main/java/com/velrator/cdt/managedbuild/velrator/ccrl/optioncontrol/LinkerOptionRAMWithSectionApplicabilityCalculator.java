/*
 * Controls a linker RAM-area option. The option is visible whenever the version comparison against
 * "v1.01" returns 1. It is enabled and emitted only when isOptionAvailable also finds the absolute
 * output type selected and a RAMarea choice other than none. Enablement and command-line use share
 * that one private check, so they always give the same answer.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

/**
 * Applicability calculator for linker option for RAM Area (self,
 * ocdhpi, ocdtr)
 */
public class LinkerOptionRAMWithSectionApplicabilityCalculator implements IOptionApplicability {

    @Override
    public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        // Returns the same result as isOptionEnabled, so a disabled option never reaches the
        // command line.
        return isOptionAvailable(configuration);
    }

    public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration,
            "v1.01") == 1) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        return isOptionAvailable(configuration);
    }

    /**
     * Check option is available if a RAM area other than none is selected
     * 
     * @param configuration
     * @return
     */
    private boolean isOptionAvailable(IBuildObject configuration) {
        IOption ramOpt;
        try {
            // RAMarea is read before the version check is made. A failed lookup is therefore
            // logged and gives false even when the version check would have failed anyway.
            ramOpt = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.RAMarea");
            String ramEnum = ramOpt.getSelectedEnum();
            // All three conditions must hold, and the none test ignores case. For example, a
            // version result of 1, the absolute type selected and the ocdhpi enum chosen give
            // true.
            if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration,
                    "v1.01") == 1
                    && CCRLApplicationCalculatorUtilities.isAbsoluteTypeSelected(configuration)
                    && !ramEnum.equalsIgnoreCase("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.RAMarea.none")) {
                return true;
            }
        } catch (Exception e) {
            CCRLMBPluginUtils.logException("", e);
        }
        // Reached when any condition fails or after any exception, so errors disable the option
        // instead of propagating.
        return false;
    }
}
