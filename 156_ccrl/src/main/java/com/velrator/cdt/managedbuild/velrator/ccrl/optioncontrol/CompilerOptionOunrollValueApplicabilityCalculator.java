/*
 * Keeps the unroll count option always visible, but never emits it by itself, and enables it only
 * when the shared optimization helper accepts the configuration and the Ounroll option is set to
 * yes. The count is used by the Ounroll command generator in this package, which reads an
 * OunrollValue option's string to build its flag.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

public class CompilerOptionOunrollValueApplicabilityCalculator implements IOptionApplicability {

    @Override
    public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        // Always false, so this option never adds its own text to the command line.
        return false;
    }

    @Override
    public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        return true;
    }

    @Override
    public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        try {
            // The optimization helper is called first, but the Ounroll option is still read even
            // when the helper returns false.
            boolean isDefaultSizeSpeed = CCRLApplicationCalculatorUtilities.isDefaultOrSizeOrSpeedOptimizationUsed(configuration);
            IOption compilerOptionOunroll = VelratorToolUtilities.getOptionById(configuration,
                    "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.Ounroll");
            String ounrollEnum = compilerOptionOunroll.getSelectedEnum();
            // Both conditions must hold; for example, Ounroll set to no or default leaves the
            // count disabled under every optimization level.
            if (isDefaultSizeSpeed && ounrollEnum.equalsIgnoreCase("com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.Ounroll.yes")) {
                return true;
            }
        } catch (BuildException e) {
            CCRLMBPluginUtils.logException("", e);
        }
        // Also reached after a BuildException has been logged, so a failed read disables the
        // count.
        return false;
    }

}
