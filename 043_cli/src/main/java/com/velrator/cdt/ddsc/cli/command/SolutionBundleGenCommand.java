/*
 * Handles the generate solution-bundle subcommand. It parses a solution configuration and an
 * optional device family, resolves the project, and runs standalone solution smart bundle
 * generation with output sent to the caller's console. execute returns EXIT_OK only when
 * generation returns an OK status. A parse error, a null project or a failed generation prints a
 * message and returns -1. The rasc subclass reuses this flow with positional arguments.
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

@Component(service = ICliCommandHandler.class)
@CliSubcommandHandlerConfig(command = "generate", subcommand = "solution-bundle", description = "Generate solution smart bundle", needsWorkspace = false)
public class SolutionBundleGenCommand extends AbstractDdscCliCommand implements ICliCommandHandler {

    @Override
    @SuppressWarnings("static-method")
    protected Options createOptions() {
        Options optionList = new Options();

        // Only configuration is created with true, and there is no executable option, unlike the
        // smart bundle commands.
        optionList.addOption(createOption("configuration", "SOLUTIONXML", Messages.SolutionBundleGenCommand_OptionDescription_Configuration, true));
        optionList.addOption(createOption("devicefamily", "FAMILYID", Messages.AbstractDdscCliCommand_OptionDescription_DeviceFamily, false));

        return optionList;
    }

    @Override
    public int execute(ISystemConsoleWrapper consoleWrapper, String[] argList) {
        // Parsing must come first, because the option values it fills are what getOptions returns
        // later, including in the missing-file message.
        IStatus result = processArgs(argList);
        if (result.isOK()) {
            return generateSolutionSmartBundle(getDdscProject(), consoleWrapper);
        }
        else {
            consoleWrapper.println(result.getMessage());
            return -1;
        }
    }

    private int generateSolutionSmartBundle(IDDSCProject ddscProject, ISystemConsoleWrapper consoleWrapper) {
        // Never reassigned: every path past the early return gives -1.
        int errCode = -1;
        if (ddscProject != null) {
            // Unlike smart bundle generation, the parsed options are not passed here. Only the
            // project and a console stream wrapper go to the operation.
            IStatus result = StandaloneOperations.generateSolutionSmartBundle(ddscProject, new ConsoleStreamWrapper(consoleWrapper));
            if (result.isOK()) {
                return ICliCommandHandler.EXIT_OK;
            }
            consoleWrapper.println(result.getMessage());
        }
        else {
            // A null project is reported as a missing configuration file, quoting the
            // configuration option's value.
            consoleWrapper.println(
                    MessageFormat.format(Messages.AbstractDdscCliCommand_Error_ConfigFileNotFound, getOptions().get("configuration"))
            );
        }
        return errCode;
    }

    @Override
    public void printHelp(ISystemConsoleWrapper outputConsole) {
        outputConsole.println(getHelp("generate solution-bundle", Messages.SolutionBundleGenCommand_Description));
    }
}
