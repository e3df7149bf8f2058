/*
 * Produces the inter-module optimization command and caps it at level 1 for tools that belong to a
 * per-file resource configuration. Elsewhere, including any build object that is not a tool, the
 * command of the selected level is used unchanged.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.core.IResourceConfiguration;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

public class CompilerOptionIntermoduleOptimizationCommandGenerator implements IOptionCommandGenerator {

    public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
        try {
            IBuildObject tool = VelratorToolUtilities.getToolFromMacroSubstitutor(macroSubstitutor);
            // A parent of type IResourceConfiguration marks a tool whose settings apply to a
            // single resource.
            if (tool instanceof ITool && ((ITool) tool).getParent() instanceof IResourceConfiguration) {
                // For example, a file-level tool with level3 selected emits the level1 enum
                // command. With none or level1 selected, the selected command is emitted as is.
                if ("com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.intermoduleOptimization.level2"
                    .equals(option.getSelectedEnum())
                    || "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.intermoduleOptimization.level3".equals(option
                        .getSelectedEnum())) {
                    return option.getEnumCommand("com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.intermoduleOptimization.level1");
                } else {
                    return option.getEnumCommand(option.getSelectedEnum());
                }
            } else {
                return option.getEnumCommand(option.getSelectedEnum());
            }
        } catch (Exception e) {
            CCRXMBPluginUtils.logException("", e); //$NON-NLS-1$
        }
        return "";//$NON-NLS-1$
    }
}
