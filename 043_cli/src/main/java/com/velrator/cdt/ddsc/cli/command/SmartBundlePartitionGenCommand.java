/*
 * Handles the generate smart-bundle-partition subcommand by running two standalone steps in a
 * fixed order: smart bundle generation, then partition generation, both on the project resolved
 * from the parsed options. execute is the entry point. It parses the arguments and hands the
 * project to generateSmartBundlePartition, which runs the partition step only when the bundle step
 * returns an OK status. Every failure prints a status message to the console and ends in -1. The
 * rasc subclass reuses this flow and changes only how the arguments are read.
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
@CliSubcommandHandlerConfig(
    command = "generate", subcommand = "smart-bundle-partition", description = "Generate smart bundle and partition",
    needsWorkspace = false
)
public class SmartBundlePartitionGenCommand extends AbstractDdscCliCommand implements ICliCommandHandler {

    @Override
    @SuppressWarnings("static-method")
    protected Options createOptions() {
        // configuration and executablefile are created with true as the last argument, and the
        // other four options with false. A subclass that overrides this method replaces the whole
        // set.
        Options optionList = new Options();

        optionList.addOption(
                createOption("configuration", "CONFIGURATIONXML", Messages.AbstractDdscCliCommand_OptionDescription_Configuration, true)
        );
        optionList.addOption(createOption("executablefile", "PROJECTEXE", Messages.AbstractDdscCliCommand_OptionDescription_ExecutableFile, true));
        optionList.addOption(
                createOption("devicefamily", "FAMILYID", Messages.AbstractDdscCliCommand_OptionDescription_DeviceFamily, false)
        );
        optionList.addOption(
                createOption(
                    "buildconfiguration", "BUILDCONFIGNAME", Messages.AbstractDdscCliCommand_OptionDescription_BuildConfigurationName, false
                )
        );

        optionList.addOption(createOption("compiler", "COMPILERTYPE", Messages.AbstractDdscCliCommand_OptionDescription_Compiler, false));
        optionList.addOption(
                createOption("usernscapifile", "NSCAPIFILE", Messages.SmartBundleGenCommand_OptionDescription_UserNscApiFile, false)
        );

        return optionList;
    }

    @Override
    public int execute(ISystemConsoleWrapper consoleWrapper, String[] argList) {
        // processArgs has to run before getDdscProject and getOptions, because it fills the option
        // values those read. When a subclass overrides processArgs, the override is the one called
        // here.
        IStatus result = processArgs(argList);
        if (result.isOK()) {
            return generateSmartBundlePartition(getDdscProject(), consoleWrapper);
        }
        else {
            consoleWrapper.println(result.getMessage());
            return -1;
        }
    }

    private int generateSmartBundlePartition(IDDSCProject ddscProject, ISystemConsoleWrapper consoleWrapper) {
        // errCode is never reassigned, so every path that does not return early gives -1.
        int errCode = -1;
        if (ddscProject != null) {
            // The parsed options are passed on unchanged, and the step's console output goes
            // through a ConsoleStreamWrapper around the caller's console.
            IStatus result = StandaloneOperations.generateSmartBundle(ddscProject, getOptions(), new ConsoleStreamWrapper(consoleWrapper));
            if (result.isOK()) {
                result = StandaloneOperations.generatePartition(ddscProject);
                // Only a partition status whose severity matches INFO leads to EXIT_OK. Any other
                // result has its message printed to the console wrapper and falls through to -1.
                if (result.matches(IStatus.INFO)) {
                    // This message is written to standard output directly, not through
                    // consoleWrapper.
                    System.out.println(result.getMessage());
                    return ICliCommandHandler.EXIT_OK;
                }
                consoleWrapper.println(result.getMessage());
            }
            else {
                consoleWrapper.println(result.getMessage());
            }
        }
        else {
            // A null project is reported as a missing configuration file, naming whatever value
            // the configuration option holds.
            consoleWrapper.println(
                    MessageFormat.format(Messages.AbstractDdscCliCommand_Error_ConfigFileNotFound, getOptions().get("configuration"))
            );
        }
        return errCode;
    }

    @Override
    public void printHelp(ISystemConsoleWrapper outputConsole) {
        // The usage string names the subcommand pair, and the rasc subclass replaces it with its
        // own flat syntax.
        outputConsole.println(getHelp("generate smart-bundle-partition", Messages.SmartBundlePartitionGenCommand_Description));
    }
}
