/*
 * Handles "packs extract". It requires an extraction directory and takes an optional device
 * family, which processArgs checks against known families. It extracts support files from that
 * family's packs into the directory. With no family given, it does the same for every family the
 * DeviceFamilyContextManager lists.
 */
package com.velrator.cdt.ddsc.cli.command;

import com.velrator.cdt.ddsc.cli.Messages;
import com.velrator.cdt.ddsc.devicefamilycontext.manager.DeviceFamilyContextManager;
import com.velrator.cdt.ddsc.packs.io.PackIOManagerFactory;
import com.velrator.platform.cli.ICliCommandHandler;
import com.velrator.platform.cli.ISystemConsoleWrapper;
import com.velrator.platform.cli.annotations.CliSubcommandHandlerConfig;

import org.apache.commons.cli.Options;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.osgi.service.component.annotations.Component;

/**
 * CLI backend for the <i>Extract Packs</i> Standalone DDSC operation.  
 * <p>
 * Extracts the packs either for a specific device family or for all known device families.
 */
@SuppressWarnings("exports")
@Component(service=ICliCommandHandler.class)
@CliSubcommandHandlerConfig(command="packs", subcommand="extract", description="Extracts FSP packs", needsWorkspace=false)
public class PacksExtractCommand extends AbstractDdscCliCommand implements ICliCommandHandler {

	@Override
	protected Options createOptions() {
		Options options = new Options();
		// Being required lets extractPacks build its Path without a null check.
		options.addOption(createOption("extractlocation", "EXTRACTDIR", Messages.PacksExtractCommand_OptionDescription_ExtractLocation, true));
		options.addOption(createOption("devicefamily", "FAMILYID", Messages.PacksExtractCommand_OptionDescription_DeviceFamily, false));
		return options;		
	}

	public int execute(ISystemConsoleWrapper console, String[] args) {
		//process command options and arguments
		IStatus status = processArgs(args);
		if( status.isOK() ) {
			String familyId;
			// Any family reaching this point has already been validated by processArgs.
			if( (familyId = getOptions().get("devicefamily")) != null ) {
				extractPacks(familyId);
			}
			else {
				DeviceFamilyContextManager.getInstance().getFamilies().forEach(this::extractPacks);
			}		
			// Extraction results are not inspected, so the exit code reflects only whether the
			// arguments parsed.
			return ICliCommandHandler.EXIT_OK;
		}
		else { //invalid arguments
			console.println(status.getMessage());
			return EXIT_ERROR;
		}
	}

	/**
	 * Reads the extraction directory again from a fresh option copy on each call. With a
	 * NullProgressMonitor no progress is shown and cancellation is never requested.
	 */
	private void extractPacks(String familyId) {
		PackIOManagerFactory.getInstance().getPackManager(familyId)
				.extractSupportFiles(new Path(getOptions().get("extractlocation")), new NullProgressMonitor());			
	}

	/**
	 * Help text uses the same option set that execute parses.
	 */
	public void printHelp(ISystemConsoleWrapper console) {
		console.println(getHelp("packs extract", Messages.PacksExtractCommand_Description));
	}

}
