/*
 * Decides when the linker RRM option is visible and editable; the builder never emits it directly.
 * It is visible when the version comparison against "v1.01" returns 1. It is enabled only when
 * that comparison passes, the absolute output type is selected and the debugMonitor option is
 * checked.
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
 * Option RRM applicability calculator for RRM option
 */
public class LinkerOptionRRMApplicabilityCalculator implements IOptionApplicability {

    @Override
    public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        // Always false, so the builder itself never adds this option to the command line.
        return false;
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
        boolean isCompilerVersionAndOutputTypeSatisfied;
        IOption debugMonitorOpt;
        try {
            // The version and output-type result is computed before debugMonitor is looked up. A
            // lookup that throws still lands in the catch, and the method returns false.
            isCompilerVersionAndOutputTypeSatisfied = VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration,
                "v1.01") == 1 && CCRLApplicationCalculatorUtilities.isAbsoluteTypeSelected(configuration);
            debugMonitorOpt = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.debugMonitor");
            // Both conditions are required. For example, a passing version and type check with
            // debugMonitor unchecked gives false.
            if (isCompilerVersionAndOutputTypeSatisfied && debugMonitorOpt.getBooleanValue()) {
                return true;
            }
        } catch (Exception e) {
            CCRLMBPluginUtils.logException("", e);
        }
        return false;
    }
}
