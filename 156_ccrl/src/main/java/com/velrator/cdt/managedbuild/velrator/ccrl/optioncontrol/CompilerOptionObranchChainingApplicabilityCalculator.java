/*
 * Decides whether a compiler option is shown, editable and emitted, using three checks where each
 * one builds on the one before it. Visibility depends only on the toolchain version helper
 * returning 1 for "v1.10". Enabling also needs the holder's optimization option to be set to its
 * default or Osize entry. Command-line use also needs this option's own enum to be its yes or no
 * entry. Any other selection, or a BuildException while reading either enum, ends in false.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

/**
 * This class decides the applicability of the
 * BranchChaining option.
 */
public class CompilerOptionObranchChainingApplicabilityCalculator implements IOptionApplicability {

    @Override
    public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        // A disabled option, whether hidden by version or blocked by the optimization level, never
        // reaches the command line, whatever its own value is.
        if (!this.isOptionEnabled(configuration, holder, option)) {
            return false;
        }
        try {
            String optValue = option.getSelectedEnum();
            // Only an explicit yes or no selection is emitted; any other enum entry falls through
            // to false.
            if ("com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.ObranchChaining.yes".equalsIgnoreCase(optValue)
                    || "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.ObranchChaining.no".equalsIgnoreCase(optValue)) {
                return true;
            }
        } catch (BuildException e) {
            CCRLMBPluginUtils.logException("", e);
        }
        return false;
    }

    @Override
    public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        // Only a result of exactly 1 from the version helper shows the option. Any other result
        // hides it and, through isOptionEnabled, also disables it.
        if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v1.10") == 1) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        if (!this.isOptionVisible(configuration, holder, option)) {
            return false;
        }
        // The optimization option is found on the same holder by superclass id, so the level
        // chosen for this tool decides.
        IOption optimizationLevelOpt = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.optimization");
        try {
            String optimizationVal = optimizationLevelOpt.getSelectedEnum();
            if ("com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.optimization.default".equalsIgnoreCase(optimizationVal)
                    || "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.optimization.Osize".equalsIgnoreCase(optimizationVal)) {
                return true;
            }
        } catch (BuildException e) {
            CCRLMBPluginUtils.logException("Error checking if option is enabled", e);
        }
        return false;
    }
}
