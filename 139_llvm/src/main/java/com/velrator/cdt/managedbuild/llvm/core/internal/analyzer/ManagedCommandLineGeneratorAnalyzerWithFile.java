/*
 * Builds a tool's command line so that everything after ${COMMAND} is written to an options file
 * and the tool is invoked with @file. The parent generator expands the full pattern once. It then
 * expands the part after ${COMMAND} as the file contents and the part up to it as the actual
 * command, and all three go into a ManagedCommandLineAnalyzerWithFile. Patterns without ${COMMAND}
 * get the plain parent result. showFullCommand decides whether the file's contents are echoed
 * before the tool runs.
 */
package com.velrator.cdt.managedbuild.llvm.core.internal.analyzer;

import com.velrator.cdt.managedbuild.llvm.core.internal.LlvmPluginUtils;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IManagedCommandLineInfo;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.cdt.managedbuilder.internal.core.ManagedCommandLineGenerator;
import org.eclipse.cdt.managedbuilder.internal.core.ResourceConfiguration;

/**
 * This class implements an interface to generate a command line in situation where you need to
 * write contents of a command line to an options file and point to this options file using some
 * special command.
 *
 */
public class ManagedCommandLineGeneratorAnalyzerWithFile extends ManagedCommandLineGenerator
{

    private String createVariable(String variableName)
    {
        return "${" + variableName + "}"; //$NON-NLS-1$ //$NON-NLS-2$
    }

    @Override
    public IManagedCommandLineInfo generateCommandLineInfo(ITool tool, String commandName, String[] flags, String outputFlag, String outputPrefix, String outputName, String[] inputResources,
                    String commandLinePattern)
    {
        IManagedCommandLineInfo simpleCommandLineInfo = super.generateCommandLineInfo(tool, commandName, flags, outputFlag, outputPrefix, outputName, inputResources, commandLinePattern);
        if (!commandLinePattern.contains(createVariable("COMMAND"))) //$NON-NLS-1$
        {
            return simpleCommandLineInfo;
        }

        String cmdNameVar = createVariable("COMMAND"); //$NON-NLS-1$
        // The options file sits next to the output, so an output of main.o gives main.o.in.
        String outputFileName = outputName + ".in"; //$NON-NLS-1$
        int cmdVarIndex = commandLinePattern.indexOf(cmdNameVar);
        // Only the first ${COMMAND} splits the pattern. For "${COMMAND} ${FLAGS} ${INPUTS}",
        // preCommand is "${COMMAND}" and postCommand is " ${FLAGS} ${INPUTS}".
        String preCommand = commandLinePattern.substring(0, cmdVarIndex + cmdNameVar.length());
        String postCommand = commandLinePattern.substring(cmdVarIndex + cmdNameVar.length());
        if (showFullCommand(tool))
        {
            // The shell prints the command and the file's contents before running it, for example
            // echo -n '${COMMAND} ' && cat "main.o.in" && ${COMMAND} @"main.o.in".
            preCommand = "echo -n '" + preCommand //$NON-NLS-1$
                            + " ' && cat \"" + outputFileName //$NON-NLS-1$
                            + "\" && " + preCommand + " @\"" + outputFileName + '"'; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }
        else
        {
            // Otherwise the command is just ${COMMAND} @"main.o.in".
            preCommand = preCommand + " @\"" + outputFileName + '"'; //$NON-NLS-1$
        }
        // Expanding postCommand with the same arguments yields whatever the pattern puts after
        // ${COMMAND}, such as flags, output and inputs, and this text becomes the options file
        // contents.
        IManagedCommandLineInfo fileContentsCommandLineInfo = super.generateCommandLineInfo(tool, commandName, flags, outputFlag, outputPrefix, outputName, inputResources, postCommand);
        IManagedCommandLineInfo toolCommandLineInfo = super.generateCommandLineInfo(tool, commandName, flags, outputFlag, outputPrefix, outputName, inputResources, preCommand);
        return new ManagedCommandLineAnalyzerWithFile(simpleCommandLineInfo, outputFileName, fileContentsCommandLineInfo.getCommandLine(), toolCommandLineInfo.getCommandLine());
    }

    /**
     * check if full command has to be displayed.
     *
     * @param tool current tool.
     * @return true of full command should be displayed.
     */
    private boolean showFullCommand(ITool tool)
    {
        IToolChain toolchain;
        IBuildObject buildObject = tool.getParent();
        // A per-resource configuration is asked for its base tool chain, and any other parent is
        // taken to be a tool chain itself.
        if (buildObject instanceof ResourceConfiguration)
        {
            toolchain = ((ResourceConfiguration) buildObject).getBaseToolChain();
        }
        else
        {
            toolchain = (IToolChain) buildObject;
        }
        IOption commandOption = toolchain.getOptionBySuperClassId("com.velrator.cdt.managedbuild.llvm.core.option.settings.showcommand"); //$NON-NLS-1$
        try
        {
            return commandOption.getBooleanValue();
        }
        catch (BuildException e)
        {
            // If the option cannot be read, the failure is logged and the full command is not
            // shown.
            LlvmPluginUtils.logException("Unable to find option", e); //$NON-NLS-1$
        }
        return false;
    }

}
