/*
 * Provides the launch configuration tab in which the user picks debug hardware (a GDB server
 * contribution) and a target device, and stores both as configuration attributes. Contributions
 * are read once from GDBServerContributionFactory into two maps, by display name and by server id.
 * initializeFrom maps the saved id to a name, selects it in the combo and shows the hardware's own
 * settings control, while performApply writes the selection back and then lets the hardware write
 * its own settings. The same hardware checks also back the device change participant methods,
 * which edit a configuration without the UI.
 */
package com.velrator.cdt.launch.dsf.gdbremote;

import com.velrator.cdt.core.common.CommonTextMenu;
import com.velrator.cdt.core.devicemigration.ILaunchConfigDeviceChangeParticipant;
import com.velrator.cdt.launch.dsf.Activator;
import com.velrator.cdt.launch.dsf.ui.ComboAutoCompleteField;
import com.velrator.cdt.launch.dsf.ui.ErrorMesageComposite;
import com.velrator.hardwaredebug.launch.device.GDBServerContribution;
import com.velrator.hardwaredebug.launch.device.GDBServerContributionFactory;
import com.velrator.hardwaredebug.launch.device.IVelratorGDBDevice;
import com.velrator.hardwaredebug.launch.device.IVelratorTargetDevice;
import com.velrator.hardwaredebug.ui.DebuggerTab;
import com.velrator.hardwaredebug.ui.GDBJtagImages;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Two stack layouts drive the UI: the outer one swaps between the error panel and the scrolled
 * normal panel, and the inner one shows the settings control of the selected hardware.
 */
public class GdbRemoteDSFDebuggerTab extends DebuggerTab implements ILaunchConfigDeviceChangeParticipant {
	/*
	 * Constants
	 */
	// UI strings
	private static final String TAB_NAME = Messages.GdbRemoteDSFDebuggerTab_Name;
	private static final String TAB_ID = "com.velrator.cdt.launch.dsf.gdbremote.ui.debuggertab"; //$NON-NLS-1$

	// Widgets used on the UI
	private String savedJtagDevice = "";

	/**
	 * Its items are contribution server names, so getCurrentDebugDevice can turn the combo text
	 * back into a contribution through probeMap.
	 */
	private Combo dbgHwCombo;
	private CommonTextMenu targetTextMenu;

	/**
	 * Its topControl is set to the selected hardware's own control, in both debugHardwareChanged
	 * and initializeFrom.
	 */
	private StackLayout settingsCompLayout;
	private Composite settingsComp;

	private ComboAutoCompleteField targetComboField;

	/**
	 * Keyed by server name and filled only in initProbeMap; a later contribution with the same
	 * name replaces an earlier one.
	 */
	protected Map<String,GDBServerContribution> probeMap;

	/**
	 * Holds the same contributions as probeMap but keyed by server id, which is the form stored in
	 * the configuration attribute.
	 */
	protected Map<String,GDBServerContribution> probeIdMap;

	/**
	 * Starts true, so canSave returns false and performApply writes nothing until initializeFrom
	 * has found both valid hardware and a supported target.
	 */
	private boolean invalidDevice = true;
	/**
	 * Hardware whose settings control has already been created inside settingsComp, so
	 * createControl runs at most once per hardware while the tab lives.
	 */
	private List<IVelratorGDBDevice> createdDevices = new ArrayList<IVelratorGDBDevice>();

	/**
	 * Lets initializeFrom skip a repeated call with an equal configuration; debugTargetChanged
	 * clears it so the next call reloads.
	 */
	private boolean initializeFromCalled = false;

	/**
	 * A contribution whose server id contains either substring is left out of the maps and
	 * defaults.
	 */
	private static final String [] customDebugFilterPatterns = new String[] { ".simulator.", ".custom." };

	private Composite overallComp;

	private Composite normalComp;

	private ErrorMesageComposite errorMessage;

	private StackLayout overallCompLayout;

	private static final String NO_DEBUG_HARDWARE_MSG = Messages.GdbRemoteDSFDebuggerTab_CannotGetDebugHardware;
	private static final String TARGET_NOT_SUPPORTED_MSG = Messages.GdbRemoteDSFDebuggerTab_TargetNotSupported;

	public GdbRemoteDSFDebuggerTab() {
		super();
		// The maps are built in the constructor because createControl fills the combo from
		// probeMap and setDefaults may run before any UI exists.
		initProbeMap();
	}

	/**
	 * Keeps only contributions that pass isApplicableGDBServerContribution and whose server
	 * reports target devices.
	 */
	protected void initProbeMap() {
		// Initialize the maps of JTAG devices/debug hardware, so that
		// they can be referenced whenever needed
		probeMap = new HashMap<String,GDBServerContribution>();
		probeIdMap = new HashMap<String,GDBServerContribution>();
		GDBServerContribution [] probes = GDBServerContributionFactory.getInstance().getGDBServerContribution();
		for(GDBServerContribution probe : probes) {
			if(isApplicableGDBServerContribution(probe)) {
				if(probe.getServer().hasTargetDevices()) {
					probeMap.put(probe.getServerName(), probe);
					probeIdMap.put(probe.getServerId(), probe);
				}
			}
		}
	}

	// Texts
	@Override
	public String getName() {
		return TAB_NAME;
	}

	@Override
	public String getId() {
		return TAB_ID;
	}

	// Images
	@Override
	public Image getImage() {
		return GDBJtagImages.getDebuggerTabImage();
	}

	/**
	 * Fills the error panel and raises it over the normal panel; initializeFrom calls clearError
	 * first, so each initialization starts from the normal panel.
	 */
	private void setError(String title, String message) {
		errorMessage.setTitle(title);
		errorMessage.setMessage(message);
		overallCompLayout.topControl = errorMessage;
	}

	private void clearError() {
		overallCompLayout.topControl = normalComp;
	}

	/**
	 * Create debug hardware and detail settings controls
	 */
	@Override
	public void createControl(Composite parent) {
		// This stack holds exactly two children, the error panel and the scrolled panel, and
		// setError and clearError switch between them.
		overallComp = new Composite(parent, SWT.NONE);
		overallCompLayout = new StackLayout();
		overallComp.setLayout(overallCompLayout);
		overallComp.setLayoutData(new GridData(GridData.FILL_BOTH));

		errorMessage = new ErrorMesageComposite(overallComp);

		ScrolledComposite sc = new ScrolledComposite(overallComp, SWT.H_SCROLL
				| SWT.V_SCROLL);
		normalComp = sc;
		sc.setExpandHorizontal(true);
		sc.setExpandVertical(true);

		// The stack rather than the scrolled panel becomes the tab's control, so the error panel
		// can replace the whole page.
		setControl(overallComp);

		Composite comp = new Composite(sc, SWT.NONE);
		sc.setContent(comp);
		GridLayout layout = new GridLayout();
		comp.setLayout(layout);

		createDbgHwControl(comp);
		createDetailSettControl(comp);
	}

	/**
	 * Example: a server id such as "a.custom.b" contains ".custom." and is rejected; any other id
	 * is accepted.
	 */
	protected boolean isApplicableGDBServerContribution(
			GDBServerContribution contrib) {

		for (String pattern : customDebugFilterPatterns) {
			if (contrib.getServerId().contains(pattern)) {
				return false;
			}
		}

		return true;
	}

	private void createDbgHwControl(Composite parent) {

		final Composite mainComp = new Composite(parent, SWT.NONE);
		final RowLayout rowLayout = new RowLayout();
		mainComp.setLayout(rowLayout);

		Composite comp1 = new Composite(mainComp, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		comp1.setLayout(layout);

		Label label = new Label(comp1, SWT.NONE);
		label.setText("Debug hardware:");

		// Read-only, so the user can only pick one of the listed names.
		dbgHwCombo = new Combo(comp1,SWT.DROP_DOWN | SWT.READ_ONLY);
		GDBServerContribution [] availableServers = new GDBServerContribution[probeMap.size()];
		probeMap.values().toArray(availableServers);

		final ArrayList<String> stringList = new ArrayList<String>();
		// Every value in probeMap already passed these checks in initProbeMap, so this loop keeps
		// them all unless the checks now answer differently.
		for(GDBServerContribution availableServer : availableServers) {
			if(isApplicableGDBServerContribution(availableServer)) {
				if(availableServer.getServer().hasTargetDevices()) {
					stringList.add(availableServer.getServerName());
				}
			}
		}

		// Items are sorted by name, and initializeFrom finds the saved hardware by searching these
		// sorted items.
		Collections.sort(stringList);

		dbgHwCombo.setItems(stringList.toArray(new String[0]));

		dbgHwCombo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				debugHardwareChanged(dbgHwCombo.getText());
			}
		});

		Composite comp2 = new Composite(mainComp, SWT.NONE);
		comp2.setLayout(layout);

		new Label(comp2,SWT.NONE).setText("Target Device:");
		// Its input is an IVelratorGDBDevice, and the content provider offers that hardware's
		// target device names.
		targetTextMenu = new CommonTextMenu(comp2,SWT.DROP_DOWN);
		GridData targetGridData = new GridData();
		targetGridData.widthHint = 150;
		targetTextMenu.setLayoutData(targetGridData);
		targetTextMenu.setContentProvider(new VelratorTargetDeviceContentProvider());
		targetTextMenu.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				final String newTarget = targetTextMenu.getValue().toString();
				debugTargetChanged(newTarget);
			}
		});
	}

	private void createDetailSettControl(Composite parent) {
		settingsComp = new Composite(parent, SWT.NONE);
		settingsCompLayout = new StackLayout();
		settingsComp.setLayout(settingsCompLayout);
		settingsComp.setLayoutData(new GridData(GridData.FILL_BOTH));
	}

	/**
	 * Returns null when the combo text is not a probeMap key, for example after initializeFrom has
	 * set it to an empty string.
	 */
	public GDBServerContribution getCurrentDebugDevice() {
		return probeMap.get(dbgHwCombo.getText());
	}

	/**
	 * Selecting the name already saved does nothing; otherwise the target list, the target value
	 * and the settings panel are switched to the new hardware.
	 */
	private void debugHardwareChanged(String newProbe) {
		if(savedJtagDevice.equals(newProbe)){
			return;
		}

		boolean ok = true;

		if(!ok){
			dbgHwCombo.setText(savedJtagDevice);
		} else {
			// Switch the DebugDevice specific Control
			isInitalizing = true;

			// The current target is read before setInput replaces the list, so it can be kept when
			// the new hardware also supports it.
			final String currentTarget = targetTextMenu.getValue().toString();
			// Not null here because the combo name came from the items built from probeMap.
			final IVelratorGDBDevice selectedGDBDevice = getCurrentDebugDevice().getServer();
			targetTextMenu.setInput(selectedGDBDevice);

			// Example: the new hardware lists "A" and "B" and the current target is "C", so "A" is
			// chosen; with no target names the value is left as setInput set it.
			if (selectedGDBDevice.supportsTargetDevice(currentTarget)) {
				// Keep the current target only if it is supported by the device,
				// otherwise pick the first device
				targetTextMenu.setValue(currentTarget);
			} else if (selectedGDBDevice.getTargetDeviceNames().length > 0) {
				targetTextMenu.setValue(selectedGDBDevice.getTargetDeviceNames()[0]);
			}

			// Hardware is initialized lazily from the last loaded configuration the first time it
			// is shown; lastConfig is null until initializeFrom has run.
			if ((!selectedGDBDevice.isInitalized()) && lastConfig != null) {
				selectedGDBDevice.initializeFrom(lastConfig);
			}
			//recreate the target panel
			debugTargetChanged(targetTextMenu.getValue().toString());

			// The control comes from the debugTargetChanged call above, which creates it through
			// updateDeviceSelection when the target is supported.
			settingsCompLayout.topControl = selectedGDBDevice.getControl();
			settingsComp.layout();
			selectedGDBDevice.debuggerChanged();
			// Both subPageChanged and performApply check isInitalizing, so it is cleared before
			// the dialog is updated.
			isInitalizing = false;
			updateLaunchConfigurationDialog();
		}
	}

	/**
	 * Hardware controls receive this tab in createControl; calls made while the tab is
	 * initializing are ignored so they do not update the dialog halfway.
	 */
	public void subPageChanged() {
		if(!isInitalizing){
			setErrorMessage(null);
			updateLaunchConfigurationDialog();
		}
	}

	/**
	 * The configuration last passed to initializeFrom, used both for the equality check and for
	 * initializing hardware that is picked later.
	 */
	private ILaunchConfiguration lastConfig = null;
	private boolean isInitalizing;

	/**
	 * Reads the com.velrator.cdt.core.jtagDeviceId attribute
	 *
	 * @param configuration
	 *            current launch Configuration
	 * @return device id
	 */
	private static String getConfigServerId(ILaunchConfiguration configuration)
			throws CoreException {
		// Stores the server id, not the name; a configuration without the attribute yields the
		// default.
		return configuration.getAttribute("com.velrator.cdt.core.jtagDeviceId", //$NON-NLS-1$
				"");
	}

	@Override
	public void initializeFrom(ILaunchConfiguration configuration) {
		// An equal configuration after a finished load returns at once; a different one clears the
		// flag and reloads everything.
		if(initializeFromCalled){
			if(lastConfig.equals(configuration)){
				return;
			}
			initializeFromCalled = false;
		}

		lastConfig = configuration;
		isInitalizing = true;

		clearError();

		try {
			// The user may decline migration, or it may not complete, so the candidate state is
			// checked again before deciding which branch runs.
			boolean needsMigration = configuration.isMigrationCandidate();
			if(needsMigration) {
				if(MessageDialog.openQuestion(getShell(),
						Messages.GdbRemoteDSFDebuggerTab_Error_Migration_Title, Messages.GdbRemoteDSFDebuggerTab_ErrorDialog_Migration_Message)) {
					configuration.migrate();
				}
				needsMigration = configuration.isMigrationCandidate();
			}
			if(!needsMigration) {
				final String savedServerId = getConfigServerId(configuration);
				// The id is turned into the display name that the combo uses; an unknown id clears
				// the saved name.
				if(probeIdMap.containsKey(savedServerId)){
					savedJtagDevice = probeIdMap.get(savedServerId).getServerName();
				} else {
					savedJtagDevice = "";
				}
				final String savedTargetDevice = configuration.getAttribute("com.velrator.cdt.core.targetDevice", ""); //$NON-NLS-1$

				// Index of the saved hardware among the sorted combo items, or -1 when it is not
				// listed.
				int dbgHwIndex = -1;
				for (int i = 0; i<dbgHwCombo.getItemCount(); i++) {
					if (dbgHwCombo.getItem(i).equals(savedJtagDevice)) {
						dbgHwIndex = i;
						break;
					}
				}

				if(dbgHwIndex > -1){
					invalidDevice = false;

					dbgHwCombo.setEnabled(true);
					dbgHwCombo.select(dbgHwIndex);
					final IVelratorGDBDevice selectedTarget = getCurrentDebugDevice().getServer();
					targetTextMenu.setInput(selectedTarget);

					// An empty saved target falls back to the first target of the hardware, and
					// the support check below uses the selected value.
					if (!savedTargetDevice.isEmpty()) {
						// The support check below uses whatever value the menu holds after this
						// choice.
						targetTextMenu.setValue(savedTargetDevice);
					} else if (selectedTarget.getTargetDeviceNames().length > 0) {
						targetTextMenu.setValue(selectedTarget.getTargetDeviceNames()[0]);
					}

					targetTextMenu.setEnabled(true);

					// Example: saved hardware "H" with a saved target it does not support leads to
					// both widgets being disabled and an error naming "H" and that target.
					if (selectedTarget.supportsTargetDevice(targetTextMenu.getValue().toString())) {
						updateDeviceSelection(targetTextMenu.getValue().toString());

						settingsCompLayout.topControl = selectedTarget.getControl();
					} else {
						invalidDevice = true;

						targetTextMenu.setEnabled(false);
						dbgHwCombo.setEnabled(false);
						setError(Messages.GdbRemoteDSFDebuggerTab_InvalidTarget_Title,
								String.format(Messages.GdbRemoteDSFDebuggerTab_InvalidTarget_Message,
										savedJtagDevice, savedTargetDevice));
					}
				} else {
					// The saved hardware is not available, so the tab shows the not-supported
					// error and disables both inputs.
					dbgHwCombo.setText(""); //$NON-NLS-1$
					invalidDevice = true;
					dbgHwCombo.setEnabled(false);
					targetTextMenu.setValue(""); //$NON-NLS-1$
					targetTextMenu.setEnabled(false);
					setError(Messages.GdbRemoteDSFDebuggerTab_Error_NotSupported_Title,
							Messages.GdbRemoteDSFDebuggerTab_Error_NotSupported_Message);
				}
			} else {
				// Migration is still needed, so nothing is loaded and the migration error is shown
				// instead.
				dbgHwCombo.setText(""); //$NON-NLS-1$
				dbgHwCombo.clearSelection();
				invalidDevice = true;
				dbgHwCombo.setEnabled(false);
				targetTextMenu.setValue(""); //$NON-NLS-1$
				targetTextMenu.setEnabled(false);
				setError(Messages.GdbRemoteDSFDebuggerTab_Error_Migration_Title,
						Messages.GdbRemoteDSFDebuggerTab_Error_Migration_Message);
				invalidDevice = true;
			}

			if(!invalidDevice){
				// Reset all debug hardware and initialize the selected one from the configuration
				final GDBServerContribution [] availableServers = probeMap.values().toArray(new GDBServerContribution[0]);
				for(GDBServerContribution availableServer : availableServers) {
						// Every hardware is marked uninitialized so that debugHardwareChanged
						// later initializes it from lastConfig; only the saved hardware is
						// initialized now.
						availableServer.getServer().clearInitalized();
						if(availableServer.getServerName().equals(savedJtagDevice)) {
							availableServer.getServer().initializeFrom(configuration);
						}
				}
			}
		} catch (CoreException e) {
			// A read failure is only logged; the flags below are still reset, so the tab is not
			// left in the initializing state.
			Activator.getDefault().getLog().log(e.getStatus());
		}

		isInitalizing = false;
		initializeFromCalled = true;

		// Runs after isInitalizing is cleared, so the dialog is updated once for the whole load.
		subPageChanged();
	}

	/**
	 * Checks a device change without writing anything: an error if the configuration's hardware id
	 * is unknown, or if that hardware does not support the device.
	 */
	@Override
	public IStatus isDeviceChangeSupported(ILaunchConfiguration config,
			String deviceName) {
		GDBServerContribution gdbServerContrib = getGdbServerContribFromConfig(
				probeIdMap, config);

		if (gdbServerContrib == null) {
			return new Status(Status.ERROR, "com.velrator.cdt.launch.dsf",
					NO_DEBUG_HARDWARE_MSG);
		}

		if (!gdbServerContrib.getServer().supportsTargetDevice(deviceName)) {
			return new Status(Status.ERROR, "com.velrator.cdt.launch.dsf",
					TARGET_NOT_SUPPORTED_MSG);
		}

		return Status.OK_STATUS;
	}

	/**
	 * Repeats the checks of isDeviceChangeSupported, then writes the hardware and target
	 * attributes and, if the hardware also takes part in device changes, returns its status.
	 */
	@Override
	public IStatus applyDeviceChange(ILaunchConfigurationWorkingCopy config,
			String deviceName) {
		GDBServerContribution gdbServerContrib = getGdbServerContribFromConfig(
				probeIdMap, config);

		if (gdbServerContrib == null) {
			return new Status(Status.ERROR, "com.velrator.cdt.launch.dsf",
					NO_DEBUG_HARDWARE_MSG);
		}

		IVelratorGDBDevice gdbDevice = gdbServerContrib.getServer();
		if (!gdbDevice.supportsTargetDevice(deviceName)) {
			return new Status(Status.ERROR, "com.velrator.cdt.launch.dsf",
					TARGET_NOT_SUPPORTED_MSG);
		}

		// Passing deviceName makes the init commands specific to the new device rather than the
		// hardware's generic ones.
		performDebugHardwareApply(config, gdbServerContrib, deviceName);
		performTargetDeviceApply(config, deviceName);

		IStatus status = Status.OK_STATUS;
		if (gdbDevice instanceof ILaunchConfigDeviceChangeParticipant) {
			status = ((ILaunchConfigDeviceChangeParticipant) gdbDevice)
					.applyDeviceChange(config, deviceName);
		}
		return status;
	}

	/**
	 * @param config
	 *            The Launch Configuration.
	 * @return GdbServerContribution from Launch Configuration, or null if there
	 *         was no match.
	 */
	private static GDBServerContribution getGdbServerContribFromConfig(
			Map<String, GDBServerContribution> probeIdMap,
			ILaunchConfiguration config) {
		// Returns null when the attribute cannot be read, when the id has no contribution, or when
		// that contribution has no server.
		GDBServerContribution gdbServerContrib = null;
		try {
			final String serverId = getConfigServerId(config);
			gdbServerContrib = probeIdMap.get(serverId);
		} catch (CoreException e) {
			// Issue with launch configuration.
			return null;
		}
		IVelratorGDBDevice gdbDevice = gdbServerContrib != null ? gdbServerContrib
				.getServer() : null;
		if (gdbDevice == null) {
			return null;
		}
		return gdbServerContrib;
	}

	@Override
	public void performApply(ILaunchConfigurationWorkingCopy configuration) {
		// Nothing is written until a valid load or hardware switch has completed.
		if(invalidDevice || isInitalizing){
			Activator.log("Debug Hardware does not exist"); //$NON-NLS-1$
		} else {
			// Hardware attributes are rewritten only when the selection differs from the last
			// saved name, and with a null target, so the hardware's generic init commands are
			// used.
			if (!savedJtagDevice.equals(dbgHwCombo.getText())) {
				savedJtagDevice = dbgHwCombo.getText();
				performDebugHardwareApply(configuration,
						getCurrentDebugDevice(), null /* targetDevice */);
			}
			String targetDevice = targetTextMenu.getValue().toString();
			performTargetDeviceApply(configuration, targetDevice);

			// The hardware writes its own settings last, so it can override the attributes set
			// above.
			getCurrentDebugDevice().getServer().performApply(configuration);
		}
	}

	/**
	 * Perform apply for Debug Hardware.
	 *
	 * @param configuration
	 *            Launch Configuration to alter
	 * @param gdbServerContrib
	 *            Debug Hardware definition.
	 * @param targetDevice
	 *            Specific target device or null for first device.
	 */
	private static void performDebugHardwareApply(
			ILaunchConfigurationWorkingCopy configuration,
			GDBServerContribution gdbServerContrib, String targetDevice) {
		// A null target takes getInitCommands(); otherwise the commands for that target are used.
		// Run commands are always reset to empty.
		IVelratorGDBDevice gdbDevice = gdbServerContrib.getServer();
		final String initCommands = (targetDevice == null) ? gdbDevice
				.getInitCommands() : gdbDevice.getInitCommands(targetDevice);

		configuration.setAttribute("com.velrator.cdt.core.initCommands", //$NON-NLS-1$
				initCommands);
		configuration.setAttribute("com.velrator.cdt.core.runCommands", ""); //$NON-NLS-1$ //$NON-NLS-2$
		configuration.setAttribute("com.velrator.cdt.core.jtagDeviceId", //$NON-NLS-1$
				gdbServerContrib.getServerId());
		configuration.setAttribute("com.velrator.cdt.core.jtagDevice", //$NON-NLS-1$
				gdbServerContrib.getServerName());
	}

	/**
	 * Perform apply for Target Device.
	 *
	 * @param configuration
	 *            Launch Configuration to alter
	 * @param targetDevice
	 *            target name to use.
	 */
	private static void performTargetDeviceApply(
			ILaunchConfigurationWorkingCopy configuration, String targetDevice) {
		// Written on every apply, even when the hardware attributes were not.
		configuration.setAttribute("com.velrator.cdt.core.targetDevice", //$NON-NLS-1$
				targetDevice);
	}

	/**
	 * The start mode depends on the configuration type; if the type cannot be read, the non-attach
	 * mode is used.
	 */
	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy configuration) {
		configuration.setAttribute("com.velrator.cdt.core.useRemoteTarget", true); //$NON-NLS-1$
		ILaunchConfigurationType configType = null;
		try {
			configType = configuration.getType();
		} catch (CoreException e){
			e.printStackTrace();
		}

		if(configType != null && configType.getIdentifier().contentEquals("com.velrator.cdt.launch.dsf.gdbattach.launchConfigurationType")){ //$NON-NLS-1$
			configuration.setAttribute("org.eclipse.cdt.launch.DEBUGGER_START_MODE", "remote_attach"); //$NON-NLS-1$
		} else {
			configuration.setAttribute("org.eclipse.cdt.launch.DEBUGGER_START_MODE", "remote"); //$NON-NLS-1$
		}

		// Try to find a debug hardware to initialize the settings
		GDBServerContribution [] probes = GDBServerContributionFactory.getInstance().getGDBServerContribution();

		// Initialize the settings with the first matching device
		GDBServerContribution firstProbe = null;
		// Takes the first applicable contribution with targets in factory order, not the sorted
		// combo order; with none, only the start mode and remote flag are set.
		for(GDBServerContribution contrib : probes) {
			if(isApplicableGDBServerContribution(contrib)) {
				if(contrib.getServer().hasTargetDevices()) {
					firstProbe = contrib;
					break;
				}
			}
		}
		if(firstProbe == null){
			return;
		}

		//set the default GDB client
		configuration.setAttribute("org.eclipse.cdt.dsf.gdb.DEBUG_NAME", firstProbe.getServer().getDefaultGdbClient2()); //$NON-NLS-1$

		//set the second gdb executable
		String secondGDB = firstProbe.getServer().getDefaultGreenDSPGdbClient2();
		// Example: a non-empty second client and a selected target with two launch groups set both
		// attributes; with one group they are left unchanged; with no client they are removed.
		if(secondGDB != null && !secondGDB.isEmpty()) {
			IVelratorTargetDevice target = firstProbe.getServer().getSelectedDevice();
			if((target != null) && need2ndGdbExe(target)) {
				configuration.setAttribute("com.velrator.cdt.core.secondGDBExe", //$NON-NLS-1$
						secondGDB);
				configuration.setAttribute("com.velrator.cdt.core.secondGDBSupport", //$NON-NLS-1$
						true);
			}
		} else {
			configuration.removeAttribute("com.velrator.cdt.core.secondGDBExe"); //$NON-NLS-1$
			configuration.removeAttribute("com.velrator.cdt.core.secondGDBSupport"); //$NON-NLS-1$
		}

		configuration.setAttribute("com.velrator.cdt.core.jtagDeviceId", firstProbe.getServerId()); //$NON-NLS-1$
		configuration.setAttribute("com.velrator.cdt.core.jtagDevice", firstProbe.getServerName()); //$NON-NLS-1$
		configuration.setAttribute("com.velrator.cdt.core.ipAddress", firstProbe.getServer().getDefaultIpAddress()); //$NON-NLS-1$
		// The port default is a string; a non-numeric value throws NumberFormatException out of
		// this method.
		configuration.setAttribute("com.velrator.cdt.core.portNumber", Integer.parseInt(firstProbe.getServer().getDefaultGDBPortNumber())); //$NON-NLS-1$
		configuration.setAttribute("com.velrator.cdt.core.startServer", firstProbe.getServer().isStartServer()); //$NON-NLS-1$
		configuration.setAttribute("com.velrator.cdt.core.verboseMode", firstProbe.getServer().getDefaultVerboseMode()); //$NON-NLS-1$

		// The hardware sets its own defaults last and may override the values above.
		firstProbe.getServer().setDefaults(configuration);
	}

	protected void do_btnUseDefault_widgetSelected(SelectionEvent e) {
		updateLaunchConfigurationDialog();
	}

	/**
	 * Ignores the given configuration and reports the current UI state through canSave.
	 */
	public boolean isValid(ILaunchConfiguration launchConfig) {
		return canSave();
	}

	/**
	 * An error status from the hardware sets the error message and blocks saving; a non-OK,
	 * non-error status is shown as a plain message. Without a current hardware only invalidDevice
	 * decides.
	 */
	public boolean canSave() {
		IStatus status = Status.OK_STATUS;

		if (getCurrentDebugDevice() != null) {
			status = getCurrentDebugDevice().getServer().getStatus();

			if (status.getSeverity() == IStatus.ERROR) {
				setErrorMessage(status.getMessage());
			} else if(!status.isOK()) {
				setMessage(status.getMessage());
				setErrorMessage(null);
			} else {
				setMessage(null);
				setErrorMessage(null);
			}
		}

		if (status.getSeverity() == IStatus.ERROR || invalidDevice)
			return false;

		return true;
	}

	/**
	 * Does nothing when there is no current hardware or it does not support the target; otherwise
	 * it selects the target and clears initializeFromCalled so the next initializeFrom reloads.
	 */
	private void debugTargetChanged(String newTarget){

		if (getCurrentDebugDevice() != null
				&& getCurrentDebugDevice().getServer().supportsTargetDevice(
						newTarget)) {

			updateDeviceSelection(newTarget);

			subPageChanged();

			initializeFromCalled = false;
		}
	}

	/**
	 * Requires a current hardware; its control is created in settingsComp on first use and then
	 * only the selected device is updated.
	 */
	private void updateDeviceSelection(String deviceName) {
		final IVelratorGDBDevice device = getCurrentDebugDevice().getServer();
		if(!createdDevices.contains(device)){
			device.createControl(settingsComp, GdbRemoteDSFDebuggerTab.this);
			createdDevices.add(device);
		}
		device.setSelectedDevice(deviceName);
	}

	@Override
	public void dispose() {
		// Clearing the list means that controls will be created again if the tab is reused.
		createdDevices.clear();

		super.dispose();
	}

	/**
	 * Example: a target with two or more GDB launch groups needs the second executable; null,
	 * missing or single groups do not.
	 */
	private static boolean need2ndGdbExe(final IVelratorTargetDevice target) {
		if (target == null) {
			return false;
		}

		final List<String> groups = target.getGDBLaunchGroups();
		if ((groups == null) || (groups.size() <= 1)) {
			return false;
		}

		return true;
	}
}
