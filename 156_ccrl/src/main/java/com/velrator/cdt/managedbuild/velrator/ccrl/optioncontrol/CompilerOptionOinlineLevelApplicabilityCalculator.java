/*
 * Keeps a compiler option always visible, but enables it and puts it on the command line only
 * while the configuration's optimization option is set to Osize, Ospeed, default or Olite.
 * Command-line use simply repeats the enabled check, so the two results always agree. If reading
 * the optimization enum throws a BuildException, the exception is logged and the option is treated
 * as disabled.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

public class CompilerOptionOinlineLevelApplicabilityCalculator implements IOptionApplicability {

    @Override
    public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        // Whenever the option is enabled it is emitted, with no check of the option's own value.
        return this.isOptionEnabled(configuration, holder, option);
    }

    @Override
    public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        return true;
    }

    @Override
    public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        // Unlike the holder lookups elsewhere in this package, the optimization option is resolved
        // from the configuration by its plain id.
        IOption compilerOptionOptimization = VelratorToolUtilities
                .getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.optimization");
        try {
            String optimizationVal = compilerOptionOptimization.getSelectedEnum();
            // The comparison ignores case, so the check passes for any of the four listed entries
            // in any letter case; every other optimization entry disables the option.
            boolean isDefaultOrSizeOrLiteOrSpeedUsed = optimizationVal.equalsIgnoreCase("com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.optimization.Osize")
                    || optimizationVal.equalsIgnoreCase("com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.optimization.Ospeed")
                    || optimizationVal.equalsIgnoreCase("com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.optimization.default")
                    || optimizationVal.equalsIgnoreCase("com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.optimization.Olite");
            return (isDefaultOrSizeOrLiteOrSpeedUsed);
        } catch (BuildException e) {
            CCRLMBPluginUtils.logException("Error when checking value of [Level of optimization]", e);
        }

        // Reached only after a BuildException has been logged, so a failed read disables the
        // option.
        return false;

    }
}
