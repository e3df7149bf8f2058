/*
 * Creates and launches debug configurations for a selected C/C++ binary, using the launch
 * configuration type whose id is built from OPENOCD_PLUGIN. createConfiguration fills a new
 * working copy with fixed defaults for the GDB server, the GDB client and the CDT launch
 * attributes, saves it, and then sets the instance field isNewConfig. launch gets a configuration
 * from findLaunchConfiguration. If isNewConfig is set at that point, it opens the launch
 * configuration dialog on that configuration instead of starting it, so the user can review the
 * defaults before the first run.
 */
package com.velrator.cdt.arm.debug.launch.ui;

import com.velrator.cdt.launch.dsf.Activator;
import com.velrator.cdt.launch.dsf.ui.DebugLaunchShortcut;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.model.IBinary;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.debug.ui.CDebugUIPlugin;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IWorkbenchWindow;

public class DebugOCDLaunchShortcut extends DebugLaunchShortcut {
	/**
	 * Value written for every attribute that a new configuration leaves blank.
	 */
	private static final String EMPTY = "";
	/**
	 * Shared between the two overridden methods of one instance. Only createConfiguration sets it,
	 * and only after a successful save. Only launch clears it, and only once the dialog has
	 * actually been opened.
	 */
	private boolean isNewConfig = false;

	@Override
	protected ILaunchConfigurationType getLaunchConfigType() {
		// The type id is OPENOCD_PLUGIN with ".launchConfigurationType" appended.
		return DebugPlugin.getDefault().getLaunchManager()
				.getLaunchConfigurationType(OCDLaunchSettingConstants.OPENOCD_PLUGIN + ".launchConfigurationType");
	}

	@Override
	protected ILaunchConfiguration createConfiguration(IBinary bin) {
		// Stays null if any step below throws CoreException, and that null is what the caller
		// receives.
		ILaunchConfiguration config = null;
		try {
			ILaunchConfigurationType configType = getLaunchConfigType();
			// The working copy belongs to the binary's project. generateLaunchConfigurationName
			// derives a name from the binary's element name that does not collide with existing
			// configuration names.
			ILaunchConfigurationWorkingCopy wc = configType.newInstance(bin.getCProject().getProject(), DebugPlugin
					.getDefault().getLaunchManager().generateLaunchConfigurationName(bin.getElementName()));
			wc.setAttribute(OCDLaunchSettingConstants.ATTR_DO_CONTINUE, true);
			wc.setAttribute(OCDLaunchSettingConstants.ATTR_DO_DEBUG_IN_RAM, false);
			wc.setAttribute(OCDLaunchSettingConstants.ATTR_DO_FIRST_RESET, true);
			wc.setAttribute(OCDLaunchSettingConstants.ATTR_DO_GDB_SERVER_ALLOCATE_CONSOLE, true);
			wc.setAttribute(OCDLaunchSettingConstants.ATTR_DO_GDB_SERVER_ALLOCATE_TELNET_CONSOLE, false);
			wc.setAttribute(OCDLaunchSettingConstants.ATTR_DO_SECOND_RESET, true);
			wc.setAttribute(OCDLaunchSettingConstants.ATTR_DO_START_GDB_CLIENT, true);
			wc.setAttribute(OCDLaunchSettingConstants.ATTR_DO_START_GDB_SERVER, true);
			wc.setAttribute(OCDLaunchSettingConstants.ATTR_ENABLE_SEMI_HOSTING, true);
			wc.setAttribute(OCDLaunchSettingConstants.ATTR_DO_START_GDB_CLIENT, true);
			// The reset types are stored as plain strings: "init" for the first reset and "halt"
			// for the second.
			wc.setAttribute(OCDLaunchSettingConstants.ATTR_FIRST_RESET_TYPE, "init");
			// This GDB command lets the client read and write memory outside any defined memory
			// regions.
			wc.setAttribute(OCDLaunchSettingConstants.ATTR_GDB_CLIENT_OTHER_COMMANDS, "set mem inaccessible-by-default off");
			wc.setAttribute(OCDLaunchSettingConstants.ATTR_GDB_CLIENT_OTHER_OPTIONS, EMPTY);
			wc.setAttribute(OCDLaunchSettingConstants.ATTR_GDB_SERVER_CONNECTION_ADDRESS, EMPTY);
			// Saved as variable references, so the actual path is resolved from those variables
			// rather than fixed at creation time.
			wc.setAttribute(OCDLaunchSettingConstants.ATTR_GDB_SERVER_EXECUTABLE,
					"${openocd_path}/${openocd_executable}");
			wc.setAttribute(OCDLaunchSettingConstants.ATTR_GDB_CLIENT_OTHER_OPTIONS, EMPTY);
			// The same 3333 is written to the CDT portNumber key below, so both attributes agree
			// in a freshly created configuration.
			wc.setAttribute(OCDLaunchSettingConstants.ATTR_GDB_SERVER_GDB_PORT_NUMBER, 3333);
			wc.setAttribute(OCDLaunchSettingConstants.ATTR_GDB_SERVER_LOG, EMPTY);
			wc.setAttribute(OCDLaunchSettingConstants.ATTR_GDB_SERVER_OTHER, EMPTY);
			wc.setAttribute(OCDLaunchSettingConstants.ATTR_GDB_SERVER_TCL_PORT_NUMBER, "6666");
			wc.setAttribute(OCDLaunchSettingConstants.ATTR_GDB_SERVER_TELNET_PORT_NUMBER, 4444);
			wc.setAttribute(OCDLaunchSettingConstants.ATTR_OTHER_INIT_COMMANDS, EMPTY);
			wc.setAttribute(OCDLaunchSettingConstants.ATTR_OTHER_RUN_COMMANDS, EMPTY);
			wc.setAttribute(OCDLaunchSettingConstants.ATTR_SECOND_RESET_TYPE, "halt");
			wc.setAttribute(OCDLaunchSettingConstants.ATTR_SVD_PATH, EMPTY);
			// Common
			wc.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.imageFileName", EMPTY);
			wc.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.imageOffset", EMPTY);
			wc.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.ipAddress", "localhost");
			wc.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.jtagDevice", "GNU MCU OpenOCD");
			wc.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.loadImage", true);
			wc.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.loadSymbols", true);
			wc.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.pcRegister", EMPTY);
			wc.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.portNumber", 3333);
			wc.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.setPcRegister", false);
			wc.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.setResume", false);
			// With setStopAt true and setResume false, the session halts at the symbol named by
			// stopAt after loading.
			wc.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.setStopAt", true);
			wc.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.stopAt", "main");
			wc.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.symbolsFileName", EMPTY);
			wc.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.symbolsOffset", EMPTY);
			wc.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.useFileForImage", false);
			wc.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.useFileForSymbols", false);
			// The image and symbols come from the project binary, because the useFileFor flags
			// above are false and the file name attributes stay blank.
			wc.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.useProjBinaryForImage", true);
			wc.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.useProjBinaryForSymbols", true);
			wc.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.useRemoteTarget", true);
			// gdb DSF
			wc.setAttribute("org.eclipse.cdt.dsf.gdb.DEBUG_NAME", "${cross_prefix}gdb${cross_suffix}");
			wc.setAttribute("org.eclipse.cdt.dsf.gdb.UPDATE_THREADLIST_ON_SUSPEND", false);

			wc.setAttribute("org.eclipse.cdt.launch.ATTR_BUILD_BEFORE_LAUNCH_ATTR", 2);
			wc.setAttribute("org.eclipse.cdt.launch.COREFILE_PATH", EMPTY);
			// Stores a path relative to the project; for example, a binary at
			// project/Debug/app.elf is stored as "Debug/app.elf".
			wc.setAttribute("org.eclipse.cdt.launch.PROGRAM_NAME",
					bin.getResource().getProjectRelativePath().toString());
			wc.setAttribute("org.eclipse.cdt.launch.PROJECT_ATTR", bin.getCProject().getElementName());
			wc.setAttribute("org.eclipse.cdt.launch.PROJECT_BUILD_CONFIG_AUTO_ATTR", true);

			// The project description can be null. In that case the build configuration id
			// attribute is simply not written.
			ICProjectDescription projDesc = CCorePlugin.getDefault().getProjectDescription(bin.getCProject().getProject());
			if (projDesc != null) {
				String buildConfigID = projDesc.getActiveConfiguration().getId();
				wc.setAttribute("org.eclipse.cdt.launch.PROJECT_BUILD_CONFIG_ID_ATTR", buildConfigID);
			}
			// Maps the configuration to the whole project that contains the binary, not to the
			// binary file itself.
			wc.setMappedResources(new IResource[] { bin.getResource().getProject() });
			config = wc.doSave();
			// The flag is set only after doSave returns; a failed save leaves it unchanged.
			isNewConfig = true;
		} catch (CoreException ce) {
			// The exception is logged and not rethrown, so the method returns null.
			Activator.logCoreException(ce);
		}
		return config;
	}

	@Override
	protected void launch(IBinary bin, String mode) {
		// A null configuration means nothing happens.
		ILaunchConfiguration config = findLaunchConfiguration(bin, mode);
		if (config != null) {
			// A configuration just created opens in the dialog for the launch group of this mode
			// instead of being launched.
			if (isNewConfig) {
				IWorkbenchWindow w = CDebugUIPlugin.getActiveWorkbenchWindow();
				if (w != null) {
					DebugUITools.openLaunchConfigurationDialogOnGroup(w.getShell(), new StructuredSelection(config),
							DebugUITools.getLaunchGroup(config, mode).getIdentifier());
					// Cleared only when a window was available. With no active window the flag
					// stays set, nothing launches, and the next call tries the dialog again.
					isNewConfig = false;
				}
			} else {
				// Existing configurations launch directly in the requested mode.
				DebugUITools.launch(config, mode);
			}
		}
	}

}
