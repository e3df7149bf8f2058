/*
 * Turns this boolean option into one linker flag chosen by the current RAMarea selection: ocdtr
 * gives -ocdtrw, ocdhpi gives -ocdhpiw and self gives -selfw. An unchecked option, any other
 * RAMarea value or any exception gives an empty string.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.macros.IFileContextData;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

public class LinkerOptionRAMWithSectionCommandGenerator implements IOptionCommandGenerator {
    
    /**
     * Generate the command of linker option RAM With Section
     * 
     * @param option the option
     * @param macroSubstitutor macro substitution object
     * @return the command line
     */
    @Override
    public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {

        IFileContextData context = VelratorToolUtilities.getContextDataFromMacroSubstitutor(macroSubstitutor);
        String command = "";
        try {	
            // RAMarea is found through the file context's parent holder, not through the option
            // argument. A null context throws here, which lands in the catch and leaves the
            // command empty.
            IOption ramOpt = VelratorToolUtilities.getOptionById(context.getOptionContextData().getParent(), "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.RAMarea");
            String ramEnum = ramOpt.getSelectedEnum();
            // The switch runs only while this option is checked. For example, checked with
            // RAMarea.self selected gives "-selfw".
            if (option.getBooleanValue()) {
                switch (ramEnum) {
                    case "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.RAMarea.ocdtr":
                        command = "-ocdtrw";
                        break;
                    case "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.RAMarea.ocdhpi":
                        command = "-ocdhpiw";
                        break;
                    case "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.RAMarea.self":
                        command = "-selfw";
                        break;
                    // Any other RAMarea value, including none, leaves the command empty.
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            CCRLMBPluginUtils.logException("", e);
        }
        return command;
    }
}
