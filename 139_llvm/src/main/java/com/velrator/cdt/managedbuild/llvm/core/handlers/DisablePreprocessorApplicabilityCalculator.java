/*
 * Greys out and clears an option on a compiler tool whose assembly option is set. The option never
 * contributes a flag to the command line by itself. Every compiler tool in the configuration is
 * checked, and only the one sharing the holder's base id can disable it.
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

public class DisablePreprocessorApplicabilityCalculator extends AbstractHandler
        implements IOptionApplicability {

    @Override
    public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        IConfiguration currentConfig = getConfiguration(configuration);
        ITool[] compilers = currentConfig.getToolsBySuperClassId("com.velrator.cdt.managedbuild.llvm.core.tool.compiler");
        for(ITool compiler : compilers) {
            // Each compiler's own assembly option is read, so the decision is made per tool rather
            // than once for the whole configuration.
            IOption assembly = compiler.getOptionBySuperClassId("com.velrator.cdt.managedbuild.llvm.core.option.compiler.source.assembly");
            try {
                if (assembly.getBooleanValue()) {
                    String baseid = compiler.getBaseId();
                    // Matching on base id ties the compiler found in the configuration to the
                    // holder being queried, even when they are separate objects.
                    if (baseid.equals(holder.getBaseId())) {
                        // The option is cleared before it is disabled, so it cannot keep a true
                        // value the user can no longer change.
                        ManagedBuildManager.setOption(currentConfig, holder, option, false);
                        return false;
                    }
                }
            } catch (BuildException e) {
                // A BuildException on one compiler is logged without stopping the search through
                // the remaining ones.
                LlvmPluginUtils.logException("Unable to find option", e); //$NON-NLS-1$
            }
        }
        return true;
    }

    @Override
    public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        // Returns false for every case, so the option is never emitted on the command line
        // directly.
        return false;
    }

    @Override
    public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        return true;
    }
}
