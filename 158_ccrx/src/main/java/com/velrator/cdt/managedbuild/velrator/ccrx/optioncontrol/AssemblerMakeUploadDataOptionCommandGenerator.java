/*
 * Produces the assembler's -MAKEUD option, naming the directory of the current output file. The
 * option is emitted only when the toolchain version check against "v3.03" returns 1 and an output
 * location exists; otherwise the result is an empty string.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.macros.IFileContextData;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;
import org.eclipse.core.runtime.IPath;

public class AssemblerMakeUploadDataOptionCommandGenerator implements IOptionCommandGenerator {

    @Override
    public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
        IFileContextData context = VelratorToolUtilities.getContextDataFromMacroSubstitutor(macroSubstitutor);
        IPath outputPath = context.getOutputFileLocation();
        IBuildObject object = VelratorToolUtilities.getToolFromMacroSubstitutor(macroSubstitutor);
        IConfiguration config = VelratorToolUtilities.getCurrentConfig(object);
        // Only a result of exactly 1 counts as a match; any other value means no option.
        if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(config,"v3.03") == 1) {
            if (outputPath == null) {
                return "";
            }
            return commandOutputFileDirectory(outputPath, config);
        }
        return "";
    }

    /**
     * Joins the resolved ${CWD} value and the output file's parent directory with a backslash,
     * turns its slashes into backslashes and quotes the whole path. If CWD resolves to X and the
     * output is "src/a.obj", the result is -MAKEUD="X\src".
     */
    private String commandOutputFileDirectory(IPath path, IConfiguration configuration) {
        StringBuilder command = new StringBuilder();
        String currentConfigPath = VelratorToolUtilities.parsePlaceHolder(configuration,"${CWD}"); 
        return command.append("-MAKEUD=\""+currentConfigPath+"\\").append(path.removeLastSegments(1).toString().replace("/","\\")+"\"").toString();
    }
}
