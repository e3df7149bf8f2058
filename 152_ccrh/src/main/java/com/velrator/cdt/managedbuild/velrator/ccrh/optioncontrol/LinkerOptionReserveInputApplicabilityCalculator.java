/*
 * Controls the input field of the prefetch-area reservation option. The field is shown when the
 * version check against v2.04.01 returns 1. It is enabled only when, in a non-library project, the
 * linker option whose super-class id ends in reserve.output is checked. It is never used on the
 * command line.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;
import org.eclipse.cdt.managedbuilder.core.ITool;

public class LinkerOptionReserveInputApplicabilityCalculator implements IOptionApplicability {

    @Override
    public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        try {
            // -reserve_prefetch_area is available from v2.04.01
            if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v2.04.01") == 1
                    && !CCRHUtilities.isLibraryProject(configuration)) {
                // Reached only when the version check returns 1 and the project is not a library;
                // in any other case the method ends at false.
                IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
                ITool linkerTool = VelratorToolUtilities.getToolBySuperClassId(currentConfig,
                        "com.velrator.cdt.managedbuild.velrator.ccrh.base.linker");
                // Check if option -reserve_prefetch_area is checked or not
                IOption reserveOpt = linkerTool
                        .getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.reserve.output");
                // Unchecking the reserve checkbox disables this field, because this is the only
                // path that returns true.
                if (reserveOpt.getBooleanValue()) {
                    return true;
                }
            }
        } catch (BuildException e) {
            CCRHMBPluginUtils.logException("Error getting enablement of -reserve_prefetch_area=<value> option",
                    e);
            // A BuildException from the tool or option lookup is logged and treated as disabled.
            return false;
        }
        return false;
    }

    @Override
    public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        // Always false, so this field never adds its own text to the command line.
        return false;
    }

    @Override
    public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        int count = VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v2.04.01"); //$NON-NLS-1$
        if (count == 1) {
            return true;
        }
        return false;
    }
}
