/*
 * Controls the "no use PID" option. It is shown for toolchain v1.1 or later. It is enabled and
 * placed on the command line only when the PID option holds its "no" enum and the toolchain is
 * v1.01 or later. The command-line and enabled checks share one helper, so they always agree.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

/**
 * 
 * The calculator for common option "No use PID" to control
 * what condition the option is used in compile command line
 * or which preference page the option is displayed
 * or whether the option is disabled or enabled
 * 
 *
 */
public class CommonOptionNoUsePidApplicationCalculator implements IOptionApplicability {

    @Override
    public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        return isOptionValid(configuration);
    }

    @Override
    public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        // Only a comparison result of exactly 1 counts as that version or later; any other result
        // hides the option.
        if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v1.1") == 1) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        return isOptionValid(configuration);
    }

    /**
     * Any PID selection other than the "no" enum returns false whatever the version. A
     * BuildException while reading the selection is logged and also gives false.
     */
    private boolean isOptionValid(IBuildObject configuration) {
        IOption usePid = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.pid");
        try {
            String usePidValue = usePid.getSelectedEnum();
            if (!"com.velrator.cdt.managedbuild.velrator.ccrx.common.option.pid.no".equals(usePidValue)) {
                return false;
            } else {
                if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v1.01") == 1) {
                    return true;
                } else {
                    return false;
                }
            }
        } catch (BuildException e) {
            CCRXMBPluginUtils.logException("", e);
        }
        return false;
    }
}
