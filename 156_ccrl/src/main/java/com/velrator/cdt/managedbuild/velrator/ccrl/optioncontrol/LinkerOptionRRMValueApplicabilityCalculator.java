/*
 * Controls the linker RRM value option. Visibility needs only the version comparison against
 * "v1.01" to return 1. Enablement and command-line use both come from isOptionAvailable, which
 * requires everything LinkerOptionRRMApplicabilityCalculator requires to enable rrm, and also
 * requires the rrm option itself to be checked. The value is therefore emitted only while it is
 * editable.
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
 * Applicable calculator for RRM value
 */
public class LinkerOptionRRMValueApplicabilityCalculator implements IOptionApplicability {

    @Override
    public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        // Returns the same result as isOptionEnabled, so a disabled value never reaches the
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
     * Check option is available if debug monitor and RRM options are checked
     * @param configuration
     * @return
     */
    private boolean isOptionAvailable(IBuildObject configuration) {
        boolean isCompilerVersionAndOutputTypeSatisfied;
        IOption debugMonitorOpt, rrmOpt;
        try {
            isCompilerVersionAndOutputTypeSatisfied = VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration,
                "v1.01") == 1 && CCRLApplicationCalculatorUtilities.isAbsoluteTypeSelected(configuration);
            // Both options are looked up before any condition is tested, so a missing option
            // throws even when the version check has already failed. The catch turns that into
            // false.
            debugMonitorOpt = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.debugMonitor");
            rrmOpt = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.rrm");
            
            // All three must hold. For example, debugMonitor checked but rrm unchecked gives
            // false, and the value is left out.
            if (isCompilerVersionAndOutputTypeSatisfied && debugMonitorOpt.getBooleanValue() && rrmOpt.getBooleanValue()) {
                return true;
            }
        } catch (Exception e) {
            CCRLMBPluginUtils.logException("", e);
        }
        return false;
    }
}
