/*
 * Builds the command line for the library generator tool. Three entries are appended to the tool's
 * own flags, in order. The first is the selected library with optional compilerrt and stdcpp
 * suffixes. The second is a --compiler-options= flag carrying the configuration's compiler flags
 * plus the generator's other compiler flags, and the third a --assembler-options= flag built the
 * same way. setFlags turns each space-separated flag list into one comma-separated argument, and
 * the superclass result is copied into a new ManagedCommandLineInfo.
 */
package com.velrator.cdt.managedbuild.llvm.arm.handlers;

import com.velrator.cdt.managedbuild.core.ManagedCommandLineGeneratorWithFile;
import com.velrator.cdt.managedbuild.llvm.arm.internal.ArmLlvmMBPluginUtils;
import com.velrator.cdt.managedbuild.llvm.arm.utils.ArmOptions;
import com.velrator.cdt.managedbuild.llvm.core.utils.Options;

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
 * Command generator specific to LLVM Librarygen commands
 *
 */
public class LibgenGetsOptionsCommandGenerator extends ManagedCommandLineGeneratorWithFile {

	/**
	 * add libraries and wrap other flags with clang options for librarygen tool
	 */
	@Override
	public IManagedCommandLineInfo generateCommandLineInfo(ITool tool, String commandName, String[] flags,
			String outputFlag, String outputPrefix, String outputName, String[] inputResources,
			String commandLinePattern) {
		// The tool's parent must be a toolchain; any other parent makes this cast throw
		// ClassCastException.
		IToolChain toolchain = (IToolChain) tool.getParent();
		ArrayList<String> allFlags = new ArrayList<>(Arrays.asList(flags));
		// Appended entries can be empty strings, e.g. the library entry after a BuildException or
		// the assembler entry when there are no assembler flags.
		allFlags.add(addLibgenLibraries(tool));
		allFlags.add(addCompilerFlags(toolchain));
		allFlags.add(addAssemblerFlags(toolchain));
		IManagedCommandLineInfo lineInfo = super.generateCommandLineInfo(tool, commandName,
				allFlags.toArray(new String[allFlags.size()]), outputFlag, outputPrefix, outputName, inputResources, commandLinePattern);
		return new ManagedCommandLineInfo(lineInfo.getCommandLine(), lineInfo.getCommandLinePattern(),
				lineInfo.getCommandName(), lineInfo.getFlags(), lineInfo.getOutputFlag(), lineInfo.getOutputPrefix(),
				lineInfo.getOutput(), lineInfo.getInputs());
	}

	private String addLibgenLibraries(ITool tool) {
		StringBuilder buffer = new StringBuilder();
		IOption selectLib = tool
				.getOptionBySuperClassId("com.velrator.cdt.managedbuild.llvm.core.option.librarygenerator.settings.selectLibrary");
		IOption libgcc = tool
				.getOptionBySuperClassId("com.velrator.cdt.managedbuild.llvm.core.option.librarygenerator.settings.compilerrt");
		IOption libstd = tool
				.getOptionBySuperClassId("com.velrator.cdt.managedbuild.llvm.core.option.librarygenerator.settings.libstdc");
		try {
			// The selected library's enum command comes first and the suffixes are comma-joined
			// after it, so command X with both options on gives X,compilerrt,stdcpp.
			buffer.append(selectLib.getEnumCommand(selectLib.getSelectedEnum()));
			if (libgcc != null && libgcc.getBooleanValue()) {
				buffer.append(",compilerrt");
			}
			if (libstd != null && libstd.getBooleanValue()) {
				buffer.append(",stdcpp");
			}
		} catch (BuildException e) {
			ArmLlvmMBPluginUtils.logException("Unable to find option", e);
		}
		return buffer.toString();
	}

	private String addCompilerFlags(IToolChain toolchain) {
		StringBuilder buffer = new StringBuilder("--compiler-options=");

		/*
		 * The compiler flags need to be given to the underlying compiler.
		 * This is done via the flag --compiler-options=<compiler-flags>,
		 * followed by the library generator's other compiler flags.
		 */
		IConfiguration currentConfig = toolchain.getParent();
		// split(" ") on an empty string yields one empty element, so setFlags never gets an empty
		// array and yields "" when there are no flags.
		String[] options = ArmOptions.getCompilerFlags(currentConfig).split(" ");
		String[] otherOptions = Options.getLibgenCompilerOtherFlags(currentConfig).split(" ");

		// Example: compiler flags "-O2 -g" and other flags "-DX" give
		// --compiler-options=-O2,-g,-DX; with no compiler flags it becomes --compiler-options=-DX;
		// with neither, the bare prefix is kept and returned.
		if (otherOptions != null && otherOptions.length != 0) {
			buffer.append(setFlags(options));
			if (!setFlags(otherOptions).isEmpty()) {
				buffer.append(setFlags(options).isEmpty() ? "" : ",").append(setFlags(otherOptions));
			}
		} else {
			buffer.append(setFlags(options));
		}
		return buffer.toString();
	}

	/**
	 * Joins the array with commas and no trailing comma; it reads the last element
	 * unconditionally, so the array needs at least one. Repeated spaces in the source string
	 * produce empty elements, so "a  b" gives a,,b.
	 */
	private String setFlags(String[] options) {
		StringBuilder buffer = new StringBuilder();

		for (int i = 0; i < options.length - 1; i++) {
			buffer.append(options[i]).append(",");
		}
		/* the last option should not contain "," */
		buffer.append(options[options.length - 1]);
		return buffer.toString();
	}

	private String addAssemblerFlags(IToolChain toolchain) {
		String buffer = "--assembler-options=";
		String[] assemblerFlags = ArmOptions.getAssemblerFlags(toolchain.getParent()).split(" ");
		// Other assembler flags are read through the toolchain, whereas the other compiler flags
		// are read through the configuration.
		String[] otherAssemblerOptions = Options.getLibgenAssemblerOtherFlags(toolchain).split(" ");
		buffer +=setFlags(assemblerFlags);
		// Four cases: if both lists are present they are joined with a comma, and if only the main
		// flags are present they stay as they are. If only the other flags are present they follow
		// the prefix, and if neither is present the bare prefix is left, e.g. "-mthumb" alone
		// gives --assembler-options=-mthumb.
		if (setFlags(assemblerFlags).isEmpty() || setFlags(otherAssemblerOptions).isEmpty()) {
			if (setFlags(assemblerFlags).isEmpty() && !setFlags(otherAssemblerOptions).isEmpty()){
				buffer += setFlags(otherAssemblerOptions);
			}
		} else if (!setFlags(assemblerFlags).isEmpty() && !setFlags(otherAssemblerOptions).isEmpty()){
			buffer += "," + setFlags(otherAssemblerOptions);
		}

		// A bare prefix becomes an empty string, so no empty assembler flag is emitted, unlike the
		// compiler flag.
		if ("--assembler-options=".equals(buffer)) {
			return "";
		} else {
			return buffer;
		}
	}
}
