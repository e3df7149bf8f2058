/*
 * When the linker optimize settings are applied, marks the assembler and compiler for rebuild if
 * their goptimize option is set to follow the linker. handleValue acts only on the apply event,
 * and only for a non-null configuration that has a toolchain. It walks the fixed table of tool and
 * option ids and looks up each tool and option by super-class id. isDefaultValue and
 * isEnumValueAppropriate accept every value.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolChainVersion;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import java.util.List;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;

public class LinkerOptionOptimizeValueHandler implements IManagedOptionValueHandler 
{
    // Each entry: tool id, goptimize option id, enum value that depends on the linker setting
    private static final List<String[]> REBUILD_TOOL_LIST 
    = List.of(new String[] { "com.velrator.cdt.managedbuild.velrator.ccrh.base.assembler" , "com.velrator.cdt.managedbuild.velrator.ccrh.assembler.option.enumGoptimize" ,  "com.velrator.cdt.managedbuild.velrator.ccrh.assembler.option.enumGoptimize.dependLinker"}
    , new String[] { "com.velrator.cdt.managedbuild.velrator.ccrh.base.compiler" , "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.enumGoptimize" ,  "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.enumGoptimize.dependLinker" }
    );

    @Override
    public boolean handleValue(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument, int event) {
        try {
            IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
            if (event == IManagedOptionValueHandler.EVENT_APPLY 
                    && currentConfig != null 
                    && !(VelratorToolChainVersion.isNoToolchainInConfig(currentConfig)) ) {

                for (String[] properties: REBUILD_TOOL_LIST) {
                    ITool tool = VelratorToolUtilities.getToolBySuperClassId(currentConfig, properties[0]);
                    // A configuration that lacks one of the tools skips that entry, so the other
                    // tool is still checked.
                    if(tool == null) {
                        continue;
                    }
                    
                    IOption goptimizeOpt = tool.getOptionBySuperClassId(properties[1]);
                    // Index 1 of each table entry is the option super-class id and index 2 is the
                    // enum id. The enum id is compared case-sensitively with the selected value,
                    // and a match sets the tool's rebuild state.
                    if(goptimizeOpt != null && properties[2].equals(goptimizeOpt.getSelectedEnum()) ){
                        tool.setRebuildState(true);
                    }
                }
                // Returns true for any apply event that reaches the loop, even when no tool was
                // marked. Other events, a null configuration, a missing toolchain or a logged
                // BuildException all give false.
                return true;
            }
        } catch (BuildException e) {
            CCRHMBPluginUtils.logException("Error getting value of -nooptimize/-optimize option", e); //$NON-NLS-1$
        }
        return false;
    }

    @Override
    public boolean isDefaultValue(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument) {
        return true;
    }

    @Override
    public boolean isEnumValueAppropriate(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument, String enumValue) {
        return true;
    }
}
