/*
 * Turns a boolean option into an -asm_path argument that points at the folder of the file being
 * built. When the option is unchecked or cannot be read, the result is empty. The folder comes
 * from the file context behind the macro substitutor; without one, a make expression for the
 * target's folder is used.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.macros.IFileContextData;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

public class CompilerOptionAsmPathCommandGenerator implements IOptionCommandGenerator {
    public CompilerOptionAsmPathCommandGenerator() {
    }

    @Override
    public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
        IFileContextData fileContextData = null;
        boolean isChecked = false;

        fileContextData = VelratorToolUtilities.getContextDataFromMacroSubstitutor(macroSubstitutor);
        try {
            // A read failure leaves isChecked false, so the option then produces no output.
            isChecked = option.getBooleanValue();
        } catch (BuildException e) {
            CCRLMBPluginUtils.logException("", e);
        }

        if (true == isChecked) {
            if (null == fileContextData || null == fileContextData.getOutputFileLocation()) {
                // No output location known: let make use the target's directory
                return "-asm_path=\"$(dir $@)\"";
            } else {
                // Dropping the last segment turns the output file path into its folder; for
                // example, obj/src/main.obj becomes obj/src.
                String command = fileContextData.getOutputFileLocation().removeLastSegments(1).toString();
                // An output path with a single segment leaves an empty folder. Using '.' keeps the
                // argument pointing at the current folder instead of producing "/".
                command = command.isEmpty() ? "." : command;
                
                // The trailing slash marks the value as a folder: obj/src gives
                // -asm_path="obj/src/".
                return "-asm_path=\"" + command + "/\"";
            }
        }
        return "";
    }
}
