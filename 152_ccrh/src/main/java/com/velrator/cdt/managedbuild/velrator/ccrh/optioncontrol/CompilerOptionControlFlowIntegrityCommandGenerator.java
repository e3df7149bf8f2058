/*
 * Builds the command text for the control flow integrity enum option. When the depend-linker value
 * is selected, it walks from the macro substitutor to the tool, the current configuration, the
 * linker tool and that tool's cfi option. It emits the option's command only when that boolean is
 * checked. Any other selection emits the command unconditionally.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

/**
 * Option command generator for the compiler control flow integrity option.
 * When it depends on the linker, the command is only emitted if the linker CFI option is checked.
 */
public class CompilerOptionControlFlowIntegrityCommandGenerator implements IOptionCommandGenerator {

	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor){
        // Only BuildException, thrown by getSelectedEnum or getBooleanValue, is caught and turned
        // into an empty string; other exceptions reach the caller.
        try {
            String cfiOptionValue = option.getSelectedEnum();
            // equalsIgnoreCase ignores case differences. A null selected enum compares false and
            // takes the unconditional path.
            if ("com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.enumControlFlowIntegrity.dependLinker"
                .equalsIgnoreCase(cfiOptionValue))
            {
                IBuildObject context = VelratorToolUtilities.getToolFromMacroSubstitutor(macroSubstitutor);
                IConfiguration currentConfig =  VelratorToolUtilities.getCurrentConfig(context);
                ITool linkerTool = VelratorToolUtilities.getToolBySuperClassId(currentConfig,
                    "com.velrator.cdt.managedbuild.velrator.ccrh.base.linker");
                IOption linkerCfiOption = linkerTool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.cfi");
                // An unchecked linker cfi option suppresses the compiler command completely.
                if (!linkerCfiOption.getBooleanValue())
                    return "";
            }
            // Reached for every other selection, and for depend-linker when the linker option is
            // checked. The option's single command is used, not a per-enum command.
            return option.getCommand();
        } catch (BuildException e) {
            String errorLog = "Error generating command of " + option + " option";
            CCRHMBPluginUtils.logException(errorLog, e);
        }
        return "";
    }
	
}
