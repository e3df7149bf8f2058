/*
 * Registers the flat --gensmartbundleandpartition command on top of
 * SmartBundlePartitionGenCommand. The inherited execute calls this class's processArgs, which maps
 * positional arguments into the configuration, executablefile and optional usernscapifile options.
 * It then runs the smart bundle step followed by the partition step. Named options are device
 * family, build configuration, compiler and toolchain version.
 */
package com.velrator.cdt.ddsc.cli.command.rasc;

import com.velrator.cdt.ddsc.cli.Messages;
import com.velrator.cdt.ddsc.cli.command.SmartBundlePartitionGenCommand;
import com.velrator.platform.cli.ICliCommandHandler;
import com.velrator.platform.cli.ISystemConsoleWrapper;
import com.velrator.platform.cli.annotations.CliCommandHandlerConfig;

import java.util.List;

import org.apache.commons.cli.Options;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.osgi.service.component.annotations.Component;

@Component(service = ICliCommandHandler.class)
@CliCommandHandlerConfig(
    command = "--gensmartbundleandpartition", description = "Generate smart bundle and partition", needsWorkspace = false
)
public class RascSmartBundlePartitionGenCommand extends SmartBundlePartitionGenCommand {

    @Override
    @SuppressWarnings("static-method")
    protected Options createOptions() {
        // The configuration and executable options are not declared, because processArgs fills
        // them from positional arguments.
        Options optionList = new Options();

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
        // The parent's parse runs first, and its failure is returned without checking positions.
        IStatus result = super.processArgs(argList);
        if (result.isOK()) {
            List<String> arguments = getArguments();
            // Zero arguments give the config-file error, and a single argument gives the
            // executable error. From two arguments on, the first two become configuration and
            // executablefile.
            if (arguments.isEmpty()) {
                result = Status.error(Messages.AbstractDdscCliCommand_Error_ConfigFileNotSpecified);
            }
            else if (arguments.size() == 1) {
                result = Status.error(Messages.AbstractDdscCliCommand_Error_ExeFileNotSpecified);
            }
            else {
                setOption("configuration", arguments.get(0));
                setOption("executablefile", arguments.get(1));
                // A third argument becomes usernscapifile, and the smart bundle step receives it
                // through getOptions. Arguments after the third are ignored.
                if (arguments.size() > 2) {
                    setOption("usernscapifile", arguments.get(2));
                }
            }
        }
        return result;
    }

    @Override
    public void printHelp(ISystemConsoleWrapper outputConsole) {
        // The brackets mark NSCAPIFILE as optional in the printed usage.
        outputConsole.println(
                getHelp("--gensmartbundleandpartition CONFIGURATIONXML PROJECTEXE [NSCAPIFILE]",
                        Messages.SmartBundlePartitionGenCommand_Description)
        );
    }
}
