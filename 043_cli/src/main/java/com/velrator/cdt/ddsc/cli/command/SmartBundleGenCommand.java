/*
 * Runs the "generate smart-bundle" subcommand: it parses options, gets the project from
 * getDdscProject, and passes it with the whole option map to
 * StandaloneOperations.generateSmartBundle. Because the map is passed through, generation can read
 * the optional devicefamily, buildconfiguration, compiler and usernscapifile values. Output from
 * generation reaches the console through a ConsoleStreamWrapper around it. An OK status gives
 * EXIT_OK; other statuses, argument errors and a missing project print a message and give -1.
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
 * Implement "generate smart-bundle" command
 */
@Component(service = ICliCommandHandler.class)
@CliSubcommandHandlerConfig(command = "generate", subcommand = "smart-bundle", description = "Generate smart bundle", needsWorkspace = false)
public class SmartBundleGenCommand extends AbstractDdscCliCommand implements ICliCommandHandler {

	@Override
	protected Options createOptions() {
		Options options = new Options();
		options.addOption(createOption("configuration", "CONFIGURATIONXML", Messages.AbstractDdscCliCommand_OptionDescription_Configuration, true)); //$NON-NLS-1$ //$NON-NLS-2$
		options.addOption(createOption("executablefile", "PROJECTEXE", Messages.AbstractDdscCliCommand_OptionDescription_ExecutableFile, true)); //$NON-NLS-1$ //$NON-NLS-2$
		options.addOption(createOption("devicefamily", "FAMILYID", Messages.AbstractDdscCliCommand_OptionDescription_DeviceFamily, false)); //$NON-NLS-1$ //$NON-NLS-2$
		options.addOption(createOption("buildconfiguration", "BUILDCONFIGNAME", Messages.AbstractDdscCliCommand_OptionDescription_BuildConfigurationName, false)); //$NON-NLS-1$ //$NON-NLS-2$
		options.addOption(createOption("compiler", "COMPILERTYPE", Messages.AbstractDdscCliCommand_OptionDescription_Compiler, false)); //$NON-NLS-1$ //$NON-NLS-2$

		// Not read in this class; it reaches generation only through the option map passed to
		// generateSmartBundle.
		options.addOption(createOption("usernscapifile", "NSCAPIFILE", Messages.SmartBundleGenCommand_OptionDescription_UserNscApiFile, false)); //$NON-NLS-1$ //$NON-NLS-2$
		return options;
	}

	@Override
	public int execute(ISystemConsoleWrapper console, String[] args) {
		IStatus status = processArgs(args);
		if (status.isOK()) {
			return generateSmartBundle(getDdscProject(), console);
		} else {
			console.println(status.getMessage());
		}
		return -1;
	}

	private int generateSmartBundle(IDDSCProject ddscProject, ISystemConsoleWrapper console) {
		if (ddscProject != null) {
			// Unlike partition generation, success here requires an OK status, so an INFO result
			// would be printed and reported as -1.
			IStatus status = StandaloneOperations.generateSmartBundle(ddscProject, getOptions(), new ConsoleStreamWrapper(console));
			if (status.isOK()) {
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
		console.println(getHelp("generate smart-bundle", Messages.SmartBundleGenCommand_Description)); //$NON-NLS-1$
	}

}
