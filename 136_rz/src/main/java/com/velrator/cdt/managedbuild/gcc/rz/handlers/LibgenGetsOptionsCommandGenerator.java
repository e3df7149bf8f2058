/*
 * Builds the libgen command line by adding three flags to the ones the framework passes in, then
 * hands the larger flag array to the parent generator. The first added flag is the selected
 * library's enum command, followed by ",libgcc" when that boolean option is set. The second and
 * third are "--compiler-options=" and "--assembler-options=", each followed by comma-joined flags
 * read from the configuration. setFlags does the joining for both. The parent's result is copied
 * field by field into a new ManagedCommandLineInfo.
 */
package com.velrator.cdt.managedbuild.gcc.rz.handlers;

import com.velrator.cdt.managedbuild.core.ManagedCommandLineGeneratorWithFile;
import com.velrator.cdt.managedbuild.gcc.core.utils.Options;
import com.velrator.cdt.managedbuild.gcc.rz.internal.RzGccMBPluginUtils;
import com.velrator.cdt.managedbuild.gcc.rz.utils.RzOption;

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
 * Class to parse relevant build command for libgen
 * 
 */
public class LibgenGetsOptionsCommandGenerator extends ManagedCommandLineGeneratorWithFile {

    @Override
    public IManagedCommandLineInfo generateCommandLineInfo(ITool tool, String commandName, String[] flags,
            String outputFlag, String outputPrefix, String outputName, String[] inputResources,
            String commandLinePattern) {
        // The tool's parent is cast to a toolchain; the compiler and assembler helpers reach the
        // configuration through it.
        IToolChain toolchain = (IToolChain) tool.getParent();
        // Copied into an ArrayList because the list from Arrays.asList is fixed-size and add would
        // throw UnsupportedOperationException.
        ArrayList<String> allFlags = new ArrayList<>(Arrays.asList(flags));
        // Get an additional libgenLibrary
        allFlags.add(addLibgenLibraries(tool));
        // Get compiler options flags
        allFlags.add(addCompilerFlags(toolchain));
        // Get assembler options flags
        allFlags.add(addAssemblerFlags(toolchain));
        // Generate a command line
        IManagedCommandLineInfo lineInfo = super.generateCommandLineInfo(tool, commandName, allFlags.toArray(new String[allFlags.size()]),
                outputFlag, outputPrefix, outputName, inputResources, commandLinePattern);

        return new ManagedCommandLineInfo(lineInfo.getCommandLine(), lineInfo.getCommandLinePattern(), lineInfo.getCommandName(),
                lineInfo.getFlags(), lineInfo.getOutputFlag(), lineInfo.getOutputPrefix(), lineInfo.getOutput(), lineInfo.getInputs());
    }

    /**
     * Returns the selected library's enum command, for example "<cmd>" or "<cmd>,libgcc". If
     * reading the selection throws BuildException, the error is logged and the text appended so
     * far is returned, which can be an empty string.
     */
    private String addLibgenLibraries(ITool tool) {
        StringBuilder buffer = new StringBuilder();
        String selectedEnum;
        IOption selectLib = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.option.librarygenerator.common.selectLibrary");
        IOption libgcc = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.option.librarygenerator.settings.libgcc");
        try {
            selectedEnum = selectLib.getEnumCommand(selectLib.getSelectedEnum());
            buffer.append(selectedEnum);
            // libgcc is checked for null, so a tool without that option still gets the library
            // command.
            if (libgcc != null && libgcc.getBooleanValue()) {
                buffer.append(",libgcc");
            }
        } catch (BuildException e) {
            RzGccMBPluginUtils.logException("Unable to find option", e); //$NON-NLS-1$
        }

        return (buffer.toString());
    }

    /**
     * Trace: compiler flags "-O2 -g" and other flags "-DX" split to [-O2,-g] and [-DX]. They join
     * to "-O2,-g" and "-DX", giving "--compiler-options=-O2,-g,-DX".
     */
    private String addCompilerFlags(IToolChain toolchain) {
        String buffer = "--compiler-options=";
        IConfiguration currentConfig = toolchain.getParent();
        String[] options = RzOption.getCompilerFlags(currentConfig).split(" ");
        String[] otherOptions = Options.getLibgenCompilerOtherFlags(currentConfig).split(" ");

        // Both branches start with the joined main flags. The other flags are added only when they
        // join to a non-empty string, so an empty setting (split to [""]) adds nothing. The comma
        // is left out when the main flags join to an empty string.
        if (otherOptions == null || otherOptions.length == 0) {
            buffer += setFlags(options);
        } else {
            buffer += setFlags(options);
            if (!setFlags(otherOptions).isEmpty()) {
                buffer += (setFlags(options).isEmpty() ? "" : ",") + setFlags(otherOptions);
            }
        }
        return (buffer);
    }

    /**
     * Joins the tokens with commas and skips empty tokens, except the last one, which is appended
     * without a check. For example, [-a,"",-b] gives "-a,-b" and [-a,""] gives "-a,".
     */
    private String setFlags(String[] options) {
        String buffer = "";
        for (int i = 0; i < options.length - 1; i++) {
            if (!options[i].isEmpty()) {
                buffer += options[i] + ",";
            }
        }
        buffer += options[options.length - 1];
        return buffer;

    }

    /**
     * Same shape as addCompilerFlags, except that the other assembler flags are read through the
     * toolchain rather than the configuration.
     */
    private String addAssemblerFlags(IToolChain toolchain) {
        String buffer = "--assembler-options=";
        IConfiguration currentConfig = toolchain.getParent();
        String[] options = RzOption.getAssemblerFlags(currentConfig).split(" ");
        String[] otherOptions = Options.getLibgenAssemblerOtherFlags(toolchain).split(" ");

        if (otherOptions == null || otherOptions.length <= 0) {
            buffer += setFlags(options);
        } else {
            buffer += setFlags(options);
            if (!setFlags(otherOptions).isEmpty()) {
                buffer += (setFlags(options).isEmpty() ? "" : ",") + setFlags(otherOptions);
            }
        }
        return (buffer);
    }

}
