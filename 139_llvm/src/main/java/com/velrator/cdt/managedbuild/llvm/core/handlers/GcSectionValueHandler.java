/*
 * On an apply event, copies a toolchain optimization level into each compiler tool and marks the
 * library generator for rebuild. handleValue first checks that the changed option's direct
 * superclass is the toolchain optimization level. It then sets the same enum on each compiler's
 * own optimization option through the configuration. The rebuild flag is set on every apply,
 * whichever option fired.
 */
package com.velrator.cdt.managedbuild.llvm.core.handlers;

import com.velrator.cdt.managedbuild.llvm.core.internal.LlvmPluginUtils;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;

public class GcSectionValueHandler extends AbstractHandler implements IManagedOptionValueHandler{

    @Override
    public boolean handleValue(IBuildObject configuration, IHoldsOptions holder, IOption option,
            String extraArgument, int event){
        if (event == IManagedOptionValueHandler.EVENT_APPLY) {
            IConfiguration currentConfig = getConfiguration(configuration);

            IToolChain toolchain = currentConfig.getToolChain();

            // Check if this is the corresponding option
            if ("com.velrator.cdt.managedbuild.llvm.core.option.optimization.optimizationLevel".equals(option.getSuperClass().getId())) {
                // Only the direct superclass id is compared, so an option that reaches the
                // toolchain level through a deeper superclass chain does not match.
                ITool[] compilers = toolchain.getToolsBySuperClassId("com.velrator.cdt.managedbuild.llvm.core.tool.compiler");
                for(ITool compiler :compilers) {
                    IOption optimizationLevel= compiler.getOptionBySuperClassId("com.velrator.cdt.managedbuild.llvm.core.option.compiler.source.optimizationLevel");

                    try {
                        // A failure on one compiler is logged, and the remaining compilers are
                        // still updated.
                        currentConfig.setOption(compiler,optimizationLevel, (option.getSelectedEnum()));
                    } catch (BuildException e) {
                        LlvmPluginUtils.logException("Unable to find option", e); //$NON-NLS-1$
                    }
                }
            }
            // Rebuild libraries
            ITool[] libgen= currentConfig.getToolsBySuperClassId("com.velrator.cdt.managedbuild.llvm.core.tool.libgen");
            // The checks cover a null array, an empty array and a null first element. Only the
            // first tool is flagged.
            if (null!=libgen && libgen.length>0 && null!=libgen[0]) {
                libgen[0].setRebuildState(true);
            }
        }
        // Returns true for every event, so the caller treats the value as handled even when
        // nothing was applied.
        return true;
    }

    @Override
    public boolean isDefaultValue(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument) {
        // The value is never reported as the default.
        return false;
    }

    @Override
    public boolean isEnumValueAppropriate(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument,String enumValue) {
        // Every enum value is offered.
        return true;
    }
}
