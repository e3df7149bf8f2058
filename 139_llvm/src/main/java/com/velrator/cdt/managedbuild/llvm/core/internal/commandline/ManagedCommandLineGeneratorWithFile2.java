package com.velrator.cdt.managedbuild.llvm.core.internal.commandline;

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

/**
 * Command line generator that supports the ${COMMAND} variable by splitting the
 * command line pattern at that variable: the part after ${COMMAND} is meant to be
 * written to a file, and the tool is invoked with that file as an @file argument.
 */
public class ManagedCommandLineGeneratorWithFile2 extends ManagedCommandLineGenerator {

	private String createVariable(String name) {
		return "${" + name + "}";
	}
	
	@Override
	public IManagedCommandLineInfo generateCommandLineInfo(ITool tool, String commandName, String[] flags,
			String outputFlag, String outputPrefix, String outputName, String[] inputResources, String commandLinePattern) {
		// The plain result is computed even when ${COMMAND} is present, because it is also passed
		// into the file-based info.
		IManagedCommandLineInfo simpleCommandLineInfo = super.generateCommandLineInfo(tool, commandName, flags, outputFlag, outputPrefix, outputName, inputResources, commandLinePattern);
		if (!commandLinePattern.contains(createVariable("COMMAND"))) {
			// If command is not using the command variable, then generate based on the simple logic
			return simpleCommandLineInfo;
		}
		String var = createVariable("COMMAND");
		// The @file name is derived from the output name, so "a.out" gives "a.out.in".
		String outputFileName = outputName + ".in";
		// Only the first ${COMMAND} is used as the split point. The variable itself stays in the
		// tool part, and everything after it goes to the file contents; for "${COMMAND} ${FLAGS}"
		// this gives pre "${COMMAND}" and post " ${FLAGS}".
		int pos = commandLinePattern.indexOf(var);
		String pre = commandLinePattern.substring(0, pos + var.length());
		String post = commandLinePattern.substring(pos + var.length());

		if (showFullCommand(tool)) {
			// The shell chain first echoes the tool part and then cats the file, so the log shows
			// the full command, and only after that runs the tool with the @file.
			pre = "echo -n '" + pre + " ' && cat \"" + outputFileName + "\" && " + pre + " @\"" + outputFileName + "\"";
		} else {
			pre = pre + " @\"" + outputFileName + "\"";
		}

		// The file contents and the tool part are each expanded separately with the same
		// arguments, so variables resolve the same way in both halves.
		IManagedCommandLineInfo fileContentsCommandLineInfo = super.generateCommandLineInfo(tool, commandName, flags,
				outputFlag, outputPrefix, outputName, inputResources, post);
		IManagedCommandLineInfo toolCommandLineInfo = super.generateCommandLineInfo(tool, commandName, flags,
				outputFlag, outputPrefix, outputName, inputResources, pre); 

		return new ManagedCommandLineInfoWithFile(simpleCommandLineInfo, outputFileName,
				fileContentsCommandLineInfo.getCommandLine(), toolCommandLineInfo.getCommandLine());
	}

	/**
	 * Reads the toolchain's show-command boolean option. A parent that is neither a
	 * ResourceConfiguration nor an IToolChain makes the cast throw.
	 */
	private boolean showFullCommand(ITool tool) {
		// Need a IToolChain for getting the option
		IBuildObject parent = tool.getParent();
		IToolChain toolchain = null;
		if (parent instanceof ResourceConfiguration) {
			toolchain = ((ResourceConfiguration) parent).getBaseToolChain();
		} else {
			toolchain = (IToolChain) parent;
		}

		String optID = "com.velrator.cdt.managedbuild.llvm.core.option.settings.showcommand";
		IOption option = toolchain.getOptionBySuperClassId(optID);
		try {
			return option.getBooleanValue();
		} catch (BuildException e) {
			LlvmPluginUtils.logException("Unable to find option", e);
			return false;
		}

	}

}
