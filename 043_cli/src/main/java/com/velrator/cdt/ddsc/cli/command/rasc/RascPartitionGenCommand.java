/*
 * Registers the flat --partition command on top of PartitionGenCommand. The configuration file and
 * the executable are read as the first and second positional arguments and stored as the
 * configuration and executablefile options. The only named option kept is buildconfiguration.
 */
package com.velrator.cdt.ddsc.cli.command.rasc;

import com.velrator.cdt.ddsc.cli.Messages;
import com.velrator.cdt.ddsc.cli.command.PartitionGenCommand;
import com.velrator.platform.cli.ICliCommandHandler;
import com.velrator.platform.cli.ISystemConsoleWrapper;
import com.velrator.platform.cli.annotations.CliCommandHandlerConfig;

import java.util.List;

import org.apache.commons.cli.Options;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.osgi.service.component.annotations.Component;

@Component(service = ICliCommandHandler.class)
@CliCommandHandlerConfig(command = "--partition", description = "Generate partition", needsWorkspace = false)
public class RascPartitionGenCommand extends PartitionGenCommand {

    @Override
    @SuppressWarnings("static-method")
    protected Options createOptions() {
        Options optionList = new Options();

        // configuration and executablefile are left out here, because processArgs sets them from
        // positional arguments.
        optionList
                .addOption(
                        createOption(
                            "buildconfiguration", "BUILDCONFIGNAME", Messages.AbstractDdscCliCommand_OptionDescription_BuildConfigurationName,
                            false
                        )
                );

        return optionList;
    }

    @Override
    protected IStatus processArgs(String[] argList) {
        // Positional checks run only when the inherited parse succeeds, and otherwise its status
        // is returned.
        IStatus result = super.processArgs(argList);
        if (result.isOK()) {
            List<String> arguments = getArguments();
            // The argument count picks the result. Zero arguments give the config-file error. One,
            // as in "--partition c.xml", gives the executable error. Two or more map the first
            // two, and any extra arguments are ignored.
            if (arguments.isEmpty()) {
                result = Status.error(Messages.AbstractDdscCliCommand_Error_ConfigFileNotSpecified);
            }
            else if (arguments.size() == 1) {
                result = Status.error(Messages.AbstractDdscCliCommand_Error_ExeFileNotSpecified);
            }
            else {
                setOption("configuration", arguments.get(0));
                setOption("executablefile", arguments.get(1));
            }
        }
        return result;
    }

    @Override
    public void printHelp(ISystemConsoleWrapper outputConsole) {
        outputConsole.println(getHelp("--partition CONFIGURATIONXML PROJECTEXE", Messages.PartitionGenCommand_Description));
    }
}
