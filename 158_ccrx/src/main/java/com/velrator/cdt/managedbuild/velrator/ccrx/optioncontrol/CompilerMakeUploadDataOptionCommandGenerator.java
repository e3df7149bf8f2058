/*
 * Emits the -MAKEUD option naming a directory, but only for toolchain v3.02 or later when an
 * output file location is known. Nothing is emitted on the first build as reported by
 * VelratorBuildState. A whole-program project-level build names the current configuration
 * directory; any other case adds the output file's folder.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;
import com.velrator.cdt.managedbuild.velrator.core.makefile.VelratorBuildState;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.core.IResourceConfiguration;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.macros.IFileContextData;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;
import org.eclipse.core.runtime.IPath;

/**
 * Generate command for 'MakeUploadData' option
 * 
 * 
 */
public class CompilerMakeUploadDataOptionCommandGenerator implements IOptionCommandGenerator {
    @Override
    public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
        IFileContextData context = VelratorToolUtilities.getContextDataFromMacroSubstitutor(macroSubstitutor);
        IPath outputPath = context.getOutputFileLocation();
        IBuildObject object = VelratorToolUtilities.getToolFromMacroSubstitutor(macroSubstitutor);
        IConfiguration config = VelratorToolUtilities.getCurrentConfig(object);
        // A result of exactly 1 means v3.02 or later; the cast below requires the object from the
        // substitutor to be an ITool.
        if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(config, "v3.02") == 1 && outputPath != null) {
            return commandOutputFileDirectory((ITool) object, outputPath, config);
        }
        return "";
    }

    private String commandOutputFileDirectory(ITool tool, IPath path, IConfiguration configuration) {
        StringBuilder command = new StringBuilder();
        // True when the tool belongs to a per-file resource configuration, which always takes the
        // folder-appending branch.
        boolean isIndividualConfig = tool != null && tool.getParent() instanceof IResourceConfiguration;
        boolean isSimBuild = CCRXApplicationCalculatorUtilities.isCompilerWholeProgram(configuration);
        String currentConfigPath = VelratorToolUtilities.parsePlaceHolder(configuration,
                "${CWD}");
        // On the first build the command is empty.
        if (!VelratorBuildState.isFirstBuild()) {
            if (isSimBuild && !isIndividualConfig) {
                command.append("-MAKEUD=\"" + currentConfigPath + "\"");

            } else {
                // The output file's folder is appended with '/' turned into '\'. For example,
                // output "src/a.obj" adds "\src" after the configuration directory.
                command.append("-MAKEUD=\"" + currentConfigPath + "\\").append(
                        path.removeLastSegments(1).toString().replace("/", "\\") + "\"");
            }
        }
        return command.toString();
    }

}
