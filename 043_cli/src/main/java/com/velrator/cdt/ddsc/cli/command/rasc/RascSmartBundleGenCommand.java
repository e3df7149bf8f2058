/*
 * Registers the flat --gensmartbundle command on top of SmartBundleGenCommand. It expects a
 * configuration file and an executable as positional arguments, plus an optional third argument
 * for the user NSC API file. These are copied into the configuration, executablefile and
 * usernscapifile options after the inherited parse succeeds. Named options are limited to device
 * family, build configuration, compiler and toolchain version.
 */
package com.velrator.cdt.ddsc.cli.command.rasc;

import com.velrator.cdt.ddsc.cli.Messages;
import com.velrator.cdt.ddsc.cli.command.SmartBundleGenCommand;
import com.velrator.platform.cli.ICliCommandHandler;
import com.velrator.platform.cli.ISystemConsoleWrapper;
import com.velrator.platform.cli.annotations.CliCommandHandlerConfig;

import java.util.List;

import org.apache.commons.cli.Options;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.osgi.service.component.annotations.Component;

@Component(service = ICliCommandHandler.class)
@CliCommandHandlerConfig(command = "--gensmartbundle", description = "Generate smart bundle", needsWorkspace = false)
public class RascSmartBundleGenCommand extends SmartBundleGenCommand {

    @Override
    @SuppressWarnings("static-method")
    protected Options createOptions() {
        // configuration, executablefile and usernscapifile are absent from this set, because all
        // three come from positional arguments.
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
        // An inherited parse failure is returned unchanged, and no positional mapping happens.
        IStatus result = super.processArgs(argList);
        if (result.isOK()) {
            List<String> arguments = getArguments();
            // The count decides the result. Zero arguments give the config-file error and one
            // gives the executable error. Two arguments set configuration and executablefile.
            if (arguments.isEmpty()) {
                result = Status.error(Messages.AbstractDdscCliCommand_Error_ConfigFileNotSpecified);
            }
            else if (arguments.size() == 1) {
                result = Status.error(Messages.AbstractDdscCliCommand_Error_ExeFileNotSpecified);
            }
            else {
                setOption("configuration", arguments.get(0));
                setOption("executablefile", arguments.get(1));
                // The third argument is optional. "c.xml app.elf api.h" also sets usernscapifile
                // to api.h, and a fourth argument is ignored.
                if (arguments.size() > 2) {
                    setOption("usernscapifile", arguments.get(2));
                }
            }
        }
        return result;
    }

    @Override
    public void printHelp(ISystemConsoleWrapper outputConsole) {
        // The square brackets mark NSCAPIFILE as the optional third argument.
        outputConsole
                .println(
                        getHelp(
                            "--gensmartbundle CONFIGURATIONXML PROJECTEXE [NSCAPIFILE]", Messages.SmartBundleGenCommand_Description
                        )
                );
    }
}
