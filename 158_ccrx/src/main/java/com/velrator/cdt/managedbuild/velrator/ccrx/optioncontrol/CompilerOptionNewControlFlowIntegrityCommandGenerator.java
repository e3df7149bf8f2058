/*
 * Turns the new control flow integrity enum into its command-line switch. Choosing yes emits the
 * option's command; choosing dependOnLinker emits it only when the linker tool's CFI enable option
 * exists and is on. Any other selection emits nothing.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

public class CompilerOptionNewControlFlowIntegrityCommandGenerator implements IOptionCommandGenerator {

    @Override
    public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
        // Starts empty, so every path that does not set it, including a logged BuildException,
        // returns an empty string.
        String command = "";
        try {
            switch(option.getSelectedEnum()) {
            case "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.newControlFlowIntegrity.yes":
                command = option.getCommand();
                break;
            case "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.newControlFlowIntegrity.dependOnLinker":
                // The linker setting is looked up through the configuration that owns the compiler
                // tool behind the substitutor.
                IBuildObject compilerBuildObj = VelratorToolUtilities.getToolFromMacroSubstitutor(macroSubstitutor);
                IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(compilerBuildObj);
                IOption linkerCfiOpt = getLinkerCfiOption(currentConfig);
                // A null option, from a missing linker tool or a missing CFI option, is treated
                // like an unchecked box, so no command is emitted.
                if (linkerCfiOpt != null && linkerCfiOpt.getBooleanValue()) {
                    command = option.getCommand();
                } else {
                    //Do nothing
                }
                break;
            default: 
                //Do nothing
                break;
            }
        } catch (BuildException e) {
            CCRXMBPluginUtils.logException("Error when getting new control flow integrity enum selection", e);
        }
        return command;
    }
    
    private IOption getLinkerCfiOption(IConfiguration currentConfig) {
        // Returns null when the configuration has no tool derived from the base linker id.
        ITool linkerTool = VelratorToolUtilities.getToolBySuperClassId(currentConfig,
                "com.velrator.cdt.managedbuild.velrator.ccrx.base.linker");
        if (linkerTool != null) {
            return linkerTool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.output.advanced.cfi.enable");
        }
        
        return null;
    }

}
