/*
 * Decides whether a hardware debug launch may go ahead before the base GDB pre-launch check runs.
 * First, each registered pre-launch extension whose nature filter fits the project checks the
 * configuration. Next, the device named in the launch configuration is compared with the project's
 * target device, and the user is asked to confirm when they differ. Last, the launch device is
 * recorded for usage reporting. For the comparison, the project's build configuration and a
 * toolchain key are resolved, and a Device record is fetched to accept names that differ only by
 * qualifier. The two device-name fields are written by that comparison and read by the prompt that
 * follows it. Subclasses name the support-file target that debugSupportCheck extracts, and
 * launchConfigMigrationCheck offers CDT migration of configurations that need it.
 */
package com.velrator.cdt.launch.dsf;

import com.velrator.cdt.launch.dsf.internal.device.SupplementaryDeviceUtils;
import com.velrator.cdt.launch.dsf.prelaunch.extension.ReGdbPreLaunchExtensionRegistry;
import com.velrator.cdt.managedbuild.core.toolchain.ToolchainInfoStore;
import com.velrator.common.supportfiles.service.ISupportFilesService;
import com.velrator.common.utils.DeviceNameUtils;
import com.velrator.hardwaredebug.launch.HardwareDebugUtils;
import com.velrator.hardwaredebug.launch.device.IVelratorTargetDevice;
import com.velrator.logging.reporter.IVelratorDataReporter;
import com.velrator.projgen.model.ITargetXmiService;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.cdt.debug.core.CDebugUtils;
import org.eclipse.cdt.dsf.concurrent.ThreadSafe;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.IManagedProject;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.core.runtime.ServiceCaller;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

import projgen.Device;
import projgen.TargetList;

@ThreadSafe
public abstract class RGdbLaunchDelegate extends ReCoreGdbLaunchDelegate{
	protected static final String INTERNAL_FOLDER = "internal"; //$NON-NLS-1$

	// ID to use to retrieve the right target support file
	// from the support files api.
	protected static final String V850_FAMILY = "v850"; //$NON-NLS-1$
	protected static final String RH850_FAMILY = "rh850"; //$NON-NLS-1$
	protected static final String RL78_FAMILY = "rl78"; //$NON-NLS-1$
	protected static final String RX_FAMILY = "rx"; //$NON-NLS-1$
	protected static final String SH_FAMILY = "sh"; //$NON-NLS-1$
	
	private static final @NonNull String EMPTY_STRING = ""; //$NON-NLS-1$

	/**
	 * Nature ids used by getToolchainType only when the toolchain store gives no type; the Synergy
	 * nature is checked before the RA nature.
	 */
	private static final @NonNull String RA_NATURE_ID = "com.velrator.cdt.ra.contentgen.raNature"; //$NON-NLS-1$
	private static final @NonNull String SYNERGY_NATURE_ID = "com.velrator.cdt.synergy.contentgen.synergyNature"; //$NON-NLS-1$

	private static final String PLUGIN_ID = "com.velrator.cdt.launch.dsf"; //$NON-NLS-1$

	/**
	 * Keys passed to the data reporter in reportDebugDevice: the device id goes under Proj/Dev/ID
	 * and the Debug phase under Proj/Phase/Phase.
	 */
	private static final String USAGE_LOG_MAIN_KEY_PROJECT = "Proj"; //$NON-NLS-1$
	private static final String USAGE_LOG_SUB_KEY_DEV = "Dev"; //$NON-NLS-1$
	private static final String USAGE_LOG_CHILD_KEY_ID = "ID"; //$NON-NLS-1$
	private static final String USAGE_LOG_KEY_PHASE = "Phase"; //$NON-NLS-1$
	private static final String USAGE_LOG_DATA_DEBUG = "Debug"; //$NON-NLS-1$

	/**
	 * Toolchain keys for which a device that the target XMI service cannot find is looked up again
	 * among the supplementary devices.
	 */
	private static final Set<String> FSP_TOOLCHAIN_KEYS = Set.of(
			TargetList.SYNERGY.getName(),
			TargetList.ARM_RA.getName(),
			TargetList.ARM_RZ.getName(),
			TargetList.ARM_RE.getName());

	/**
	 * Set by getLaunch and returned by getCurrentLaunch.
	 */
	private ILaunch fLaunch = null;
	/**
	 * Written by isLaunchDeviceEqualToProjectDevice and read by the prompt message; never null,
	 * and empty means the name could not be read.
	 */
	private @NonNull String fLaunchDeviceName = EMPTY_STRING;
	private @NonNull String fProjectDeviceName = EMPTY_STRING;

	protected ILaunch getCurrentLaunch() {
		return fLaunch;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.debug.core.model.LaunchConfigurationDelegate#getLaunch(org.eclipse.debug.core.ILaunchConfiguration, java.lang.String)
	 */
	@Override
	public ILaunch getLaunch(ILaunchConfiguration configuration, String mode) throws CoreException {
		// Keeps the launch so that subclasses can reach it through getCurrentLaunch later in the
		// same launch.
		this.fLaunch = super.getLaunch(configuration, mode);
		return this.fLaunch;
	}

	/**
	 * A null result means no support files are extracted, and debugSupportCheck returns true.
	 */
	protected abstract String getSupportFileId(ILaunchConfiguration config);

	/**
	 * Returns false only when getting the service or extracting throws; the exception is logged,
	 * and the monitor is marked done on both paths.
	 */
	protected boolean debugSupportCheck(ILaunchConfiguration config, IProgressMonitor monitor) {
		String targetId = getSupportFileId(config);
		monitor.subTask("Extracting support files"); //$NON-NLS-1$

		if (targetId != null) {
			BundleContext context = Activator.getBundleContext();
			try {
				ServiceReference<ISupportFilesService> srvRef = context.getServiceReference(ISupportFilesService.class);
				ISupportFilesService srv = context.getService(srvRef);
				try {
					srv.extractTarget(targetId, false, monitor);
				} finally {
					// Releases the service in finally, so a failed extraction does not leave the
					// reference held.
					context.ungetService(srvRef);
				}
			} catch (Exception e) {
				Activator.logException("Unable to extract debug support " + targetId, e); //$NON-NLS-1$
				monitor.done();
				return false;
			}
		}
		monitor.done();
		return true;
	}
	
	/**
	 * Runs the pre-launch extension and launch device checks before the base pre-launch check.
	 */
	@Override
	public boolean preLaunchCheck(ILaunchConfiguration config, String mode, IProgressMonitor monitor) throws CoreException {
		// A null config skips both checks; because of short-circuiting, a failing extension means
		// the device prompt is never shown.
		if ((config != null && !preLaunchExtensionsCheck(config)) || (config != null && !launchDeviceCheck(config))) {
			return false;
		}
		// Reported before the base check, so usage is recorded even if that check later fails.
		reportDebugDevice(config);
		return super.preLaunchCheck(config, mode, monitor);
	}

	/**
	 * Walks the entries in registry order; an entry with an empty nature id applies to every
	 * project, otherwise only to projects with that nature; the first status of ERROR severity or
	 * above (which includes CANCEL) stops the walk and is reported.
	 */
	private boolean preLaunchExtensionsCheck(@NonNull ILaunchConfiguration config) {
		for (ReGdbPreLaunchExtensionRegistry.PreLaunchExtensionRegistryEntry entry : ReGdbPreLaunchExtensionRegistry.getInstance().getExtensions()) {
			if (entry.natureId.isEmpty() || hasNature(config, entry.natureId)) {
				IStatus status = entry.extension.preLaunchCheck(config);
				if (status.getSeverity() >= IStatus.ERROR) {
					reportPreLaunchExtensionError(status);
					return false;
				}
			}
		}
		return true;
	}

	private static void reportPreLaunchExtensionError(IStatus status) {
		// syncExec blocks the launch thread until the UI thread has shown the dialog or logged the
		// status.
		Display.getDefault().syncExec(() -> {
			if (PlatformUI.isWorkbenchRunning()) {
				IWorkbenchWindow win = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
				if (win != null) {
					Shell shell = win.getShell();
					if (shell != null) {
						MessageDialog.openError(shell,
								Messages.getString("RGdbLaunchDelegate.LaunchErrorTitle"), //$NON-NLS-1$
								status.getMessage());
						return;
					}
				}
			}

			// Fallback to logging the error
			Activator.logStatus(status);
		});
	}

	/**
	 * Checks if the device specified in the launch profile is equal to the project target device. If not equal, prompts user to proceed with
	 * launching debug session.
	 * 
	 * @param config
	 * @return true if either the Launch device and Project target device are equivalent or if the user chooses to proceed with the launch.
	 */
	protected boolean launchDeviceCheck(@NonNull ILaunchConfiguration config) {

		boolean deviceMatches = isLaunchDeviceEqualToProjectDevice(config);
		if (!deviceMatches) {

			// The user's answer decides the launch; the prompt reads the names that the comparison
			// just stored.
			return proceedWithLaunchPrompt();
		}

		return true;
	}

	/**
	 * Returns true when either name is empty or when the names match exactly or by device command;
	 * on a mismatch the project name may be replaced by the device's short name for the prompt.
	 */
	private boolean isLaunchDeviceEqualToProjectDevice(@NonNull ILaunchConfiguration config) {

		fLaunchDeviceName = getLaunchDeviceName(config);
		fProjectDeviceName = getProjectTargetDevice(config);

		if (fLaunchDeviceName.isEmpty() || fProjectDeviceName.isEmpty()) {
			// Can't compare the devices, so just return true
			return true;
		}

		if (fLaunchDeviceName.equals(fProjectDeviceName)) {
			// The configured device name matches the project target device name
			// so launch
			return true;
		}

		// If the configured device name doesn't match the project target device name,
		// check to see if they differ only by qualifier
		Device projectDevice = getProjectTargetDevice2(config, fProjectDeviceName);
		if (projectDevice != null) {
			// Example: a launch name "DEV1_X" splits on "_" to "DEV1", so it passes when the
			// project device's command is "DEV1"; only the part before the first "_" is compared.
			if (fLaunchDeviceName.equals(projectDevice.getDeviceCommand()) ||
					(fLaunchDeviceName.contains("_") && fLaunchDeviceName.split("_")[0].equals(projectDevice.getDeviceCommand()))) { //$NON-NLS-1$ //$NON-NLS-2$
				return true;
			}
			else {
				String projectDeviceName = projectDevice.getShortName();
				if (projectDeviceName != null && !projectDeviceName.isEmpty()) {
					// Changes only the text shown in the prompt; the result is already false.
					fProjectDeviceName = projectDeviceName;
				}
			}
		}

		return false; //device names do not match
	}

	/**
	 * A toolchain key found from the project natures takes precedence over one derived from the
	 * toolchain type; FSP keys fall back to supplementary devices when the service finds nothing.
	 */
	private @Nullable Device getProjectTargetDevice2(@NonNull ILaunchConfiguration config, @NonNull String deviceName) {
		String toolchainKey = getToolchainKeyByNature(config);
		if (toolchainKey == null) {
			String toolchainType = getToolchainType(config);
			toolchainKey = getToolchainKey(toolchainType);
		}

		final String key = toolchainKey;
		AtomicReference<Device> found = new AtomicReference<>();
		// The AtomicReference carries the result out of the lambda; if no ITargetXmiService is
		// registered, callOnce runs nothing and found stays null.
		ServiceCaller.callOnce(RGdbLaunchDelegate.class, ITargetXmiService.class,
				targetService -> found.set(targetService.findDevice(key, deviceName)));
		Device retVal = found.get();

		if (retVal == null && FSP_TOOLCHAIN_KEYS.contains(toolchainKey)) {
			retVal = SupplementaryDeviceUtils.findSupplementaryDevice(toolchainKey, deviceName);
		}

		return retVal;
	}

	/**
	 * Rebuilt from the extension registry on each call; maps natureMapping natureId to
	 * xmiTargetId, and a later element with the same natureId overwrites an earlier one.
	 */
	private @NonNull Map<String, String> collectNatureToToolchainKeyMapping() {
		Map<String, String> mapping = new HashMap<>();

		IExtensionRegistry extensionRegistry = RegistryFactory.getRegistry();
		if (extensionRegistry != null) {
			for (IConfigurationElement configurationElement : extensionRegistry.getConfigurationElementsFor("com.velrator.cdt.core.toolchainMapping")) { //$NON-NLS-1$
				if ("natureMapping".equals(configurationElement.getName())) { //$NON-NLS-1$
					mapping.put(configurationElement.getAttribute("natureId"), configurationElement.getAttribute("xmiTargetId")); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
		}

		return mapping;
	}

	/**
	 * Same walk as the nature mapping, but over toolchainMapping elements keyed by toolchainType;
	 * consulted only for types not in getToolchainKey's built-in list.
	 */
	private @NonNull Map<String, String> collectToolchainTypeToToolchainKeyMapping() {
		Map<String, String> mapping = new HashMap<>();

		IExtensionRegistry extensionRegistry = RegistryFactory.getRegistry();
		if (extensionRegistry != null) {
			for (IConfigurationElement configurationElement : extensionRegistry.getConfigurationElementsFor("com.velrator.cdt.core.toolchainMapping")) { //$NON-NLS-1$
				if ("toolchainMapping".equals(configurationElement.getName())) { //$NON-NLS-1$
					mapping.put(configurationElement.getAttribute("toolchainType"), configurationElement.getAttribute("xmiTargetId")); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
		}

		return mapping;
	}

	/**
	 * Returns the key of the first project nature, in description order, that has a mapping; null
	 * when there is no project, no match, or the description cannot be read.
	 */
	private String getToolchainKeyByNature(@NonNull ILaunchConfiguration config) {
		try {
			IProject project = getProject(config);
			if (project != null) {
				Map<String, String> natureToToolchainKeyMapping = collectNatureToToolchainKeyMapping();
				for (String natureId : project.getDescription().getNatureIds()) {
					if (natureToToolchainKeyMapping.containsKey(natureId)) {
						return natureToToolchainKeyMapping.get(natureId);
					}
				}
			}
		} catch (CoreException e) {
			Activator.logException("Error getting toolchain key by nature", e); //$NON-NLS-1$
		}

		return null;
	}

	/**
	 * @param toolchainType
	 * @return the target list key for the toolchain type, or an empty string if none is known
	 */
	private @NonNull String getToolchainKey(@NonNull String toolchainType) {
		String retVal;

		// Matching ignores case, so "gnu_rx" and "Velrator_GCC_RX" both give the GNU_RX key.
		if ("VELRATOR_GCC_RX".equalsIgnoreCase(toolchainType) || "GNU_RX".equalsIgnoreCase(toolchainType)) { //$NON-NLS-1$ //$NON-NLS-2$
			retVal = TargetList.GNU_RX.getName();
		} else if ("Velrator_RXC".equalsIgnoreCase(toolchainType)) { //$NON-NLS-1$
			retVal = TargetList.VELRATOR_RXC.getName();
		} else if ("VELRATOR_GCC_RL78".equalsIgnoreCase(toolchainType) || "GNU_RL78".equalsIgnoreCase(toolchainType)) { //$NON-NLS-1$ //$NON-NLS-2$
			retVal = TargetList.GNU_RL78.getName();
		} else if ("gcc-arm-embedded".equalsIgnoreCase(toolchainType) || "ARM_NONE".equalsIgnoreCase(toolchainType)) { //$NON-NLS-1$ //$NON-NLS-2$
			// Both ARM embedded type names map to the RZ key, not RA or RE.
			retVal = TargetList.ARM_RZ.getName();
		} else if ("Velrator_CCRL".equalsIgnoreCase(toolchainType)) { //$NON-NLS-1$
			retVal = TargetList.VELRATOR_CCRL.getName();
		} else if ("SYNERGY".equalsIgnoreCase(toolchainType)) { //$NON-NLS-1$
			retVal = TargetList.SYNERGY.getName();
		} else if ("ARM_RA".equalsIgnoreCase(toolchainType)) { //$NON-NLS-1$
			retVal = TargetList.ARM_RA.getName();
		} else if ("ARM_RE".equalsIgnoreCase(toolchainType)) { //$NON-NLS-1$
			retVal = TargetList.ARM_RE.getName();
		} else {
			// check if the target is provided by a third party
			retVal = collectToolchainTypeToToolchainKeyMapping().get(toolchainType);
		}

		if (retVal == null) {
			retVal = EMPTY_STRING;
		}

		return retVal;
	}

	/**
	 * Gets the toolchain ID based on the configuration build config It gets the ID based return empty string if the appropriate identifier
	 * cannot be found
	 * 
	 * @param config
	 * @returns The toolchain ID in the project or an empty string if not found
	 */
	private @NonNull String getToolchainType(@NonNull ILaunchConfiguration config) {
		String retVal = EMPTY_STRING;
		// Without a build configuration the result is empty, even when the project has the Synergy
		// or RA nature.
		IConfiguration buildConfig = getProjectBuildConfig(config);

		// sanity
		if (buildConfig != null) {
			String tct = ToolchainInfoStore.getToolchainType(buildConfig);
			if (tct != null && !tct.isEmpty()) {
				retVal = tct;
			} else if (hasNature(config, SYNERGY_NATURE_ID)) {
				retVal = TargetList.SYNERGY.getName();
			} else if (hasNature(config, RA_NATURE_ID)) {
				retVal = TargetList.ARM_RA.getName();
			}
		}
		if (retVal == null) {
			retVal = EMPTY_STRING;
		}

		return retVal;
	}

	private boolean hasNature(@NonNull ILaunchConfiguration config, String natureId) {
		IProject project = getProject(config);
		if (project != null) {
			try {
				// A description that cannot be read counts as not having the nature.
				return project.getDescription().hasNature(natureId);
			} catch (CoreException e) {
				return false;
			} // getDescription
		}

		return false;
	}

	/**
	 * Prompts the user to proceed with the launch. The prompt message includes the Launch device name and the Project target device name.
	 * 
	 * @return true if the user selected Yes, false if the user selected No, or the dialog was closed.
	 */
	private boolean proceedWithLaunchPrompt() {
		// syncExec runs the lambda to completion before returning, so the code is set before get()
		// reads it.
		AtomicReference<Integer> promptResult = new AtomicReference<Integer>();

		Display.getDefault().syncExec(() -> {
			IWorkbench wb = PlatformUI.getWorkbench();
			IWorkbenchWindow win = wb.getActiveWorkbenchWindow();
			Shell shell = win.getShell();
			String[] dialogButtonLabels = { IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL };

			MessageDialog promptDialog = new MessageDialog(shell, Messages.getString("RGdbLaunchDelegate.ProceedWithLaunchDialogTitle"), null, //$NON-NLS-1$
					MessageFormat.format(Messages.getString("RGdbLaunchDelegate.ProceedWithLaunchDialogMessage"), fLaunchDeviceName, //$NON-NLS-1$
							fProjectDeviceName),
					MessageDialog.WARNING, dialogButtonLabels, 0);
			promptDialog.open();

			promptResult.set(promptDialog.getReturnCode());
		});

		// Only Yes, at index 0, proceeds; No (1) or closing the dialog gives another code and
		// stops the launch.
		return promptResult.get().equals(0);
	}

	private @NonNull String getProjectTargetDevice(@NonNull ILaunchConfiguration config) {
		String retVal = EMPTY_STRING;
		IConfiguration buildConfig = getProjectBuildConfig(config);

		if (buildConfig != null) {
			// A null device name, like a missing build configuration, becomes empty, which makes
			// the device comparison pass.
			retVal = DeviceNameUtils.getConfigurationDevice(buildConfig, true, false);
			if (retVal == null) {
				retVal = EMPTY_STRING;
			}
		}

		return retVal;
	}

	/**
	 * @param config
	 * @return null - no IProject objects link to the config project name
	 */
	private @Nullable IConfiguration getProjectBuildConfig(@NonNull ILaunchConfiguration config) {
		String lCBuildConfigId = null;
		IConfiguration retVal = null;

		try {
			IProject project = getProject(config);
			if (project != null) {

				// get build configuration config id and set the build config
				lCBuildConfigId = config.getAttribute("org.eclipse.cdt.launch.PROJECT_BUILD_CONFIG_ID_ATTR", (String) null); //$NON-NLS-1$
				if (lCBuildConfigId != null && !lCBuildConfigId.isEmpty()) {
					retVal = getBuildConfig(project, lCBuildConfigId);
				} else {
					// get default configuration
					IManagedBuildInfo mbi = ManagedBuildManager.getBuildInfo(project);
					if (mbi != null) {
						retVal = mbi.getDefaultConfiguration();
					}
				}
			}
		} catch (CoreException e) { // getAttribute
			Activator.logException("Failed to get project from launch configuration", e); //$NON-NLS-1$
		}

		return retVal;
	}

	/**
	 * Returns null when the project has no managed build info, no managed project, or no
	 * configuration with that id.
	 */
	private @Nullable IConfiguration getBuildConfig(@NonNull IProject project, @NonNull String buildConfigId) {
		IConfiguration retVal = null;

		IManagedBuildInfo mbi = ManagedBuildManager.getBuildInfo(project);
		if (mbi != null) {
			IManagedProject mp = mbi.getManagedProject();
			if (mp != null) {
				retVal = mp.getConfiguration(buildConfigId);
			}
		}

		return retVal;
	}

	private @Nullable IProject getProject(final ILaunchConfiguration config) {
		IProject retVal = null;
		try {
			String projectName = CDebugUtils.getProjectName(config);
			// A missing or blank project name gives null; otherwise the result is a workspace
			// handle, which may name a project that does not exist.
			if (projectName != null && !projectName.trim().isEmpty()) {
				retVal = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
			}
		} catch (CoreException e) {
			Activator.logException("Failed to get project from launch configuration", e);			 //$NON-NLS-1$
		}
		return retVal;
	}

	private @NonNull String getLaunchDeviceName(@NonNull ILaunchConfiguration config) {
		String retVal = EMPTY_STRING;
		// A null target device or a null device name both give an empty string.
		IVelratorTargetDevice rtDevice = HardwareDebugUtils.getVelratorTargetDevice(config);

		if (rtDevice != null) {
			retVal = rtDevice.getDeviceName();
			if (retVal == null) {
				retVal = EMPTY_STRING;
			}
		}

		return retVal;
	}

	/**
	 * Returns true when the config is not a migration candidate, when migration clears its
	 * candidate status, or on a CoreException; returns false when the user declines, or after the
	 * error dialog when migration leaves it a candidate.
	 */
	protected boolean launchConfigMigrationCheck(ILaunchConfiguration config) {
		boolean isCandidate;
		try {
			isCandidate = config.isMigrationCandidate();
			if (isCandidate) {
				if (migratePrompt()) {
					System.out.println(config.isReadOnly());
					config.migrate(); //do CDT migration
					// Re-checking candidate status is how a failed migration is detected.
					if (!config.isMigrationCandidate()) {
						return true;
					}
					Display display = Display.getDefault();
					display.syncExec(() -> {
						IWorkbench wb = PlatformUI.getWorkbench();
						IWorkbenchWindow win = wb.getActiveWorkbenchWindow();
						Shell shell = win.getShell();
						MessageDialog.openError(shell,
								com.velrator.cdt.launch.dsf.gdbremote.Messages.GdbRemoteDSFLaunchDelegate_MigrationFailed_Title,
								com.velrator.cdt.launch.dsf.gdbremote.Messages.GdbRemoteDSFLaunchDelegate_MigrationFailed_Message);
					});
					return false;
				}
			}
		} catch (CoreException e) {
			Activator.logException(e);
			return true;
		}
		// Reached only when the user declines migration, or when the config was not a candidate.
		return !isCandidate;
	}
	
	/**
	 * Returns true only for Yes (index 0), which is also the default button; No or closing the
	 * dialog gives false.
	 */
	private static boolean migratePrompt() {
		AtomicReference<Integer> migrateCode = new AtomicReference<Integer>();
		Display display = Display.getDefault();
		display.syncExec(() -> {
			IWorkbench wb = PlatformUI.getWorkbench();
			IWorkbenchWindow win = wb.getActiveWorkbenchWindow();
			win.getActivePage();

			// Ask the user whether to migrate
			Shell shell = win.getShell();
			String terminateQueryTitle = com.velrator.cdt.launch.dsf.gdbremote.Messages.GdbRemoteDSFLaunchDelegate_MigrationRequired_Title;
			String messageText = com.velrator.cdt.launch.dsf.gdbremote.Messages.GdbRemoteDSFLaunchDelegate_MigrationRequired_Message;
			String[] dialogButtonLabels = { IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL };
			MessageDialog terminateQueryDialog = new MessageDialog(shell, terminateQueryTitle, null, messageText, MessageDialog.WARNING,
					dialogButtonLabels, 0);
			terminateQueryDialog.open();
			migrateCode.set(terminateQueryDialog.getReturnCode());
		});
		return migrateCode.get().equals(0);
	}
	
	private void reportDebugDevice(ILaunchConfiguration launchConfig) {
		if (launchConfig != null) {
			String deviceName = getLaunchDeviceName(launchConfig);
			IProject project = getProject(launchConfig);
			// Nothing is reported without both a device name and a project, or when no reporter
			// service is registered.
			if (!deviceName.isEmpty() && project != null) {
				ServiceCaller.callOnce(RGdbLaunchDelegate.class, IVelratorDataReporter.class, dataReporter -> {
					// Records the launch device id for the project.
					dataReporter.setUserSettings(PLUGIN_ID, IVelratorDataReporter.AgreementType.Information, project, USAGE_LOG_MAIN_KEY_PROJECT, USAGE_LOG_SUB_KEY_DEV, USAGE_LOG_CHILD_KEY_ID, deviceName);
					// Records the project's phase as Debug.
					dataReporter.setUserSettings(PLUGIN_ID, IVelratorDataReporter.AgreementType.Information, project, USAGE_LOG_MAIN_KEY_PROJECT, USAGE_LOG_KEY_PHASE, USAGE_LOG_KEY_PHASE, USAGE_LOG_DATA_DEBUG);
				});
			}
		}
	}
}
