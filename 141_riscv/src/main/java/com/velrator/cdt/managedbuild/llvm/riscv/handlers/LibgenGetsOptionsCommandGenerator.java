/*
 * Builds the command line for the library generator tool by adding three extra flags after the
 * tool's own flags: the selected library list, a "--compiler-options=" flag and, when there is
 * anything to pass, an "--assembler-options=" flag. Compiler and assembler settings arrive as
 * space-separated strings and are rejoined with commas by setFlags, so each flag stays one token.
 * The superclass then formats the final command from the extended flag array.
 */
package com.velrator.cdt.managedbuild.llvm.riscv.handlers;

import com.velrator.cdt.managedbuild.core.ManagedCommandLineGeneratorWithFile;
import com.velrator.cdt.managedbuild.llvm.core.utils.Options;
import com.velrator.cdt.managedbuild.llvm.riscv.internal.RiscVLlvmMBPluginUtils;
import com.velrator.cdt.managedbuild.llvm.riscv.utils.RiscVOptions;

import java.util.ArrayList;
import java.util.Arrays;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedCommandLineInfo;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.cdt.managedbuilder.internal.core.ManagedCommandLineInfo;

public class LibgenGetsOptionsCommandGenerator extends ManagedCommandLineGeneratorWithFile {

    @SuppressWarnings("restriction")
    @Override
    public IManagedCommandLineInfo generateCommandLineInfo(ITool tool, String commandName, String[] flags,
            String outputFlag, String outputPrefix, String outputName, String[] inputResources,
            String commandLinePattern) {
        // The tool's parent is taken to be its toolchain; the compiler helper uses the toolchain's
        // parent configuration, while the assembler helper reads from both.
        IToolChain toolchain = (IToolChain) tool.getParent();
        // Copied into an ArrayList because the list from Arrays.asList is fixed-size and would
        // reject the add calls below.
        ArrayList<String> allFlags = new ArrayList<>(Arrays.asList(flags));
        allFlags.add(addLibgenLibraries(tool));
        allFlags.add(addCompilerFlags(toolchain));
        allFlags.add(addAssemblerFlags(toolchain));
        IManagedCommandLineInfo lineInfo = super.generateCommandLineInfo(tool, commandName,
                allFlags.toArray(new String[allFlags.size()]), outputFlag, outputPrefix, outputName, inputResources,
                commandLinePattern);
        // The result is rebuilt as a new ManagedCommandLineInfo from every field of the superclass
        // result, so callers see the same command line and parts.
        return new ManagedCommandLineInfo(lineInfo.getCommandLine(), lineInfo.getCommandLinePattern(),
                lineInfo.getCommandName(), lineInfo.getFlags(), lineInfo.getOutputFlag(), lineInfo.getOutputPrefix(),
                lineInfo.getOutput(), lineInfo.getInputs());
    }

    /**
     * Starts from the command of the selected library enum, then appends ",compilerrt" and
     * ",libcxx" when those boolean options exist and are set. For example, a base command plus
     * both switches gives that command followed by ",compilerrt,libcxx".
     */
    private String addLibgenLibraries(ITool tool) {
        StringBuilder buffer = new StringBuilder();
        IOption selectLib = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.llvm.core.option.librarygenerator.settings.selectLibrary");
        IOption libgcc = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.llvm.core.option.librarygenerator.settings.compilerrt");
        IOption libstd = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.llvm.core.option.librarygenerator.settings.libstdc");

        try {
            buffer.append(selectLib.getEnumCommand(selectLib.getSelectedEnum()));
            if (libgcc != null && libgcc.getBooleanValue()) {
                buffer.append(",compilerrt");
            }
            if (libstd != null && libstd.getBooleanValue()) {
                buffer.append(",libcxx");
            }
        } catch (BuildException e) {
            RiscVLlvmMBPluginUtils.logException("Unable to find option", e);
        }
        return buffer.toString();
    }

    /**
     * For compiler flags "-O2" and other flags "-g -Wall" the result is
     * "--compiler-options=-O2,-g,-Wall". A comma is inserted only when both parts are non-empty;
     * if both are empty the bare prefix is still returned.
     */
    private String addCompilerFlags(IToolChain toolchain) {
        StringBuilder buffer = new StringBuilder("--compiler-options=");
        IConfiguration currentConfig = toolchain.getParent();

        String[] options = RiscVOptions.getCompilerFlags(currentConfig).split(" ");
        String[] options2 = Options.getLibgenCompilerOtherFlags(currentConfig).split(" ");
        if (options2 == null || options2.length == 0) {
            buffer.append(setFlags(options));
        } else {
            buffer.append(setFlags(options));
            if (!setFlags(options2).isEmpty()) {
                buffer.append(setFlags(options).isEmpty() ? "" : ",").append(setFlags(options2));
            }
        }
        return buffer.toString();
    }

    /**
     * Joins the array with commas and no trailing comma, for example ["-O2", "-g"] becomes
     * "-O2,-g". Splitting an empty string gives [""], so empty input yields "".
     */
    private String setFlags(String[] options) {
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < options.length - 1; i++) {
            buffer.append(options[i]).append(",");
        }
        buffer.append(options[options.length - 1]);
        return buffer.toString();
    }

    private String addAssemblerFlags(IToolChain toolchain) {
        String buffer = "--assembler-options=";
        String[] assemblerFlags = RiscVOptions.getAssemblerFlags(toolchain.getParent()).split(" ");
        String[] otherAssemblerOptions = Options.getLibgenAssemblerOtherFlags(toolchain).split(" ");
        buffer = buffer + setFlags(assemblerFlags);

        // The separating comma is added only when both parts are non-empty; when only the extra
        // options exist they follow the prefix directly.
        if (!setFlags(assemblerFlags).isEmpty() && !setFlags(otherAssemblerOptions).isEmpty()) {
            buffer = buffer + "," + setFlags(otherAssemblerOptions);
        } else if (setFlags(assemblerFlags).isEmpty() && !setFlags(otherAssemblerOptions).isEmpty()) {
            buffer = buffer + setFlags(otherAssemblerOptions);
        }
        // If nothing was appended, an empty string is returned instead of the bare prefix.
        if (!"--assembler-options=".equals(buffer)) {
            return buffer;
        }
        return "";
    }
}
