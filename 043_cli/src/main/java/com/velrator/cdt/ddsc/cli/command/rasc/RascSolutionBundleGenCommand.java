/*
 * Registers the flat --gensolutionbundle command on top of SolutionBundleGenCommand. The solution
 * configuration file is taken as the first positional argument and stored as the configuration
 * option. devicefamily remains a named option. The inherited execute then resolves the project and
 * runs solution bundle generation.
 */
package com.velrator.cdt.ddsc.cli.command.rasc;

import com.velrator.cdt.ddsc.cli.Messages;
import com.velrator.cdt.ddsc.cli.command.SolutionBundleGenCommand;
import com.velrator.platform.cli.ICliCommandHandler;
import com.velrator.platform.cli.ISystemConsoleWrapper;
import com.velrator.platform.cli.annotations.CliCommandHandlerConfig;

import org.apache.commons.cli.Options;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.osgi.service.component.annotations.Component;

@Component(service = ICliCommandHandler.class)
@CliCommandHandlerConfig(command = "--gensolutionbundle", description = "Generate solution smart bundle", needsWorkspace = false)
public class RascSolutionBundleGenCommand extends SolutionBundleGenCommand {

    @Override
    @SuppressWarnings("static-method")
    protected Options createOptions() {
        Options optionList = new Options();

        // configuration is left out here, because processArgs sets it from the first positional
        // argument.
        optionList.addOption(
                createOption("devicefamily", "FAMILYID", Messages.AbstractDdscCliCommand_OptionDescription_DeviceFamily, false)
        );

        return optionList;
    }

    @Override
    protected IStatus processArgs(String[] argList) {
        // An inherited parse failure is returned unchanged.
        IStatus result = super.processArgs(argList);
        if (result.isOK()) {
            if (!getArguments().isEmpty()) {
                // Only the first argument is used. For "--gensolutionbundle s.xml t",
                // configuration is s.xml and t is ignored.
                setOption("configuration", getArguments().get(0));
            }
            else {
                // With no positional argument, the OK status becomes an error.
                result = Status.error(Messages.AbstractDdscCliCommand_Error_ConfigFileNotSpecified);
            }
        }
        return result;
    }

    @Override
    public void printHelp(ISystemConsoleWrapper outputConsole) {
        outputConsole.println(getHelp("--gensolutionbundle SOLUTIONXML", Messages.SolutionBundleGenCommand_Description));
    }
}
