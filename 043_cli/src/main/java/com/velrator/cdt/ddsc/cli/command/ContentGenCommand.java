/*
 * Handles "generate project-content". It parses its options through the base class and builds a
 * project from the required configuration file. It then passes that project, the option map and a
 * console-backed print stream to StandaloneOperations.generateProjectContent. It returns EXIT_OK
 * unless parsing fails, no project can be built, or the operation reports an error.
 */
package com.velrator.cdt.ddsc.cli.command;

import com.velrator.cdt.ddsc.cli.ConsoleStreamWrapper;
import com.velrator.cdt.ddsc.cli.Messages;
import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.cdt.ddsc.standalone.nonui.StandaloneOperations;
import com.velrator.platform.cli.ICliCommandHandler;
import com.velrator.platform.cli.ISystemConsoleWrapper;
import com.velrator.platform.cli.annotations.CliSubcommandHandlerConfig;

import java.text.MessageFormat;

import org.apache.commons.cli.Options;
import org.eclipse.core.runtime.IStatus;
import org.osgi.service.component.annotations.Component;

/**
 * CLI backend for the <i>Generate Project Content</i> Standalone DDSC operation.  
 */
@Component(service=ICliCommandHandler.class)
@CliSubcommandHandlerConfig(command="generate", subcommand="project-content", description="Generate project content", needsWorkspace=false)
public class ContentGenCommand extends AbstractDdscCliCommand implements ICliCommandHandler {
		
	@Override
	protected Options createOptions() {
		Options options = new Options();
		options.addOption(createOption("configuration", "CONFIGURATIONXML", Messages.AbstractDdscCliCommand_OptionDescription_Configuration, true));
		options.addOption(createOption("devicefamily", "FAMILYID", Messages.AbstractDdscCliCommand_OptionDescription_DeviceFamily, false));
		options.addOption(createOption("buildconfiguration", "BUILDCONFIGNAME", Messages.AbstractDdscCliCommand_OptionDescription_BuildConfigurationName, false));
		options.addOption(createOption("compiler", "COMPILERTYPE", Messages.AbstractDdscCliCommand_OptionDescription_Compiler, false));
		options.addOption(createOption("toolchainversion", "VERSION", Messages.ContentGenCommand_OptionDescription_ToolchainVersion, false));
		return options;		
	}

	/**
	 * Validation comes first, so that a known device family is already recorded before the project
	 * and its device context supplier are created.
	 */
	public int execute(ISystemConsoleWrapper console, String[] args) {
		//process command options and arguments
		IStatus status = processArgs(args);
		if( status.isOK() ) {
			//perform operation
			return generateContent(getDdscProject(), console);
		}
		else { //invalid arguments
			console.println(status.getMessage());
			return EXIT_ERROR;
		}
	}

	private int generateContent(IDDSCProject ddscProject, ISystemConsoleWrapper console) {
		if( ddscProject != null ) {
			// Output from the operation goes to the console through ConsoleStreamWrapper.
			IStatus status = StandaloneOperations.generateProjectContent(ddscProject, getOptions(), new ConsoleStreamWrapper(console));
			// The message of an info or warning status is printed too, even though it still yields
			// EXIT_OK.
			if( !status.isOK() ) {
				console.println(status.getMessage());
			}
			return !status.matches(IStatus.ERROR) ? ICliCommandHandler.EXIT_OK : EXIT_ERROR ; //an information or warning is not considered an error condition in this context.
		}
		else { //no valid configuration file.
			// The configuration option is always present here, because parsing requires it, so
			// this branch means the file itself is missing or is not a regular file.
			console.println(MessageFormat.format(Messages.AbstractDdscCliCommand_Error_ConfigFileNotFound, getOptions().get("configuration")));
			return EXIT_ERROR;
		}
	}
	
	/**
	 * Help is built from the same Options used for parsing, under the command's own syntax.
	 */
	public void printHelp(ISystemConsoleWrapper console) {
		console.println(getHelp("generate project-content", Messages.ContentGenCommand_Description));
	}
	
}
