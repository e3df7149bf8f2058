/*
 * Decides when the linker's -CFI_ADD_Func option is shown, editable and passed to the linker.
 * Visibility depends only on the toolchain matching or being later than v1.07. Enablement also
 * requires a non-library project and the linker's -CFI boolean option being on.
 * isOptionUsedInCommandLine reuses isOptionEnabled, so the option reaches the command line exactly
 * when it is enabled.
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

/**
 * This class is used to determine when the -CFI_ADD_Func should be displayed
 * and/or enabled.
 */
public class LinkerCFIAddFuncOptionApplicabilityCalculator implements IOptionApplicability {

    public LinkerCFIAddFuncOptionApplicabilityCalculator() {
        // Nothing to do
    }

    /**
     * The version helper returning 1 means the toolchain matches or is later than the given
     * version; any other result hides the option.
     */
    @Override
    public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        //Visible from toolchain v1.07
  		if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v1.07") == 1)
		    return true;

    	return false;
    }

    @Override
    public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        // The checks run in order: library project, toolchain version, then the linker's -CFI
        // value. The first one that fails returns false without looking further.
        try {
            // If this option is being used in a library project, return false
            if (CCRHUtilities.isLibraryProject(configuration))
                return false;

            // Return true from toolchain v1.07
			if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v1.07") != 1)
				return false;

            // Check -CFI option value
            IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
            ITool linkerTool = VelratorToolUtilities.getToolBySuperClassId(currentConfig,
                    "com.velrator.cdt.managedbuild.velrator.ccrh.base.linker");

            IOption cfiOpt = linkerTool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.cfi");
            // Enablement mirrors the -CFI checkbox, so switching -CFI off also disables
            // -CFI_ADD_Func and removes it from the command line.
            return cfiOpt.getBooleanValue();

        } catch (BuildException e) {
            // A failure while reading the -CFI value is logged and treated as disabled.
            CCRHMBPluginUtils.logException("Error getting enablement of -CFI_ADD_Func option", e); //$NON-NLS-1$
            return false;
        }
    }

    @Override
    public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        return isOptionEnabled(configuration, holder, option);
    }
}
