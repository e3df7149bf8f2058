/*
 * Wraps a command line whose arguments go into an options file and adds two analyzer hooks.
 * isAnalyzerUsed reads a static-analyzer switch from the compiler tool of the tool chain.
 * generateNewCommandWithAnalyzer asks the tool's own command-line generator for a new line with
 * --analyze in front of the flags and a .plist output.
 */
package com.velrator.cdt.managedbuild.llvm.core.internal.analyzer;

import com.velrator.cdt.managedbuild.core.ManagedCommandLineInfoWithFile;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IManagedCommandLineGenerator;
import org.eclipse.cdt.managedbuilder.core.IManagedCommandLineInfo;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.cdt.managedbuilder.internal.core.ResourceConfiguration;

/**
 * This class implements an interface to generate a command line in situation where you need to
 * write contents of a command line to an options file and point to this option file using some
 * special command.
 *
 * The option file is used also for analyzer output.
 */
public class ManagedCommandLineAnalyzerWithFile extends ManagedCommandLineInfoWithFile implements IManagedCommandLineWithAnalyzer
{

    boolean isAnalyzerUsed = true;

    public ManagedCommandLineAnalyzerWithFile(IManagedCommandLineInfo base, String optionFileName, String optionFileContents, String toolCommandLine)
    {
        super(base, optionFileName, optionFileContents, toolCommandLine);
    }

    @Override
    public IManagedCommandLineInfo generateNewCommandWithAnalyzer(ITool tool, String commandName, String[] flags, String outputFlag, String outputPrefix, String outputName,
                    String[] inputResources,
                    String commandLinePattern)
    {
        // Flags shift one slot right so that --analyze comes first. For example, ["-O2","-c"]
        // becomes ["--analyze","-O2","-c"].
        String[] nextFlags = new String[flags.length + 1];
        nextFlags[0] = "--analyze"; //$NON-NLS-1$
        for (int c = 1; c < nextFlags.length; ++c)
        {
            nextFlags[c] = flags[c - 1];
        }
        // The caller's output name is replaced, so the analyzer writes to the make target name
        // with .plist appended.
        outputName = "$@.plist"; //$NON-NLS-1$

        IManagedCommandLineGenerator gen = tool.getCommandLineGenerator();
        // The tool's own command and pattern are used, so the commandName and commandLinePattern
        // arguments are not read.
        return gen.generateCommandLineInfo(tool, tool.getToolCommand(), nextFlags, outputFlag, outputPrefix, outputName, inputResources, tool.getCommandLinePattern());
    }

    @Override
    public boolean isAnalyzerUsed(ITool tool)
    {
        IBuildObject buildObject = tool.getParent();
        // Tools under a per-resource configuration never report the analyzer as used.
        if (buildObject instanceof ResourceConfiguration)
            return false;
        IToolChain toolchain = (IToolChain) buildObject;
        // The first compiler tool found decides. A BuildException while reading its boolean is
        // swallowed and reported as false.
        ITool[] analyzer = toolchain.getToolsBySuperClassId("com.velrator.cdt.managedbuild.llvm.core.tool.compiler"); //$NON-NLS-1$
        IOption staticAnalyzer = analyzer[0].getOptionBySuperClassId("com.velrator.cdt.managedbuild.llvm.core.option.analyzer.general.usestaticanalyzer"); //$NON-NLS-1$
        try
        {
            return staticAnalyzer.getBooleanValue();
        } catch (BuildException e)
        {
        }
        return false;
    }

}
