/*
 * Generates the global optimization command from the selected enum's own command. One case is
 * substituted: for a tool whose parent is a resource configuration, a level2 selection emits
 * level1's command instead.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.core.IResourceConfiguration;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

public class CompilerOptionIntermoduleOptimizationCommandGenerator implements IOptionCommandGenerator
{
    @Override
    public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor)
    {
        try {
            IBuildObject buildObject = VelratorToolUtilities.getToolFromMacroSubstitutor(macroSubstitutor);
            // File level tools use Level1 in place of Level2
            if (buildObject instanceof ITool
                && ((ITool) buildObject).getParent() instanceof IResourceConfiguration
                && "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.intermoduleOptimization.level2"
                    .equals(option.getSelectedEnum()))
            {
                return option.getEnumCommand("com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.intermoduleOptimization.level1");
            }
            else
            {
                // getEnumCommand maps the selected enum id to the text it contributes.
                return option.getEnumCommand(option.getSelectedEnum());
            }
        } catch (Exception e) {
            // Any exception is logged and gives "", so no optimization flag is emitted on failure.
            String errorLog = "Error during generate command for the option Perform global optimization";
            CCRHMBPluginUtils.logException(errorLog, e);
        }
        return "";
    }
}
