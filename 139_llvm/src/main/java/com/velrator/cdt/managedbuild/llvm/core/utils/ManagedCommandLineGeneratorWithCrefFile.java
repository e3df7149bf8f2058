/*
 * Builds a tool command line that passes its arguments through a response file. The pattern is cut
 * just after ${COMMAND}. The text after it is expanded as the file's contents. The text up to it
 * becomes the run command, with @"<output>.in" appended, optional stdout redirection to a .cref
 * file and an optional echo of the full command first. The inherited generator expands both parts,
 * and they are returned together with the plain expansion.
 */
package com.velrator.cdt.managedbuild.llvm.core.utils;

import com.velrator.cdt.managedbuild.core.ManagedCommandLineInfoWithFile;
import com.velrator.cdt.managedbuild.llvm.core.internal.LlvmPluginUtils;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IManagedCommandLineInfo;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.cdt.managedbuilder.internal.core.ManagedCommandLineGenerator;
import org.eclipse.cdt.managedbuilder.internal.core.ResourceConfiguration;

public class ManagedCommandLineGeneratorWithCrefFile extends ManagedCommandLineGenerator {
	private String createVariable(String name) {
		return "${" + name + "}";
	}

	@Override
	public IManagedCommandLineInfo generateCommandLineInfo(ITool tool, String commandName, String[] flags,
			String outputFlag, String outputPrefix, String outputName, String[] inputResources,
			String commandLinePattern) {
		final IManagedCommandLineInfo simpleCommandLineInfo = super.generateCommandLineInfo(tool, commandName, flags,
				outputFlag, outputPrefix, outputName, inputResources, commandLinePattern);
		// Without ${COMMAND} there is no point to split at, so the plain expansion is returned
		// unchanged.
		if (!commandLinePattern.contains(createVariable("COMMAND"))) { //$NON-NLS-1$
			// do not modify the command line if command is not included
			return simpleCommandLineInfo;
		}

		String cmdNameVar = createVariable("COMMAND"); //$NON-NLS-1$
		String outputFileName = outputName + ".in";
		int cmdVarIndex = commandLinePattern.indexOf(cmdNameVar);

		// command keeps everything up to and including ${COMMAND}, and postCommand holds the
		// remaining arguments that go into the file; for "${COMMAND} ${FLAGS} ${INPUTS}", command
		// is "${COMMAND}" and postCommand is " ${FLAGS} ${INPUTS}".
		final String command = commandLinePattern.substring(0, cmdVarIndex + cmdNameVar.length());
		final String postCommand = commandLinePattern.substring(cmdVarIndex + cmdNameVar.length());
		String preCommand;
		if (this.isCrefOptionSelected(flags)) {
			// Stdout is redirected to the output name cut at its first dot, so "app.elf" gives the
			// file "app.elf.in" and the redirect "> app.cref".
			preCommand = command + " @\"" + outputFileName + "\"> " + outputName.split("\\.")[0] + ".cref";
		} else {
			preCommand = command + " @\"" + outputFileName + "\"";
		}
		if (this.showFullCommand(tool)) {
			// print the command, then output the command file and then run the
			// command with the file
			preCommand = "echo -n '" + command + " ' && " //$NON-NLS-1$
					+ "cat \"" + outputFileName + "\"" //$NON-NLS-1$
					+ " && " + preCommand;
		}

		// Both halves are expanded with the same arguments, so variables resolve identically in
		// the file contents and in the run command.
		final IManagedCommandLineInfo fileContentsCommandLineInfo = super.generateCommandLineInfo(tool, commandName,
				flags, outputFlag, outputPrefix, outputName, inputResources, postCommand);
		final IManagedCommandLineInfo toolCommandLineInfo = super.generateCommandLineInfo(tool, commandName, flags,
				outputFlag, outputPrefix, outputName, inputResources, preCommand);

		return new ManagedCommandLineInfoWithFile(simpleCommandLineInfo, outputFileName,
				fileContentsCommandLineInfo.getCommandLine(), toolCommandLineInfo.getCommandLine());
	}

	/**
	 * Reads the show-command boolean from the tool chain. A ResourceConfiguration parent is mapped
	 * to its base tool chain, and any other parent is cast directly. A BuildException is logged
	 * and yields false.
	 */
	private boolean showFullCommand(ITool tool) {
		IBuildObject element = tool.getParent();
		IToolChain toolChain;
		if (element instanceof ResourceConfiguration) {
			toolChain = ((ResourceConfiguration) element).getBaseToolChain();
		} else {
			toolChain = (IToolChain) element;
		}

		final IOption option = toolChain
				.getOptionBySuperClassId("com.velrator.cdt.managedbuild.llvm.core.option.settings.showcommand"); //$NON-NLS-1$
		try {
			return option.getBooleanValue();
		} catch (BuildException e) {
			LlvmPluginUtils.logException("Unable to find option", e); //$NON-NLS-1$
		}
		return false;
	}

	/**
	 * Only the exact flag -Wl,--cref matches, so a combined flag such as -Wl,--cref,-Map=x is not
	 * recognised.
	 */
	private boolean isCrefOptionSelected(String[] flags) {
		for (String string : flags) {
			if ("-Wl,--cref".equals(string)) {
				return true;
			}
		}
		return false;
	}
}
