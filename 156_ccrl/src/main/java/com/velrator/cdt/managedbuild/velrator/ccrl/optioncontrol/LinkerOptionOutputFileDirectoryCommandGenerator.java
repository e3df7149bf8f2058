package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;
import com.velrator.cdt.managedbuild.velrator.core.makefile.VelratorBuildState;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.macros.IFileContextData;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

/**
 * This Option Command Generator is used for the Linker Option Output File with directory
 */
public class LinkerOptionOutputFileDirectoryCommandGenerator implements IOptionCommandGenerator {

    /**
     * Generate the linker -subcommand and -output command.
     *
     * @param option            the option
     * @param macroSubstitutor  macro substitution object
     * @return the command
     */
    @Override
    public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {

        // The tool and configuration are resolved up front; config is used only when a context
        // exists.
        IBuildObject object = VelratorToolUtilities.getToolFromMacroSubstitutor(macroSubstitutor);
        IConfiguration config = VelratorToolUtilities.getCurrentConfig(object);
        StringBuilder command = new StringBuilder();

        /** generate command line for Output File Directory */
        IFileContextData context = VelratorToolUtilities.getContextDataFromMacroSubstitutor(macroSubstitutor);

        // Without a file context nothing is emitted, not even -subcommand.
        if (context != null) {

            /**
             * Linker -subcommand command line
             */
            command.append(generateSubCommand()).append(" ");

            /**
             * Build Linker -output command if select Option Output File For
             * Linker
             */
            String linkerOutputFile = CCRLUtilities.getLinkerOutput(config);

            // An empty output name skips -output, leaving only the -subcommand part with its
            // trailing space.
            if (!linkerOutputFile.isEmpty()) {
                if(VelratorBuildState.isFirstBuild()) {
                    // In the first-build pass the output goes under the "1st/" subdirectory,
                    // matching the subcommand file location.
                    linkerOutputFile = "1st/" + linkerOutputFile;
                }
                command.append("-output=" + VelratorToolUtilities.doubleQuotePath(linkerOutputFile));
            }
        }

        return command.toString();
    }

    /**
     * Generate subcommand.
     *
     * @return the subcommand 
     */
    protected String generateSubCommand() {
        StringBuilder command = new StringBuilder();

        if (VelratorBuildState.isFirstBuild()) {
            // Both paths are quoted. The first-build pass reads its subcommand file from the "1st"
            // directory.
            command.append("-subcommand=").append("\"1st\\LinkerSubCommand.tmp\"");
        } else {
            command.append("-subcommand=").append("\"LinkerSubCommand.tmp\"");
        }
        return command.toString();
    }
}
