/*
 * Produces the -goptimize argument for a compiler or assembler enum option. It takes it either
 * from the command the option declares for its enum value or, for the depend-on-linker choice,
 * from the linker's optimize setting. generateCommand asks the private helper which branch
 * applies. Only the linker branch resolves the tool, configuration and linker from the
 * substitutor. Read failures are logged and yield an empty string.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

public class EnumGoptimizeOptionCommandGenerator implements IOptionCommandGenerator {

    @Override
    public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
        String command = "";
        try {
            // The helper returns false when the enum cannot be read, so such options fall through
            // to the plain enum command.
            if (isDependOnLinkerOptionSelected(option)) {
                IBuildObject object = VelratorToolUtilities.getToolFromMacroSubstitutor(macroSubstitutor);
                IConfiguration config = VelratorToolUtilities.getCurrentConfig(object);
                ITool linker = VelratorToolUtilities.getToolBySuperClassId(config, "com.velrator.cdt.managedbuild.velrator.ccrl.base.linker");
                IOption optimizeOpt = linker.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.optimize");
                // Any linker optimize value other than noOptimize, compared ignoring case, emits
                // -goptimize; only noOptimize leaves the command empty.
                if (!"com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.optimize.noOptimize".equalsIgnoreCase(optimizeOpt.getSelectedEnum())) {
                    command = "-goptimize";
                }
            } else {
                // Other selections use the command text declared for the chosen enum value.
                command = option.getEnumCommand(option.getSelectedEnum());
            }
        } catch (BuildException e) {
            CCRLMBPluginUtils.logException("Error generating command of " + option + " option", e); 
        }
        return command;
    }

    private boolean isDependOnLinkerOptionSelected(IOption option) {
        boolean result = false;
        try {
            // Two ids are accepted so one generator serves both the compiler and the assembler
            // variant; both comparisons ignore case.
            result = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.enumGoptimize.dependLinker".equalsIgnoreCase(option.getSelectedEnum()) || 
                     "com.velrator.cdt.managedbuild.velrator.ccrl.assembler.option.enumGoptimize.dependLinker".equalsIgnoreCase(option.getSelectedEnum());
        } catch (BuildException e) {
            CCRLMBPluginUtils.logException("Error getting selected enum of " + option + " option", e);
        }
        return result;
    }

}
