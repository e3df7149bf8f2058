/*
 * Pushes a toolchain debug format choice down to the compiler tools and filters which formats the
 * UI offers. On an apply event, handleValue marks the first library generator tool for rebuild. It
 * then copies the selected enum into each compiler's own debug format option through the
 * configuration. isEnumValueAppropriate withholds the DWARF 5 entry unless
 * PluginUtils.isToolchainGreaterThan reports true for 17.0.0.
 */
package com.velrator.cdt.managedbuild.llvm.core.handlers;

import com.velrator.cdt.managedbuild.llvm.core.internal.LlvmPluginUtils;
import com.velrator.cdt.managedbuild.llvm.core.utils.PluginUtils;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.core.runtime.ILog;

public class DebugFormatValueHandler extends AbstractHandler implements IManagedOptionValueHandler {


    @Override
    public boolean handleValue(IBuildObject configuration, IHoldsOptions holder, IOption option,
            String extraArgument, int event) {
        // The tool lookups run for every event, but settings change only on EVENT_APPLY.
        IConfiguration currentConfig = getConfiguration(configuration);
        IToolChain toolchain=currentConfig.getToolChain();
        ITool[] compilers = toolchain.getToolsBySuperClassId("com.velrator.cdt.managedbuild.llvm.core.tool.compiler");
        ITool[] libgen= currentConfig.getToolsBySuperClassId("com.velrator.cdt.managedbuild.llvm.core.tool.libgen");
        if (event == IManagedOptionValueHandler.EVENT_APPLY) {


            if (null!=libgen&& libgen.length>0) {
                // Only index 0 is flagged, so any further library generator tools in the array are
                // left unchanged.
                libgen[0].setRebuildState(true);

            }


            for(ITool compiler :compilers) {
                if (compiler != null) {

                    try {
                        IOption debugFormat= compiler.getOptionBySuperClassId("com.velrator.cdt.managedbuild.llvm.core.option.compiler.source.debugFormat");
                        // The raw selected enum id is copied as is, so the compiler option must
                        // share the toolchain option's enum ids. A BuildException is logged, and
                        // the loop goes on to the next compiler.
                        currentConfig.setOption(compiler,debugFormat, (option.getSelectedEnum()));

                    } catch (BuildException e) {
                        LlvmPluginUtils.logException("Unable to find option", e); //$NON-NLS-1$
                    }
                }
            }
        }

        // Reports the value as handled for every event, even if some compilers failed to update.
        return true;
    }

    @Override
    public boolean isDefaultValue(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument) {
        // Every value is reported as the default.
        return true;
    }

    @Override
    public boolean isEnumValueAppropriate(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument,String enumValue) {
        
        IConfiguration currentConfig = getConfiguration(configuration);
        // A newer toolchain gets every enum value, and the id filter below is skipped.
        if (PluginUtils.isToolchainGreaterThan(currentConfig, "17.0.0")) {
            return true;
        }
        IOption optionToSet;
        try {
            optionToSet = option;
            String id = optionToSet.getEnumeratedId(enumValue);
            // The enumerated id is compared as a full string, so only the DWARF 5 entry is
            // withheld. If the id lookup fails, the error is logged and the value stays offered.
            if ("com.velrator.cdt.managedbuild.llvm.core.option.debug.debugFormat.debugwithdwarf5".equals(id)) {
            	return false;
            }
        } catch (BuildException e) {
            ILog.of(DebugFormatValueHandler.class).error("Error getting option data for \"Debug Format\"", e);
        } return true;
    }
}
