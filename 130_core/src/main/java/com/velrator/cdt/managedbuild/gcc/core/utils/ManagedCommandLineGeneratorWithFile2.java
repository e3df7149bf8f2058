package com.velrator.cdt.managedbuild.gcc.core.utils;

import com.velrator.cdt.managedbuild.core.ManagedCommandLineInfoWithFile;
import com.velrator.cdt.managedbuild.gcc.core.internal.RGccMBPluginUtils;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IManagedCommandLineInfo;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.cdt.managedbuilder.internal.core.ManagedCommandLineGenerator;
import org.eclipse.cdt.managedbuilder.internal.core.ResourceConfiguration;

/**
 * Extends ManagedCommandLineGenerator so that the part of the command line following ${COMMAND} is written to
 * an '.in' file next to the output, and the tool is invoked as 'command @"file.in"'. Optionally the full command
 * is echoed before it is run.
 */
public class ManagedCommandLineGeneratorWithFile2 extends ManagedCommandLineGenerator {

	/**
	 * Builds the ${name} form that the command line pattern uses for its variables.
	 */
	private String createVariable(String variableName) {
		return "${" + variableName + "}"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public IManagedCommandLineInfo generateCommandLineInfo(ITool tool, String commandName, String[] flags, String outputFlag,
			String outputPrefix, String outputName, String[] inputResources, String commandLinePattern) {
		// The unsplit result is built first. It is returned as is when there is no ${COMMAND}, and
		// it is also the base of the file-backed info.
		IManagedCommandLineInfo simpleCommandLineInfo = super.generateCommandLineInfo(tool, commandName, flags, outputFlag,
				outputPrefix, outputName, inputResources, commandLinePattern);

		// Without ${COMMAND} there is nowhere to attach '@file', so no file is used.
		if (!commandLinePattern.contains(createVariable("COMMAND"))) { //$NON-NLS-1$
			return simpleCommandLineInfo;
		}
		
		// Modify the command line to 'name @file.in' instead of 'file_name_list'.
		String cmdNameVar = createVariable("COMMAND");
		String outputFileName = outputName + ".in";
		int cmdVarIndex = commandLinePattern.indexOf(cmdNameVar); 
		// The split point is just after the first ${COMMAND}. For "${COMMAND} ${FLAGS} -o
		// ${OUTPUT} ${INPUTS}", preCommand is "${COMMAND}" and postCommand is " ${FLAGS} -o
		// ${OUTPUT} ${INPUTS}".
		String preCommand = commandLinePattern.substring(0, cmdVarIndex + cmdNameVar.length());
		String postCommand = commandLinePattern.substring(cmdVarIndex + cmdNameVar.length()); 
		
		// Now, append '@ file.in' to preCommand and preCommand will become the final command
		if (showFullCommand(tool)) {
			// The shell prints the command, then the file's contents, then runs the tool, so the
			// log shows the full command. This needs a shell with echo -n and cat.
			preCommand = "echo -n '" + preCommand + " ' && cat \"" + outputFileName + "\" && " +
					preCommand + " @\"" + outputFileName + "\"";
		} else {
			preCommand = preCommand + " @\"" + outputFileName + "\"";
		}

		// The expanded postCommand is the text written to the '.in' file. The expanded preCommand
		// below is the line that is actually run.
		IManagedCommandLineInfo fileContentsCommandLineInfo = super.generateCommandLineInfo(tool, commandName, flags, outputFlag,
				outputPrefix, outputName, inputResources, postCommand);
		
		IManagedCommandLineInfo toolCommandLineInfo = super.generateCommandLineInfo(tool, commandName, flags, outputFlag,
				outputPrefix, outputName, inputResources, preCommand);

		return new ManagedCommandLineInfoWithFile(simpleCommandLineInfo, outputFileName,
				fileContentsCommandLineInfo.getCommandLine(), toolCommandLineInfo.getCommandLine());
	}
	
	/**
	 * Reads the show-command boolean from the tool chain. It is false when the value cannot be
	 * read.
	 */
	private boolean showFullCommand(ITool tool)
	{
		IBuildObject buildObject = tool.getParent();
		IToolChain toolchain = null;
		// Tools of a per-resource configuration take the option from the base tool chain
		if (buildObject instanceof ResourceConfiguration) {
			toolchain = ((ResourceConfiguration) buildObject).getBaseToolChain();				
		} else {
			toolchain = (IToolChain) buildObject;
		}
		
		String sOptionId = "com.velrator.cdt.managedbuild.gcc.core.option.settings.showcommand";
		 
		IOption commandOption = toolchain.getOptionBySuperClassId(sOptionId);
		boolean bShowFullCommand = false;
		try {
			bShowFullCommand =  commandOption.getBooleanValue();
		} catch (BuildException e) {
			RGccMBPluginUtils.logException("Unable to find option", e);
		}
		
		return bShowFullCommand;		
	}
}
