package com.velrator.cdt.managedbuild.llvm.core.internal.analyzer;

import com.velrator.cdt.managedbuild.core.IManagedCommandLineInfoWithFile;

import org.eclipse.cdt.managedbuilder.core.IManagedCommandLineInfo;
import org.eclipse.cdt.managedbuilder.core.ITool;

/**
 * This interface is implemented by classes represent a command line that should contain a file name
 * that takes precedence over a command line passed in while invoking the tool.
 */
public interface IManagedCommandLineWithAnalyzer extends IManagedCommandLineInfoWithFile
{

    /**
     * checks if analyzer is used.
     *
     * @return true when analyzer is used
     */
    boolean isAnalyzerUsed(ITool tool);

    /**
     * modify command line.
     *
     * @param tool current tool.
     * @param commandName Name of the command.
     * @param flags Command flags.
     * @param outputFlag Tool type for creation of an output.
     * @param outputPrefix Output prefix used for the output for the tool.
     * @param outputName Output name used for the output for the tool.
     * @param inputResources Array of input resources.
     * @param commandLinePattern Pattern for a command line used for generation of the command line.
     * @return Generated command line
     */
    IManagedCommandLineInfo generateNewCommandWithAnalyzer(ITool tool, String commandName, String[] flags, String outputFlag, String outputPrefix, String outputName, String[] inputResources,
                    String commandLinePattern);
}
