/*
 * Builds a quoted -MAKEUD directory argument for the compiler command line. generateCommand reads
 * the output file location from the substitutor's file context, and the tool and configuration it
 * belongs to. Text is built only when the toolchain version comparison against "v1.09" returns 1
 * and an output path exists. Even then, commandOutputFileDirectory returns empty during the first
 * build.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLApplicationCalculatorUtilities;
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

public class CompilerOptionMakeUploadDataCommandGenerator implements IOptionCommandGenerator {
    @Override
    public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
        IFileContextData data = VelratorToolUtilities.getContextDataFromMacroSubstitutor(macroSubstitutor);
        // A missing file context gives a null path, and that leads to an empty result.
        IPath outputPath = data == null ? null : data.getOutputFileLocation();
        IBuildObject object = VelratorToolUtilities.getToolFromMacroSubstitutor(macroSubstitutor);
        IConfiguration config = VelratorToolUtilities.getCurrentConfig(object);
        if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(config, "v1.09") == 1 && outputPath != null) {
            return this.commandOutputFileDirectory((ITool)object, outputPath, config);
        }
        return "";
    }

    private String commandOutputFileDirectory(ITool tool, IPath path, IConfiguration configuration) {
        StringBuilder command = new StringBuilder();
        // A tool whose parent is a resource configuration carries per-file settings.
        boolean isIndividualConfig = tool != null && tool.getParent() instanceof IResourceConfiguration;
        boolean isSimBuild = CCRLApplicationCalculatorUtilities.isCompilerWholeProgram(configuration);
        // "${CWD}" is resolved in the configuration to give the base directory for the argument.
        String currentConfigPath = VelratorToolUtilities.parsePlaceHolder(configuration, "${CWD}");
        // Nothing is emitted while VelratorBuildState reports the first build, so the result stays
        // empty.
        if(!VelratorBuildState.isFirstBuild()) {
            // A whole-program build at project level names only the working directory; every other
            // case appends the output file's folder.
            if (isSimBuild && !isIndividualConfig) {
                command.append("-MAKEUD=\"" + currentConfigPath + "\"");
            } else {
                // Example: CWD "C:\w" and output "obj/src/a.obj" give -MAKEUD="C:\w\obj\src",
                // because removeLastSegments(1) drops the file name and forward slashes become
                // backslashes.
                command.append("-MAKEUD=\"" + currentConfigPath + "\\").append(path.removeLastSegments(1).toString().replace("/", "\\") + "\"");
            }
        }

        return command.toString();
    }
}
