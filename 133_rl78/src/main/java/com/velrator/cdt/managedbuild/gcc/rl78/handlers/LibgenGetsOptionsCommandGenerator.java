/*
 * Builds the library generator's command line by appending three extra flag strings to the tool's
 * own flags before the base generator runs. The library selection comes from the tool's options,
 * while compiler and assembler option lists come from RL78Options and Options, each split on
 * single spaces and rejoined with commas. The base generator then produces the line, and its
 * result is copied field by field into a new ManagedCommandLineInfo.
 */
package com.velrator.cdt.managedbuild.gcc.rl78.handlers;

import com.velrator.cdt.managedbuild.core.ManagedCommandLineGeneratorWithFile;
import com.velrator.cdt.managedbuild.gcc.core.utils.Options;
import com.velrator.cdt.managedbuild.gcc.rl78.internal.Rl78GccMBPluginUtils;
import com.velrator.cdt.managedbuild.gcc.rl78.utils.RL78Options;

import java.util.ArrayList;
import java.util.Arrays;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedCommandLineInfo;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.cdt.managedbuilder.internal.core.ManagedCommandLineInfo;

/**
 * Libgen tool command generator class
 *
 */
public class LibgenGetsOptionsCommandGenerator extends ManagedCommandLineGeneratorWithFile {

    /**
     * Generates the command line for the specified tool.
     *
     * @param tool
     *            ITool the tool generate the command line invocation
     * @param commandName
     *            String the tool command specified in the tool command attribute
     * @param flags
     *            String [] flags necessary to perform the build
     * @param outputFlag
     *            String the flags to for specifying the output
     * @param outputPrefix
     *            String how to specify the output
     * @param outputName
     *            String specified output file name
     * @param inputResources
     *            String [] the list of resources to build
     * @param commandLinePattern
     *            String the command line pattern
     * @return command line String
     */
    @Override
    public IManagedCommandLineInfo generateCommandLineInfo(ITool tool, String commandName, String[] flags,
            String outputFlag, String outputPrefix, String outputName, String[] inputResources,
            String commandLinePattern) {

        // The tool's parent must be an IToolChain, or this cast throws ClassCastException.
        IToolChain toolchain = (IToolChain) tool.getParent();

        ArrayList<String> allFlags = new ArrayList<>(Arrays.asList(flags));

        // Extra flags follow the tool's own flags in this order: library selection, compiler
        // options, assembler options; the assembler entry is an empty string when no assembler
        // flags exist.
        allFlags.add(addLibgenLibraries(tool));
        allFlags.add(addCompilerFlags(toolchain));
        allFlags.add(addAssemblerFlags(toolchain));

        IManagedCommandLineInfo lineInfo = super.generateCommandLineInfo(tool, commandName,
                allFlags.toArray(new String[allFlags.size()]), outputFlag, outputPrefix, outputName, inputResources,
                commandLinePattern);

        return new ManagedCommandLineInfo(lineInfo.getCommandLine(), lineInfo.getCommandLinePattern(),
                lineInfo.getCommandName(), lineInfo.getFlags(), lineInfo.getOutputFlag(), lineInfo.getOutputPrefix(),
                lineInfo.getOutput(), lineInfo.getInputs());
    }

    private String addLibgenLibraries(ITool tool) {

        StringBuilder buffer = new StringBuilder();
        IOption selectLib = tool.getOptionBySuperClassId(
                "com.velrator.cdt.managedbuild.gcc.core.option.librarygenerator.common.selectLibrary"); //$NON-NLS-1$
        IOption libgcc = tool.getOptionBySuperClassId(
                "com.velrator.cdt.managedbuild.gcc.core.option.librarygenerator.settings.libgcc"); //$NON-NLS-1$
        IOption libstd = tool.getOptionBySuperClassId(
                "com.velrator.cdt.managedbuild.gcc.core.option.librarygenerator.settings.libstdc"); //$NON-NLS-1$

        IConfiguration config = tool.getParentResourceInfo().getParent();
        try {
            // The option's own applicability calculator decides: when enabled, the selected enum's
            // command is used, otherwise newlib is forced.
            if (selectLib.getApplicabilityCalculator().isOptionEnabled(config, tool, selectLib)) {
                buffer.append(selectLib.getEnumCommand(selectLib.getSelectedEnum()));
            } else {
                buffer.append("--select-lib=newlib"); //$NON-NLS-1$
            }

            // Each enabled extra library is appended after a comma, e.g. a disabled selection with
            // both booleans true yields "--select-lib=newlib,libgcc,stdcpp".
            if (libgcc != null && libgcc.getBooleanValue()) {
                buffer.append(",libgcc"); //$NON-NLS-1$
            }

            if (libstd != null && libstd.getBooleanValue()) {
                buffer.append(",stdcpp"); //$NON-NLS-1$
            }
        } catch (BuildException e) {
            // On failure the text built so far is still returned, so the flag may be partial or
            // empty.
            Rl78GccMBPluginUtils.logException("Unable to find option", e); //$NON-NLS-1$
        }

        return buffer.toString();
    }

    private String addCompilerFlags(IToolChain toolchain) {
        String buffer = "--compiler-options="; //$NON-NLS-1$
        IConfiguration currentConfig = toolchain.getParent();
        // Splitting an empty string gives one empty element, so setFlags then returns an empty
        // string rather than failing.
        String[] options = RL78Options.getCompilerFlags(currentConfig).split(" "); //$NON-NLS-1$
        String[] libgenOtherOptions = Options.getLibgenCompilerOtherFlags(currentConfig).split(" "); //$NON-NLS-1$

        if (libgenOtherOptions == null || libgenOtherOptions.length == 0) {
            buffer += setFlags(options);
        } else {
            // Configured flags come first and the libgen extras follow after a comma only when
            // both are non-empty, e.g. "-O2 -g" and "-Wall" give
            // "--compiler-options=-O2,-g,-Wall"; with no flags at all the bare prefix is still
            // returned.
            buffer += setFlags(options);
            if (!setFlags(libgenOtherOptions).isEmpty()) {
                buffer += (setFlags(options).isEmpty() ? "" : ",") + setFlags(libgenOtherOptions); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
        return buffer;
    }

    /**
     * Joins with commas and no trailing comma, e.g. {"-a","-b"} gives "-a,-b"; the array needs at
     * least one element because the last is read directly.
     */
    private String setFlags(String[] options) {
        String buffer = ""; //$NON-NLS-1$

        for (int i = 0; i < options.length - 1; i++) {
            buffer += options[i] + ","; //$NON-NLS-1$
        }
        buffer += options[options.length - 1];

        return buffer;
    }

    private String addAssemblerFlags(IToolChain toolchain) {
        String buffer = "--assembler-options="; //$NON-NLS-1$
        String[] assemblerFlags = RL78Options.getAssemblerFlags((toolchain.getParent())).split(" "); //$NON-NLS-1$
        // Unlike the compiler extras, the extra assembler flags are read from the tool chain
        // rather than the configuration.
        String[] otherAssemblerOptions = Options.getLibgenAssemblerOtherFlags(toolchain).split(" "); //$NON-NLS-1$

        buffer += setFlags(assemblerFlags);
        // Two non-empty lists join with a comma and a single non-empty list appears alone, e.g.
        // empty assembler flags and "-x" give "--assembler-options=-x".
        if (setFlags(assemblerFlags).isEmpty() || setFlags(otherAssemblerOptions).isEmpty()) {
            if (setFlags(assemblerFlags).isEmpty() && !setFlags(otherAssemblerOptions).isEmpty()) {
                buffer += setFlags(otherAssemblerOptions);
            }
        } else {
            buffer += "," + setFlags(otherAssemblerOptions); //$NON-NLS-1$
        }
        // When neither list contributes anything, the whole flag is dropped and an empty string
        // returned instead of a bare prefix.
        if (!buffer.equals("--assembler-options=")) { //$NON-NLS-1$
            return buffer;
        }
        return ""; //$NON-NLS-1$
    }
}
