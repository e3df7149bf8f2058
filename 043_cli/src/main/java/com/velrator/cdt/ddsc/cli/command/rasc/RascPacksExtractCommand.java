/*
 * Registers the flat --extractsupportfiles command on top of PacksExtractCommand. The extraction
 * directory is taken from the first positional argument and stored as the extractlocation option.
 * The only named option left is devicefamily.
 */
package com.velrator.cdt.ddsc.cli.command.rasc;

import com.velrator.cdt.ddsc.cli.Messages;
import com.velrator.cdt.ddsc.cli.command.PacksExtractCommand;
import com.velrator.platform.cli.ICliCommandHandler;
import com.velrator.platform.cli.ISystemConsoleWrapper;
import com.velrator.platform.cli.annotations.CliCommandHandlerConfig;

import org.apache.commons.cli.Options;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.osgi.service.component.annotations.Component;

@Component(service = ICliCommandHandler.class)
@CliCommandHandlerConfig(command = "--extractsupportfiles", description = "Extracts FSP packs", needsWorkspace = false)
public class RascPacksExtractCommand extends PacksExtractCommand {

    @Override
    @SuppressWarnings("static-method")
    protected Options createOptions() {
        Options optionList = new Options();

        // extractlocation is not declared here, so processArgs fills it from the positional
        // argument.
        optionList.addOption(createOption("devicefamily", "FAMILYID", Messages.PacksExtractCommand_OptionDescription_DeviceFamily, false));

        return optionList;
    }

    @Override
    protected IStatus processArgs(String[] argList) {
        // A failed inherited parse is returned unchanged, before any positional check.
        IStatus result = super.processArgs(argList);
        if (result.isOK()) {
            if (!getArguments().isEmpty()) {
                // Only the first argument counts. For "--extractsupportfiles out x",
                // extractlocation becomes out and x is ignored.
                setOption("extractlocation", getArguments().get(0));
            }
            else {
                // With no positional argument, an error status replaces the OK result.
                result = Status.error(Messages.PacksExtractCommand_Error_ExtractLocationNotSpecified);
            }
        }
        return result;
    }

    @Override
    public void printHelp(ISystemConsoleWrapper outputConsole) {
        outputConsole.println(getHelp("--extractsupportfiles EXTRACTDIR", Messages.PacksExtractCommand_Description));
    }
}
