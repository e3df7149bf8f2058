/*
 * Controls the -use_mach option. It is visible only when the version comparison of the
 * configuration's toolchain against v1.11 returns 1. It is enabled only when it is visible and the
 * holder's cpu option selects the s3 entry, and it goes on the command line exactly when it is
 * enabled. A BuildException while reading the cpu selection is logged and leaves the option
 * disabled.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

public class CommonOptionUseMachApplicabilityCalculator implements IOptionApplicability {

    private static final String AVAIABLE_VERSION = "v1.11";

    @Override
    public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        // Delegates to isOptionEnabled, so the version and cpu checks decide command-line use as
        // well.
        return isOptionEnabled(configuration, holder, option);
    }

    public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        /**
         * option -use_mach available with toolchain version >= 1.11 
         */
        if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration,
                AVAIABLE_VERSION) == 1) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        // The cpu option is looked up on the holder by superclass id, not on the configuration; a
        // holder without it leaves the option disabled.
        IOption commonOptionCpu = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.common.option.cpu");
        try {
            /**
             *  option -use_mach available when user use v1.11 or later and Cpu = "S3"
             */
            if (isOptionVisible(configuration, holder, option) 
                    && commonOptionCpu != null
                    && commonOptionCpu.getSelectedEnum().equalsIgnoreCase("com.velrator.cdt.managedbuild.velrator.ccrl.common.option.cpu.s3")) {
                return true;
            }
        } catch (BuildException e) {
            CCRLMBPluginUtils.logException("Error getting option " + commonOptionCpu ,e);
        }
        return false;
    }
}
