/* Stand-in for the maker's hardware debug component: a debug probe contributed to
 * com.velrator.cdt.core.debugHardware, so that a hardware debug launch finds its debug server. The probe
 * is a device and its GDB server a host program, neither rebuilt here: it knows no target devices, starts
 * no server, and gives GDB the plain CLI commands of a remote target (connect, load, symbols, reset, halt,
 * go); its other command hooks add nothing. */
package com.velrator.hardwaredebug.standin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.launch.device.IVelratorTargetDevice;
import com.velrator.hardwaredebug.ui.DebuggerTab;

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

	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy configuration) {
	}

	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy configuration, String debuggerType) {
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

	@Override
	public boolean hasTargetDevices() {
		return false;
	}

	@Override
	public String[] getTargetDevices() {
		return new String[0];
	}

	@Override
	public String[] getTargetDeviceNames() {
		return new String[0];
	}

	@Override
	public ArrayList<IVelratorTargetDevice> getTargetDevicesArrayList() {
		return new ArrayList<>();
	}

	@Override
	public IVelratorTargetDevice getDevice(String deviceName) {
		return null;
	}

	@Override
	public boolean supportsTargetDevice(String deviceName) {
		return false;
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
