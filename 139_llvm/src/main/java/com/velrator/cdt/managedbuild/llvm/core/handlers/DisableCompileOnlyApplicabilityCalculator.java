/*
 * Greys out and clears an option on a compiler tool whose preprocess-only option is set. The
 * option never adds a flag to the command line by itself. The enabled check walks every compiler
 * tool in the configuration and acts only on the one whose base id equals the holder's.
 */
package com.velrator.cdt.managedbuild.llvm.core.handlers;

import com.velrator.cdt.managedbuild.llvm.core.internal.LlvmPluginUtils;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;

public class DisableCompileOnlyApplicabilityCalculator extends AbstractHandler implements IOptionApplicability {

    @Override
    public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        IConfiguration currentConfig = getConfiguration(configuration);
        // Each compiler is tested on its own preprocess-only flag, so one compiler with the flag
        // set does not disable the option for another.
        ITool[] compilers = currentConfig.getToolsBySuperClassId("com.velrator.cdt.managedbuild.llvm.core.tool.compiler");
        for(ITool compiler : compilers) {
            IOption preprocessor = compiler.getOptionBySuperClassId("com.velrator.cdt.managedbuild.llvm.core.option.compiler.source.preprocessonly");
            try {
                if (preprocessor.getBooleanValue()) {
                    String baseid = compiler.getBaseId();
                    // Base ids are compared rather than object identity, so the match holds for
                    // distinct tool objects that share a base id.
                    if (baseid.equals(holder.getBaseId())) {
                        // The value is forced to false before the option is reported disabled, so
                        // an earlier true does not stay set behind a greyed-out control.
                        ManagedBuildManager.setOption(currentConfig, holder, option, false);
                        return false;
                    }
                }
            } catch (BuildException e) {
                // A read failure on one compiler is logged, and the loop continues with the next
                // one.
                LlvmPluginUtils.logException("Unable to find option", e); //$NON-NLS-1$
            }
        }
        return true;
    }

    @Override
    public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        // Always false, so this option adds nothing to the command line whatever its value.
        return false;
    }

    @Override
    public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        return true;
    }

}
