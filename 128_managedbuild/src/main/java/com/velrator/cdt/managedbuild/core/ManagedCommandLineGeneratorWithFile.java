package com.velrator.cdt.managedbuild.core;

import org.eclipse.cdt.managedbuilder.core.IManagedCommandLineInfo;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.internal.core.ManagedCommandLineGenerator;
import org.eclipse.jdt.annotation.NonNull;

public class ManagedCommandLineGeneratorWithFile extends ManagedCommandLineGenerator {

    private @NonNull String createVariable(String variableName)
    { return "${" + variableName + "}"; }   //$NON-NLS-1$ //$NON-NLS-2$

    // TODO: Need a better way of overriding this behavior than simply grouping the flags/tail parts
    @Override
    public IManagedCommandLineInfo generateCommandLineInfo(
       ITool tool, String commandName, String[] flags, String outputFlag,
       String outputPrefix, String outputName, String[] inputResources, String commandLinePattern)
    {
        // Call super to do the default work, we have some pre and post work that has to happen here as well
        IManagedCommandLineInfo simpleCommandLineInfo =
                super.generateCommandLineInfo(tool, commandName, flags, outputFlag,
                        outputPrefix, outputName, inputResources, commandLinePattern);

        // Only patterns containing ${COMMAND} are split; any other pattern returns the default
        // info unchanged.
        if (commandLinePattern.contains(createVariable("COMMAND"))) { //$NON-NLS-1$

            String cmdNameVar = createVariable("COMMAND"); //$NON-NLS-1$

            // The option file takes the output name plus ".in", e.g. "main.o" gives "main.o.in".
            String outputFileName = outputName + ".in";  //$NON-NLS-1$

            // Split the command line pattern right after the command variable: the command itself
            // stays on the tool command line, the remainder goes into the option file
            int cmdVarIndex = commandLinePattern.indexOf(cmdNameVar);
            // Everything up to and including the first ${COMMAND} stays on the tool command line;
            // e.g. "${COMMAND} ${FLAGS} ${INPUTS}" splits into "${COMMAND}" and " ${FLAGS}
            // ${INPUTS}".
            StringBuilder preCommand = new StringBuilder(commandLinePattern.substring(0, cmdVarIndex + cmdNameVar.length()));
            String postCommand = commandLinePattern.substring(cmdVarIndex + cmdNameVar.length());

            // The quoted @file reference tells the tool to read its remaining arguments from the
            // option file, so long flag and input lists stay off the command line.
            preCommand.append(" @\"") //$NON-NLS-1$
                .append(outputFileName)
                .append("\""); //$NON-NLS-1$

            // Expanding the tail pattern on its own yields the text written into the option file.
            IManagedCommandLineInfo fileContentsCommandLineInfo = super.generateCommandLineInfo(tool, commandName, flags, outputFlag,
                    outputPrefix, outputName, inputResources, postCommand);

            IManagedCommandLineInfo toolCommandLineInfo = super.generateCommandLineInfo(tool, commandName, flags, outputFlag,
                    outputPrefix, outputName, inputResources, preCommand.toString());

            // Need to create the "modified" CommandLineInfo here

            return new ManagedCommandLineInfoWithFile(simpleCommandLineInfo,
                    outputFileName,
                    fileContentsCommandLineInfo.getCommandLine(),
                    toolCommandLineInfo.getCommandLine());
        }

        // Option file is not being requested, we should not have anything extra to add, just continue on
        return simpleCommandLineInfo;
    }
}
