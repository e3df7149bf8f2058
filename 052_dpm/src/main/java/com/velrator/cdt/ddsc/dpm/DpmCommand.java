/*
 * Turns a DpmModel into command-line arguments and runs an external tool with them in a background
 * Eclipse job, streaming the tool's merged output back into the model. runCommand puts the
 * executable path first, then the flag/value pairs from getCommandArgs, and starts the process in
 * the executable's own folder. getCommandArgs reads the model field by field, adding a flag only
 * when its value is set, and adds memory-region flags through getMemRegionCommands only when the
 * BOUNDARY action is selected. I/O failures are logged and shown in an error dialog on the UI
 * thread.
 */
package com.velrator.cdt.ddsc.dpm;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

/**
 * Runs external command and displays status in the console
 *
 */
public class DpmCommand {
	/**
	 * Flag names for the external tool; in the argument list each is followed by its value.
	 */
	private static final String DEVICE_FAMILY = "-deviceFamily";
	private static final String ACTION_CONSOLE_PARAM = "-action";
	private static final String EMU_TYPE_CONSOLE_PARAM = "-emuType";
	private static final String VENDOR_PROBE_CONSOLE_PARAM = "-vendorprobe";
	private static final String CONNECTION_TYPE = "-bootInterface";
	private static final String EMU_CONNECTION_CONSOLE_PARAM = "-emuConn";
	private static final String EMU_NAME_CONSOLE_PARAM = "-emuName";
	private static final String SUPPLY_VOLTAGE_CONSOLE_PARAM = "-supplyVoltage";
	private static final String CONNECTION_SPEED_CONSOLE_PARAM = "-connBaudRate";
	private static final String DLM_TARGET_STATE_CONSOLE_PARAM="-dlmTargetState";
	private static final String SRAM_NSC_CONSOLE_PARAM="-idauSRAMNSC";
	private static final String SRAM_SECURE_CONSOLE_PARAM="-idauSRAMS";
	private static final String DATA_START_ADDR_CONSOLE_PARAM="-idauMDB";
	private static final String DATA_FLASH_SECURE_CONSOLE_PARAM="-idauDFS";
	private static final String CODE_FLASH_NSC_CONSOLE_PARAM="-idauCFNSC";
	private static final String CODE_FLASH_SECURE_CONSOLE_PARAM="-idauCFS";
	private static final String SIP_FLASH_SECURE_PARAM="-idauSFS";
	
	/**
	 * Executes command and write result in console
	 */
	public void runCommand(DpmModel dpmModel, String cliCommand) {
		// Running in a Job keeps the process wait and output reading off the UI thread.
		Job runCommandJob = new Job("Run command") {

			@Override
			protected IStatus run(IProgressMonitor monitor) {
				try {

					// The executable path comes first, so ProcessBuilder treats it as the program
					// and the rest as its arguments.
					List<String> command = new ArrayList<>();
					command.add(cliCommand);
					command.addAll(Arrays.asList(getCommandArgs(dpmModel)));

					ProcessBuilder pb = new ProcessBuilder(command);

					// The working directory is the executable's parent folder, e.g.
					// C:/tools/cli.exe runs in C:/tools.
					pb.directory(new File(Path.fromOSString(cliCommand).removeLastSegments(1).toOSString()));
					// Merging stderr into stdout lets one reader capture all output and avoids an
					// unread error pipe filling up and stalling the process.
					pb.redirectErrorStream(true);

					Process process = pb.start();

					StringBuilder consoleContent = new StringBuilder();

					Consumer<String> inputStreamConsumer = new Consumer<String>() {

						@Override
						public void accept(String s) {
							// Each line is added to the shared buffer and the whole text is pushed
							// to the model, so the model always holds the full output so far.
							consoleContent.append(s + "\n"); //$NON-NLS-1$
							dpmModel.setConsoleContent(consoleContent.toString());
						}
					};

					// lines() blocks until the process closes its output, so the job ends only
					// after the tool stops writing.
					new BufferedReader(new InputStreamReader(process.getInputStream())).lines()
							.forEach(inputStreamConsumer);
				}
				catch (IOException e) {

					// Dialogs must open on the UI thread, hence asyncExec from the job thread.
					Display.getDefault().asyncExec(new Runnable() {
						@Override
						public void run() {
							MessageDialog.openError(Display.getDefault().getActiveShell(), "Error", e.getMessage()); //$NON-NLS-1$
						}
					});
					BundleUtils.logException(e);
				}
				// OK is returned on both paths; failures are reported only through the dialog and
				// the log.
				return Status.OK_STATUS;
			}
		};
		// Marks the job as user-initiated so the platform shows its progress to the user.
		runCommandJob.setUser(true);
		runCommandJob.schedule();
	}

	/**
	 * Returns array of the command arguments
	 * 
	 */
	
	public String[] getCommandArgs(DpmModel dpmModel) {
		// The order of additions here is the order of arguments on the command line.
		List<String> commandArgs = new ArrayList<>();

		// target family
		String deviceFamilyCommandArg = dpmModel.getTargetFamilyElementValue("devicefamily");
		if (deviceFamilyCommandArg != null) {
			commandArgs.add(DEVICE_FAMILY);
			commandArgs.add(deviceFamilyCommandArg);
		}

		// selected actions
		int selectedCount = 0;
		StringBuilder actions = new StringBuilder();
		// Example: with STATUS and DLM selected, in the map's iteration order, this gives
		// STATUS,DLM; the counter only decides whether a comma goes before the name.
		for (DpmAction dpmAction : dpmModel.getDpmActions().values()) {
			if (dpmAction.isSelected()) {
				if (++selectedCount > 1) {
					actions.append("," + dpmAction.getAction().toString());
				}
				else {
					actions.append(dpmAction.getAction().toString());
				}
			}
		}

		// With nothing selected, no -action flag is added at all.
		if (selectedCount > 0) {
			commandArgs.add(ACTION_CONSOLE_PARAM);
			commandArgs.add(actions.toString());
		}

		// emulator type

		EmulatorType emulatorType = dpmModel.getEmulatorType();

		if (emulatorType != null) {
			commandArgs.add(EMU_TYPE_CONSOLE_PARAM);
			commandArgs.add(emulatorType.getId());
			// OTHER requires a non-null vendor probe in the model, since its id is read directly.
			if (EmulatorType.OTHER.equals(emulatorType)) {
				commandArgs.add(VENDOR_PROBE_CONSOLE_PARAM);
				commandArgs.add(dpmModel.getVendorProbe().getId());
			}
		}

		// connection type
		
		ConnectionType connType = dpmModel.getConnectionType();
		if (connType != null) {
			commandArgs.add(CONNECTION_TYPE);
			commandArgs.add(connType.getId());
			}
		
		
		// emulator connection
		if (EmulatorType.JLINK.equals(emulatorType)) {
			commandArgs.add(EMU_CONNECTION_CONSOLE_PARAM);
			commandArgs.add(dpmModel.getEmulatorConnection().getId());
		}

		// serial no
		String emuName = dpmModel.getSerialNo();
		// Null and empty serial numbers both leave out -emuName.
		if (emuName != null && !emuName.isEmpty()) {
			commandArgs.add(EMU_NAME_CONSOLE_PARAM);
			commandArgs.add(emuName);
		}

		// supply voltage
		Voltage supplyVoltage = dpmModel.getSupplyVoltage();
		if (supplyVoltage != null) {
			commandArgs.add(SUPPLY_VOLTAGE_CONSOLE_PARAM);
			// The voltage goes out as the decimal text of the integer from getVoltage.
			commandArgs.add(Integer.toString(supplyVoltage.getVoltage()));
		}

		// speed
		ConnectionSpeed connSpeed = dpmModel.getBaudRate();

		if (connSpeed != null) {
			// Example: CONNSPEED_115200 adds -connBaudRate 115200, while AUTO adds nothing.
			if(!ConnectionSpeed.CONNSPEED_AUTO.equals(connSpeed)) {
				commandArgs.add(CONNECTION_SPEED_CONSOLE_PARAM);
				commandArgs.add(connSpeed.getValue());
			}
		}
		//DLM Target State
		DLMState dlmState=dpmModel.getTargetDLMState();
	
		if(dlmState != null) {
			commandArgs.add(DLM_TARGET_STATE_CONSOLE_PARAM);
			// The enum's toString gives the constant name, e.g. NSECSD.
			commandArgs.add(dlmState.toString());
        }
		// memory region boundaries, only when the boundary action is selected
	
		if(dpmModel.getDpmActions().get(Action.BOUNDARY).isSelected()) {
		  // The actions map must contain a BOUNDARY entry, since the result of get is used
		  // directly.
		  getMemRegionCommands(dpmModel,commandArgs);
		}
		  return commandArgs.toArray(new String[commandArgs.size()]);
	}
		
		/**
		 * Adds each region boundary that is set as a flag/value pair to the caller's list, in the
		 * fixed order below; null values are skipped and the rest are passed unchanged.
		 */
		private void getMemRegionCommands(DpmModel dpmModel, List<String> commandArgs) {
				
				String codeFlashSecure=dpmModel.getCodeFlashSecure();
				if (codeFlashSecure != null) {
					commandArgs.add(CODE_FLASH_SECURE_CONSOLE_PARAM);
					commandArgs.add(codeFlashSecure);
				}
				String codeFlashNsc=dpmModel.getCodeFlashNsc();
				if (codeFlashNsc != null) {
					commandArgs.add(CODE_FLASH_NSC_CONSOLE_PARAM);
					commandArgs.add(codeFlashNsc);
				}
				String dataFlashSecure=dpmModel.getDataFlashSecure();
				if(dataFlashSecure!=null) {
					commandArgs.add(DATA_FLASH_SECURE_CONSOLE_PARAM);
					commandArgs.add(dataFlashSecure);
				}
				String sRamSecure=dpmModel.getSramSecure();
				if(sRamSecure != null) {
					commandArgs.add(SRAM_SECURE_CONSOLE_PARAM);
					commandArgs.add(sRamSecure);
				}
				String sRamNsc=dpmModel.getSramNsc();
				if(sRamNsc != null) {
					commandArgs.add(SRAM_NSC_CONSOLE_PARAM);
					commandArgs.add(sRamNsc);	
				}
				String sipFlashSecure=dpmModel.getSipFlashSecure();
				if(sipFlashSecure != null) {
					commandArgs.add(SIP_FLASH_SECURE_PARAM);
					commandArgs.add(sipFlashSecure);	
				}
			
		
	}
	
	
}
