/*
 * Runs the "generate partition" subcommand: after argument parsing it passes the project from
 * getDdscProject to StandaloneOperations.generatePartition and maps the returned status to an exit
 * code. configuration and executablefile are required options and buildconfiguration is optional.
 * A null project is reported as the configuration file not being found, quoting the configuration
 * option value.
 */
package com.velrator.cdt.ddsc.cli.command;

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
 * Implement "generate partition" command
 */
@Component(service = ICliCommandHandler.class)
@CliSubcommandHandlerConfig(command = "generate", subcommand = "partition", description = "Generate partition", needsWorkspace = false)
public class PartitionGenCommand extends AbstractDdscCliCommand implements ICliCommandHandler {

	@Override
	protected Options createOptions() {
		Options options = new Options();
		options.addOption(createOption("configuration", "CONFIGURATIONXML", Messages.AbstractDdscCliCommand_OptionDescription_Configuration, true)); //$NON-NLS-1$ //$NON-NLS-2$
		options.addOption(createOption("executablefile", "PROJECTEXE", Messages.AbstractDdscCliCommand_OptionDescription_ExecutableFile, true)); //$NON-NLS-1$ //$NON-NLS-2$
		options.addOption(createOption("buildconfiguration", "BUILDCONFIGNAME", Messages.AbstractDdscCliCommand_OptionDescription_BuildConfigurationName, false)); //$NON-NLS-1$ //$NON-NLS-2$
		return options;
	}

	@Override
	public int execute(ISystemConsoleWrapper console, String[] args) {
		IStatus status = processArgs(args);
		if (status.isOK()) {
			return generatePartition(getDdscProject(), console);
		} else {
			console.println(status.getMessage());
		}
		// Argument errors share the -1 used for generation failures, so the exit code alone does
		// not separate them.
		return -1;
	}

	private int generatePartition(IDDSCProject ddscProject, ISystemConsoleWrapper console) {
		if (ddscProject != null) {
			IStatus status = StandaloneOperations.generatePartition(ddscProject);
			// Success is signalled by an INFO status, not OK. Its message goes to standard output
			// rather than the console wrapper, while any other severity is printed to the console
			// and yields -1.
			if (status.matches(IStatus.INFO)) {
				System.out.println(status.getMessage());
				return EXIT_OK;
			} else {
				console.println(status.getMessage());
			}
		} else {
			// Reached when no project could be built from the parsed options; the configuration
			// value is quoted in the message.
			console.println(MessageFormat.format(Messages.AbstractDdscCliCommand_Error_ConfigFileNotFound, getOptions().get("configuration")));
		}
		return -1;
	}

	@Override
	public void printHelp(ISystemConsoleWrapper console) {
		console.println(getHelp("generate partition", Messages.PartitionGenCommand_Description)); //$NON-NLS-1$
	}

}
