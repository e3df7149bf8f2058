/* Stand-in for the maker's hardware debug component: a debug probe contributed to
 * com.velrator.cdt.core.debugHardware, so that a hardware debug launch finds its debug server, and a
 * simulator beside it (a second contribution of this class, its id with a ".simulator." segment), so that a
 * simulator debug launch finds one too; subclasses serve the Arm probe and the simulator under the ids that
 * the code looks up, each for the devices of its own families. The probe
 * is a device and its GDB server a host program, neither rebuilt here: its device files do not ship, so it
 * knows the target devices that the program's device data names (the devices of the device trees, of the
 * packs' device support and of the device lists of the families that the workspace's projects use, or that
 * were read), starts no server, and gives
 * GDB the plain CLI commands of a remote target (connect, load, symbols, reset, halt, go); its other command
 * hooks add nothing. */
package com.velrator.hardwaredebug.standin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.ServiceCaller;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

import com.velrator.cdt.core.pg.SupplementaryPGDeviceSupportExtensionManager;
import com.velrator.cdt.devicesupport.devicedb.IDeviceConfiguration;
import com.velrator.cdt.devicesupport.devicedb.IDeviceDataService;
import com.velrator.common.utils.DeviceNameUtils;
import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.launch.HardwareDebugConstants;
import com.velrator.hardwaredebug.launch.device.IVelratorTargetDevice;
import com.velrator.hardwaredebug.ui.DebuggerTab;
import com.velrator.projgen.model.ITargetXmiService;

import projgen.CpuType;
import projgen.Device;
import projgen.Identifier;
import projgen.TargetList;

public class StandInDebugHardware extends AbstractDebugHardware {

	private Composite fControl;

	@Override
	public void doDelay(int delay, Collection<String> commands) {
	}

	@Override
	public void doReset(Collection<String> commands) {
		commands.add("monitor reset"); //$NON-NLS-1$
	}

	@Override
	public void doHalt(Collection<String> commands) {
		commands.add("monitor halt"); //$NON-NLS-1$
	}

	@Override
	public void doContinue(Collection<String> commands) {
		commands.add("continue"); //$NON-NLS-1$
	}

	@Override
	public void doLoadImage(String imageFileName, String imageOffset, Collection<String> commands) {
		commands.add("load " + imageFileName + " " + imageOffset); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public void doLoadImage(String loadModuleName, String runTarget, Collection<String> commands, ILaunchConfiguration configuration) {
		commands.add("load " + loadModuleName); //$NON-NLS-1$
	}

	@Override
	public void doLoadSymbol(String symbolFileName, String symbolOffset, Collection<String> commands) {
		commands.add("symbol-file " + symbolFileName + " " + symbolOffset); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public void doSetExecFile(String loadModuleName, Collection<String> commands, ILaunchConfiguration configuration) {
		commands.add("file " + loadModuleName); //$NON-NLS-1$
	}

	@Override
	public void doAddSymbol(String loadModuleName, String loadOffset, Collection<String> commands) {
		commands.add("add-symbol-file " + loadModuleName + " " + loadOffset); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public void doRemote(String ip, int port, Collection<String> commands) {
		commands.add("target remote " + ip + ":" + port); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** The launch sequence passes the GDB server's address and port. */
	@Override
	public void doRemote(String remoteTargetName, int port, Collection<String> commands, ILaunchConfiguration configuration) {
		doRemote(remoteTargetName, port, commands);
	}

	@Override
	public void doSetPC(String pc, Collection<String> commands) {
		commands.add("set $pc=" + pc); //$NON-NLS-1$
	}

	@Override
	public int getDefaultDelay() {
		return 0;
	}

	@Override
	public String getDefaultIpAddress() {
		return "localhost"; //$NON-NLS-1$
	}

	@Override
	public String getDefaultGDBPortNumber() {
		return "61234"; //$NON-NLS-1$
	}

	@Override
	public String getDefaultSecondGdbPortNumber() {
		return "61235"; //$NON-NLS-1$
	}

	@Override
	public String getDefaultADMPortNumber() {
		return "61236"; //$NON-NLS-1$
	}

	@Override
	public String getServerInstallLocation(ILaunchConfiguration configuration) {
		return ""; //$NON-NLS-1$
	}

	@Override
	public String getServerInstallLocation2(ILaunchConfiguration configuration) {
		return ""; //$NON-NLS-1$
	}

	@Override
	public String getServerWorkingDir(ILaunchConfiguration configuration) {
		return ""; //$NON-NLS-1$
	}

	@Override
	public void initializeFrom(ILaunchConfiguration configuration) {
	}

	@Override
	public void performApply(ILaunchConfigurationWorkingCopy configuration) {
	}

	/** A new configuration debugs the first device that the probe knows. */
	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy configuration) {
		String[] devices = getTargetDevices();
		if (devices.length > 0) {
			setDefaults(configuration, devices[0]);
		}
	}

	/** The launch debugs the target device; no server is started, as {@link #isStartServer()} tells. */
	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy configuration, String deviceName) {
		configuration.setAttribute(HardwareDebugConstants.ATTR_TARGET_DEVICE, deviceName);
		configuration.setAttribute(HardwareDebugConstants.ATTR_START_SERVER, isStartServer());
	}

	@Override
	public String getDefaultGdbClient() {
		return "gdb"; //$NON-NLS-1$
	}

	@Override
	public String getDefaultGdbClient2() {
		return "gdb"; //$NON-NLS-1$
	}

	@Override
	public String getDefaultGreenDSPGdbClient2() {
		return "gdb"; //$NON-NLS-1$
	}

	@Override
	public String getInitCommands() {
		return ""; //$NON-NLS-1$
	}

	@Override
	public String getInitCommands(String attrName) {
		return ""; //$NON-NLS-1$
	}

	@Override
	public String getRunCommands() {
		return ""; //$NON-NLS-1$
	}

	@Override
	public String getRunCommands(String attrName) {
		return ""; //$NON-NLS-1$
	}

	/** No server program ships: the launch connects to one already running. */
	@Override
	public boolean isStartServer() {
		return false;
	}

	/**
	 * The devices of the device trees (each target's CPU types that the project generator's target
	 * service reads, then those of the packs' device support that the configurator wizards read), by
	 * their debugger name (the device command), under their CPU type and group; then those of the
	 * device lists of the families of the open projects' devices, by their name, under their series
	 * and group.
	 */
	private Map<String, IVelratorTargetDevice> getKnownDevices() {
		Map<String, IVelratorTargetDevice> devices = new TreeMap<>();
		List<TargetList> targets = TargetList.VALUES.stream().filter(this::debugsTarget).toList();
		ServiceCaller.callOnce(StandInDebugHardware.class, ITargetXmiService.class, service -> {
			for (TargetList target : targets) {
				addDevices(service.getCpuTypesForTarget(target.getName()), devices);
			}
		});
		for (TargetList target : targets) {
			SupplementaryPGDeviceSupportExtensionManager.getInstance().getSupplementaryPGDeviceFiles(target.getName()).forEach(c -> addDevices(c, devices));
		}
		ServiceCaller.callOnce(StandInDebugHardware.class, IDeviceDataService.class, service -> {
			for (IProject project : ResourcesPlugin.getWorkspace().getRoot().getProjects()) {
				if (project.isOpen()) {
					DeviceNameUtils.getProjectDeviceConfiguration(project).filter(c -> debugsFamily(c.getFamily()))
							.flatMap(c -> service.getDeviceList(c.getFamily()))
							.ifPresent(list -> list.getMatching(d -> true).forEach(d -> devices.putIfAbsent(d.getDeviceName(),
									listDevice(d.getDeviceName(), IDeviceConfiguration.of(d)))));
				}
			}
		});
		return devices;
	}

	/** Whether this hardware debugs the devices of a target's device tree and packs: the probe all of them. */
	protected boolean debugsTarget(TargetList target) {
		return true;
	}

	/** Whether this hardware debugs the devices of a device list's family: the probe all of them. */
	protected boolean debugsFamily(String family) {
		return true;
	}

	/** A device of a device list, by its debugger name, under its series (else its family) and group. */
	private static IVelratorTargetDevice listDevice(String deviceName, IDeviceConfiguration c) {
		return new StandInTargetDevice(deviceName, c.getProperties().getSeries().orElse(c.getDevice().getFamily()),
				c.getProperties().getGroup().orElse("")); //$NON-NLS-1$
	}

	private static void addDevices(Collection<CpuType> cpuTypes, Map<String, IVelratorTargetDevice> devices) {
		for (CpuType cpuType : cpuTypes) {
			for (Iterator<EObject> contents = cpuType.eAllContents(); contents.hasNext();) {
				if (contents.next() instanceof Device device && device.getDeviceCommand() != null) {
					devices.putIfAbsent(device.getDeviceCommand(), new StandInTargetDevice(device.getDeviceCommand(),
							cpuType.getShortName(), ((Identifier) device.eContainer()).getShortName()));
				}
			}
		}
	}

	@Override
	public String[] getTargetDevices() {
		return getKnownDevices().keySet().toArray(new String[0]);
	}

	@Override
	public String[] getTargetDeviceNames() {
		return getTargetDevices();
	}

	@Override
	public ArrayList<IVelratorTargetDevice> getTargetDevicesArrayList() {
		return new ArrayList<>(getKnownDevices().values());
	}

	/**
	 * A device of the device trees or of the open projects' device lists, else one that the device
	 * data service finds by its debugger name (a device of the device lists read, with its package
	 * and mode); null if neither knows it.
	 */
	@Override
	public IVelratorTargetDevice getDevice(String deviceName) {
		if (deviceName == null) {
			return null;
		}
		AtomicReference<IVelratorTargetDevice> device = new AtomicReference<>(getKnownDevices().get(deviceName));
		if (device.get() == null) {
			ServiceCaller.callOnce(StandInDebugHardware.class, IDeviceDataService.class, service -> {
				try {
					service.getDeviceConfiguration(deviceName).filter(c -> debugsFamily(c.getDevice().getFamily()))
							.ifPresent(c -> device.set(listDevice(deviceName, c)));
				} catch (CoreException e) {
					Platform.getLog(StandInDebugHardware.class).log(e.getStatus());
				}
			});
		}
		return device.get();
	}

	@Override
	public boolean supportsTargetDevice(String deviceName) {
		return getDevice(deviceName) != null;
	}

	@Override
	public IVelratorTargetDevice getSelectedDevice() {
		return null;
	}

	@Override
	public String getSelectedDeviceString() {
		return ""; //$NON-NLS-1$
	}

	@Override
	public void setSelectedDevice(String destinationDeviceName) {
	}

	@Override
	public void targetChanged() {
	}

	@Override
	public void debuggerChanged() {
	}

	/** The probe has no settings of its own: its page in the debugger tab is empty. */
	@Override
	public void createControl(Composite parent, DebuggerTab debuggerTab) {
		fControl = new Composite(parent, SWT.NONE);
	}

	@Override
	public Composite getControl() {
		return fControl;
	}

	@Override
	public boolean isDefaultGdbNonStop() {
		return false;
	}

	@Override
	public String getServerStartArgs(ILaunchConfiguration configuration) {
		return ""; //$NON-NLS-1$
	}

	@Override
	public String getServerStartArgs(String deviceName) {
		return ""; //$NON-NLS-1$
	}

	@Override
	public IStatus getStatus() {
		return Status.OK_STATUS;
	}

	@Override
	public void clearInitalized() {
	}

	@Override
	public boolean isInitalized() {
		return true;
	}

	@Override
	public boolean getDefaultVerboseMode() {
		return false;
	}

	@Override
	public void setBigEndian(ILaunchConfigurationWorkingCopy config, boolean bigEndian) {
	}

	@Override
	public boolean getBigEndian(ILaunchConfiguration config) {
		return false;
	}

	@Override
	public void doDummyRun(Collection<String> commands, ILaunchConfiguration configuration) {
	}

	@Override
	public void doDownloadStartOnConnect(List<String> commands, ILaunchConfiguration config) {
	}

	@Override
	public void doDownloadEndOnConnect(List<String> commands, ILaunchConfiguration config) {
	}

	@Override
	public void doDownloadStart(List<String> commands, ILaunchConfiguration config) {
	}

	@Override
	public void doDownloadEnd(List<String> commands, ILaunchConfiguration config) {
	}

	@Override
	public void doRestoreStartOnConnect(List<String> commands, ILaunchConfiguration config) {
	}

	@Override
	public void doRestoreEndOnConnect(List<String> commands, ILaunchConfiguration config) {
	}

	@Override
	public void doRestoreStart(List<String> commands, ILaunchConfiguration config) {
	}

	@Override
	public void doRestoreEnd(List<String> commands, ILaunchConfiguration config) {
	}

	@Override
	public void doConfigurationComplete(List<String> commands) {
	}

	@Override
	public void getProcessCommands(String processType, List<String> commands) {
	}

	@Override
	public String getHookStartFunc(ILaunchConfiguration config) {
		return ""; //$NON-NLS-1$
	}

	@Override
	public String getHookStopFunc(ILaunchConfiguration config) {
		return ""; //$NON-NLS-1$
	}

	/** No support files are extracted for this probe. */
	@Override
	public String getSupportFileTargetId(ILaunchConfiguration launchConfig) {
		return null;
	}

	/** The support area itself (its IO files folder holds nothing for this probe). */
	@Override
	public IPath getSupportFileBasePath(ILaunchConfiguration launchConfig) {
		return new Path("${support_area_loc}"); //$NON-NLS-1$
	}
}
