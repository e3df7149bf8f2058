/*
 * Registers the flat --generate command. It reuses ContentGenCommand's behaviour but takes the
 * configuration file as a positional argument instead of a named option. It narrows the option set
 * to four flags. After the inherited parsing succeeds, it copies the first positional argument
 * into the configuration option, so the inherited command finds it as if it had been given by
 * name.
 */
package com.velrator.cdt.ddsc.cli.command.rasc;

import com.velrator.cdt.ddsc.cli.Messages;
import com.velrator.cdt.ddsc.cli.command.ContentGenCommand;
import com.velrator.platform.cli.ICliCommandHandler;
import com.velrator.platform.cli.ISystemConsoleWrapper;
import com.velrator.platform.cli.annotations.CliCommandHandlerConfig;

import org.apache.commons.cli.Options;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.osgi.service.component.annotations.Component;

@Component(service = ICliCommandHandler.class)
@CliCommandHandlerConfig(command = "--generate", description = "Generate project content", needsWorkspace = false)
public class RascContentGenCommand extends ContentGenCommand {

    @Override
    @SuppressWarnings("static-method")
    protected Options createOptions() {
        Options optionList = new Options();

        // configuration is not in this set, so it can only arrive as a positional argument.
        optionList.addOption(
                createOption("devicefamily", "FAMILYID", Messages.AbstractDdscCliCommand_OptionDescription_DeviceFamily, false)
        );
        optionList
                .addOption(
                        createOption(
                            "buildconfiguration", "BUILDCONFIGNAME", Messages.AbstractDdscCliCommand_OptionDescription_BuildConfigurationName,
                            false
                        )
                );
        optionList.addOption(createOption("compiler", "COMPILERTYPE", Messages.AbstractDdscCliCommand_OptionDescription_Compiler, false));
        optionList.addOption(createOption("toolchainversion", "VERSION", Messages.ContentGenCommand_OptionDescription_ToolchainVersion, false));

        return optionList;
    }

    @Override
    protected IStatus processArgs(String[] argList) {
        // The inherited parse runs first. Its failure is returned as is, and no positional check
        // follows.
        IStatus result = super.processArgs(argList);
        if (result.isOK()) {
            if (!getArguments().isEmpty()) {
                // Only the first positional argument is used. For "--generate a.xml b",
                // configuration becomes a.xml and b is ignored.
                setOption("configuration", getArguments().get(0));
            }
            else {
                // With no positional argument, the OK result is replaced by an error status.
                result = Status.error(Messages.AbstractDdscCliCommand_Error_ConfigFileNotSpecified);
            }
        }
        return result;
    }

    @Override
    public void printHelp(ISystemConsoleWrapper outputConsole) {
        outputConsole.println(getHelp("--generate CONFIGURATIONXML", Messages.ContentGenCommand_Description));
    }
}
