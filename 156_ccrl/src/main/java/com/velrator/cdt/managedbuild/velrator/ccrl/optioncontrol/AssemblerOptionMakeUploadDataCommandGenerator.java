package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import java.io.File;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.macros.IFileContextData;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;
import org.eclipse.core.runtime.IPath;

/**
 * Calculate value for Assembler option -MAKEUD:
 * -MAKEUD=output file directory.
 * 
 */
public class AssemblerOptionMakeUploadDataCommandGenerator implements IOptionCommandGenerator {

    /**
     * Emits -MAKEUD only for toolchain v1.10 or later, and only when an output file location is
     * known. Otherwise it returns "".
     */
    public String generateCommand(IOption option,
            IVariableSubstitutor macroSubstitutor) {

        IFileContextData context = VelratorToolUtilities.getContextDataFromMacroSubstitutor(macroSubstitutor);
        // A substitutor that has no file context yields an empty option string.
        if (context == null) {
            return "";
        }
        IPath outputPath = context.getOutputFileLocation();

        IBuildObject tool = VelratorToolUtilities.getToolFromMacroSubstitutor(macroSubstitutor);
        IConfiguration config = VelratorToolUtilities.getCurrentConfig(tool);
        if(VelratorToolUtilities.compareToolchainVersionMatchOrLater(config, "v1.10") == 1 && outputPath != null) {
            return commandOutputFileDirectory(outputPath, config);
        }
        return "";
    }

    /**
     * the function to generate command -MAKEUD=<object directory>
     *
     * @param outputPath - output file location
     * @param config current selected configuration
     * @return command follow format -MAKEUD=<object directory>
     */
    private String commandOutputFileDirectory(IPath outputPath, IConfiguration config) {
        // Joins the ${CWD} of the configuration with the output directory, then wraps the result
        // in double quotes.
        StringBuilder command = new StringBuilder();
        String currentConfigPath = VelratorToolUtilities.parsePlaceHolder(config, "${CWD}");
        // Dropping the last segment leaves the directory that holds the output file, and '/'
        // becomes '\'. For example, "src/a.obj" becomes "src", which yields -MAKEUD="<cwd>\src".
        command.append("-MAKEUD=" + VelratorToolUtilities.doubleQuotePath(currentConfigPath +
        		File.separator + outputPath.removeLastSegments(1).toString().replace("/", "\\")));
        return command.toString();
    }
}
