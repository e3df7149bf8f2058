/*
 * Enables a compiler option and puts it on the command line only when one shared check,
 * isOptionAvailable, passes; the option itself is always visible. That check reads two options
 * from the same holder, the inline level and the optimization level. It passes when the shared
 * optimization helper accepts the configuration and either the inline level is "2", or the inline
 * level is "nothing" while optimization is Ospeed.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

public class CompilerOptionOinlineSizeApplicabilityCalculator implements IOptionApplicability {

    @Override
    public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        return this.isOptionAvailable(configuration, holder);
    }

    @Override
    public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        return true;
    }

    @Override
    public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        return this.isOptionAvailable(configuration, holder);
    }

    /**
     * Combines two options of the holder. For example, Ospeed with inline level "nothing" gives
     * true, while Osize with "nothing" gives false, because "nothing" counts only together with
     * Ospeed.
     */
    private boolean isOptionAvailable(IBuildObject configuration, IHoldsOptions holder) {
        IOption oinlineLevelOpt = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.OinlineLevel");
        IOption optimizationOpt = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.optimization");
        // The whole block is wrapped in a catch of Exception, so any exception thrown while
        // reading or comparing, not only a BuildException, is logged and yields false.
        try {
            String oinlineLevelVal = oinlineLevelOpt.getSelectedEnum();
            String optimizationVal = optimizationOpt.getSelectedEnum();

            // Ospeed is tested separately because the shared helper below accepts several
            // optimization levels, and the "nothing" inline level is allowed only for Ospeed.
            boolean isSpeedOptimizeUsed = optimizationVal.equalsIgnoreCase("com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.optimization.Ospeed");
            // Unless the helper accepts the configuration, neither inline-level case is considered
            // and the result is false.
            if (CCRLApplicationCalculatorUtilities.isDefaultOrSizeOrSpeedOptimizationUsed(configuration)) {
                if (oinlineLevelVal.equalsIgnoreCase("com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.OinlineLevel.2")
                        || (oinlineLevelVal.equalsIgnoreCase("com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.OinlineLevel.nothing")
                                && isSpeedOptimizeUsed) ) {
                    return true;
                }
            }
        } catch (Exception e) {
            CCRLMBPluginUtils.logException("", e);
        }
        return false;
    }

}
