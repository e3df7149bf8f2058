/*
 * Builds the library generator's command line from the tool's own flags plus three generated
 * arguments: the selected library set with optional runtime additions, the compiler options and
 * the assembler options. Each generated string joins space-separated flags with commas after a
 * fixed prefix. The superclass formats the full command, and its result is copied field by field
 * into a new ManagedCommandLineInfo.
 */
package com.velrator.cdt.managedbuild.llvm.rl78.handlers;

import com.velrator.cdt.managedbuild.core.ManagedCommandLineGeneratorWithFile;
import com.velrator.cdt.managedbuild.llvm.core.utils.Options;
import com.velrator.cdt.managedbuild.llvm.rl78.internal.RL78LlvmMBPluginUtils;
import com.velrator.cdt.managedbuild.llvm.rl78.utils.RL78Options;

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
 * This class is responsible for generating the command line of the options
 * for RL78 Library Generator
 *
 */
public class LibgenGetsOptionsCommandGenerator extends ManagedCommandLineGeneratorWithFile {

	@Override
	public IManagedCommandLineInfo generateCommandLineInfo(ITool tool, String commandName,
			String[] flags, String outputFlag, String outputPrefix, String outputName, String[] inputResources,
			String commandLinePattern) {
		IToolChain toolchain = (IToolChain) tool.getParent();
		String command;
		// The incoming flags are copied into a growable list so the generated arguments can follow
		// them, in the order libraries, compiler options, assembler options.
		ArrayList<String> allFlags = new ArrayList<String>(Arrays.asList(flags));
		allFlags.add(addLibgenLibraries(tool));
		allFlags.add(addCompilerFlags(toolchain));
		allFlags.add(addAssemblerFlags(toolchain));
		IManagedCommandLineInfo lineInfo = super.generateCommandLineInfo(tool, commandName, allFlags.toArray(
				new String[allFlags.size()]), outputFlag, outputPrefix, outputName, inputResources, commandLinePattern);
		command=lineInfo.getCommandLine();
		return new ManagedCommandLineInfo(command, lineInfo.getCommandLinePattern(), lineInfo.getCommandName(),
				lineInfo.getFlags(), lineInfo.getOutputFlag(), lineInfo.getOutputPrefix(),
				lineInfo.getOutput(), lineInfo.getInputs());
	}

	/**
	 * Starts from the command of the selected library enum and appends ",compilerrt" and ",libcxx"
	 * when those boolean options exist and are true. With both set, the result is the enum command
	 * followed by ",compilerrt,libcxx". On a BuildException the error is logged and whatever was
	 * appended so far is returned.
	 */
	private String addLibgenLibraries(ITool tool) {
		StringBuilder buffer = new StringBuilder();
		IOption selectLib = tool.getOptionBySuperClassId(
				"com.velrator.cdt.managedbuild.llvm.core.option.librarygenerator.settings.selectLibrary");

		IOption libgcc = tool.getOptionBySuperClassId(
				"com.velrator.cdt.managedbuild.llvm.core.option.librarygenerator.settings.compilerrt");
		IOption libstd = tool.getOptionBySuperClassId(
				"com.velrator.cdt.managedbuild.llvm.core.option.librarygenerator.settings.libstdc");

		try {
			buffer.append(selectLib.getEnumCommand(selectLib.getSelectedEnum()));
			if(libgcc != null && libgcc.getBooleanValue()) {
				buffer.append(",compilerrt");
			}
			if(libstd != null && libstd.getBooleanValue()) {
				buffer.append(",libcxx");
			}
		} catch (BuildException e) {
			RL78LlvmMBPluginUtils.logException("Unable to find option", e);
		}
		return buffer.toString();
	}

	/**
	 * Always keeps the prefix. For compiler flags "-O2 -g" and extra flags "-DX" the result is
	 * "--compiler-options=-O2,-g,-DX". When the compiler flags are an empty string the comma is
	 * dropped, giving "--compiler-options=-DX".
	 */
	private String addCompilerFlags(IToolChain toolchain) {
		String buffer = "--compiler-options=";
		IConfiguration currentConfig = toolchain.getParent();
		String options[] = RL78Options.getCompilerFlags(currentConfig).split(" ");
		String options2[] = Options.getLibgenCompilerOtherFlags(currentConfig).split(" ");
		if(options2 == null || options2.length == 0) {
			buffer = buffer + setFlags(options);
		} else {
			buffer = buffer + setFlags(options);
			// An empty string split on a space gives one empty element, which setFlags turns into
			// "", so unset extra flags are skipped here.
			if (!setFlags(options2).isEmpty()) {
				buffer = buffer + (setFlags(options).isEmpty() ? "" : ",")+setFlags(options2);
			}
		}
		return buffer;
	}

	/**
	 * Joins with commas and no trailing comma: ["-O2", "-g"] becomes "-O2,-g" and [""] becomes "".
	 */
	private String setFlags(String[] options) {
		String buffer = "";
		for (int i = 0; i < options.length-1; i++) {
			buffer = buffer + options[i] + ",";
		}
		buffer = buffer + options[options.length-1];
		return buffer;
	}

	/**
	 * Joins the same way as the compiler options, but reads the extra flags from the toolchain,
	 * and returns "" instead of a bare prefix when neither part adds anything.
	 */
	private String addAssemblerFlags(IToolChain toolchain) {
		String buffer = "--assembler-options=";
		IConfiguration currentConfig = toolchain.getParent();
		String options[] = RL78Options.getAssemblerFlags(currentConfig).split(" ");
		String options2[] = Options.getLibgenAssemblerOtherFlags(toolchain).split(" ");
		buffer = buffer + setFlags(options);
		if (!setFlags(options).isEmpty() && !setFlags(options2).isEmpty()) {
			buffer = buffer + "," + setFlags(options2);
		}
		else if (setFlags(options).isEmpty() && !setFlags(options2).isEmpty()) {
			buffer = buffer + setFlags(options2);
		}
		if(!buffer.equals("--assembler-options=")) {
			return buffer;
		}
		return "";
	}

}
