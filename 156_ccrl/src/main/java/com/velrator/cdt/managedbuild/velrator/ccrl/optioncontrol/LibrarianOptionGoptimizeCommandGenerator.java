/*
 * Maps the librarian goptimize enum to a command. yes yields -goptimize, while no and unrecognised
 * values yield nothing. depending defers to the linker's optimize setting through
 * setCommandForDependGoptimize, which resolves the tool, configuration and linker from the
 * substitutor only for that case. Read failures are logged and produce an empty string.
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

public class LibrarianOptionGoptimizeCommandGenerator implements IOptionCommandGenerator {

    @Override
    public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
        String command = "";
        try {
            // Case labels match exactly, unlike the case-insensitive comparisons in the helper.
            switch (option.getSelectedEnum()) {
                case "com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.goptimize.yes":
                    command = "-goptimize";
                    break;
        
                case "com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.goptimize.depending":
                    command = setCommandForDependGoptimize(macroSubstitutor);
                    break;
    
                case "com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.goptimize.no":
                // Unrecognised ids share the no branch and leave the command empty.
                default:
                    break;
            } 
        } catch (BuildException e) {
            CCRLMBPluginUtils.logException("Error when generating command of " + option + " option", e);
        }
        return command;
    }

    private String setCommandForDependGoptimize(IVariableSubstitutor macroSubstitutor) {
        IBuildObject configuration = VelratorToolUtilities.getToolFromMacroSubstitutor(macroSubstitutor);
        IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
        ITool linker = VelratorToolUtilities.getToolBySuperClassId(currentConfig, "com.velrator.cdt.managedbuild.velrator.ccrl.base.linker");
        IOption linkerOptimizeOpt = linker.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.optimize");
        String buildCommand = "";
        try {
            String optimizeEnumVal = linkerOptimizeOpt.getSelectedEnum();
            // Any linker optimize value other than noOptimize, compared ignoring case, yields
            // -goptimize; noOptimize yields nothing.
            if (!"com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.optimize.noOptimize".equalsIgnoreCase(optimizeEnumVal)) {
                buildCommand = "-goptimize";
            }
        } catch (BuildException e) {
            // The failure is logged and the empty string is returned, so the argument is left out.
            CCRLMBPluginUtils.logException("Error when getting value of " + linkerOptimizeOpt + " option", e); 
        }
        return buildCommand;
    }

}
