/*
 * Builds the assembler command text from settings held on the common tool of the same
 * configuration. generateCommand resolves the tool behind the macro substitutor and finds the
 * common tool by its superclass id in the current configuration. It then joins the user-defined
 * before-options of the tool's parent object with the command derived from the common tool,
 * leaving out the entries in excludeCommand. A substitutor that does not resolve to an ITool
 * yields an empty string.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import java.util.List;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.macros.IFileContextData;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

/**
 * Calculate value for assembler options from common option data
 * 
 */
public class AssemblerOptionFromCommonOptionsCommandGenerator implements
        IOptionCommandGenerator {

    /**
     * Common-tool flags that must not be copied into the assembler command.
     */
    private final List<String> excludeCommand = List.of("-use_mach=mach");

    public String generateCommand(IOption option,
            IVariableSubstitutor macroSubstitutor) {
        IBuildObject tool = VelratorToolUtilities
                .getToolFromMacroSubstitutor(macroSubstitutor);
        if (tool instanceof ITool) {
            IConfiguration currentConfig = VelratorToolUtilities
                    .getCurrentConfig(tool);
            IFileContextData context = VelratorToolUtilities
                    .getContextDataFromMacroSubstitutor(macroSubstitutor);
            ITool common = VelratorToolUtilities.getToolBySuperClassId(
                    currentConfig,
                    "com.velrator.cdt.managedbuild.velrator.ccrl.base.common");
            IBuildObject config = VelratorToolUtilities
                    .getIBuildObjectFromParentOfTool(((ITool) tool).getParent());
            // The two parts are joined by a space and then trimmed, so an empty part leaves no
            // stray leading or trailing space.
            return (VelratorToolUtilities.generateCommandForUserDefineBeforeOpt(
                    config,
                    "com.velrator.cdt.managedbuild.velrator.ccrl.assembler.option.userBefore")
                    + " " + CCRLUtilities.getCommandFromCommonTool(
                            ((ITool) tool).getParent(), common, context, excludeCommand))
                            .trim();
        }
        return "";
    }
}
