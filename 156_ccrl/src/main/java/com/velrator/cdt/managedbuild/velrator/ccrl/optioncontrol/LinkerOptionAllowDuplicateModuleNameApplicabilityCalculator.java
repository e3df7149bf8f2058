/*
 * Controls a linker option that is visible only when the toolchain version comparison against
 * v1.09 returns 1. It is enabled, and used on the command line, only when in addition the form
 * option selects sysLib or userLib and the memory option is not active. Both options are looked up
 * by id through the configuration rather than through the holder.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

public class LinkerOptionAllowDuplicateModuleNameApplicabilityCalculator implements IOptionApplicability {

    @Override
    public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {

        // Only a comparison result of exactly 1 passes; any other return value disables the
        // option.
        if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration,
            "v1.09") == 1 && isOptionAvailable(configuration, holder)) {
            return true;
        }

        return false;
    }

    @Override
    public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        return isOptionEnabled(configuration, holder, option);
    }

    @Override
    public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration,
            "v1.09") == 1) {
            return true;
        }
        return false;
    }

    private boolean isOptionAvailable(IBuildObject configuration, IHoldsOptions holder) {

        IOption formOpt = VelratorToolUtilities.getOptionById(configuration,
            "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.form");
        IOption memoryOpt = VelratorToolUtilities.getOptionById(configuration,
            "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.memory");

        try {
            String formEnum = formOpt.getSelectedEnum();

            // Memory counts as active only when its own calculator puts it on the command line and
            // its value is true. A checked memory option that is not applicable does not block
            // this option.
            boolean isMemoryOptEnabled = memoryOpt.getApplicabilityCalculator().isOptionUsedInCommandLine(
                configuration, holder, memoryOpt) && memoryOpt.getBooleanValue();

            // Examples: userLib with memory inactive gives true, userLib with memory active gives
            // false, and any other form gives false.
            if (("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.form.sysLib".equalsIgnoreCase(formEnum)
                || "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.form.userLib"
                    .equalsIgnoreCase(formEnum)) && !isMemoryOptEnabled) {
                return true;
            }
        }
        catch (BuildException e) {
            // The failure is logged with an empty message, and the option is treated as
            // unavailable.
            CCRLMBPluginUtils.logException("", e);
        }
        return false;
    }
}
