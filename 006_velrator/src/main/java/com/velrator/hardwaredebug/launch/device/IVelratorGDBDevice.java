package com.velrator.hardwaredebug.launch.device;

import com.velrator.hardwaredebug.ui.DebuggerTab;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.cdt.debug.gdbjtag.core.jtagdevice.IGDBJtagDevice;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.swt.widgets.Composite;

/**
 * A hardware debug server: supplies defaults, UI, GDB command sequences and server arguments for
 * launches.
 */
public interface IVelratorGDBDevice extends IGDBJtagDevice {

	public String getDefaultIpAddress();
	public String getDefaultGDBPortNumber();

	@Deprecated(forRemoval=true)
	public String getDefaultADMPortNumber();
	public String getServerInstallLocation(ILaunchConfiguration configuration);
	public String getServerWorkingDir(ILaunchConfiguration configuration);
	public void initializeFrom(ILaunchConfiguration configuration);
	public void performApply(ILaunchConfigurationWorkingCopy configuration);
	public void setDefaults(ILaunchConfigurationWorkingCopy configuration);

	@Deprecated(since =  "3.17", forRemoval = true)
	public String getDefaultGdbClient();

	/**
	 * Default ignores the device and delegates to the deprecated getDefaultGdbClient2, so
	 * implementers must still provide that method.
	 */
	public default String getDefaultGdbClient(@Nullable IVelratorTargetDevice dev) {
		return this.getDefaultGdbClient2();
	}
	public String getInitCommands();
	public String getInitCommands(String attrName);
	public String getRunCommands();
	public String getRunCommands(String attrName);
	public boolean isStartServer();

	/**
	 * Implementations without selectable target devices override this to return false.
	 */
	public default boolean hasTargetDevices() { return true; }
	public String[] getTargetDevices();
	public void createControl(Composite parent, DebuggerTab debuggerTab);
	public Composite getControl();
	public void setDefaults(ILaunchConfigurationWorkingCopy configuration, String debuggerType);
	public IVelratorTargetDevice getDevice(String deviceName);
	public boolean isDefaultGdbNonStop();
	/**
	 * Implementations append GDB commands to the given collection; they do not run them.
	 */
	public void doLoadImage(String loadModuleName, String runTarget, Collection<String> commands, ILaunchConfiguration configuration);
	/**
	 * Optional step, a no-op by default.
	 */
	public default void doRestoreRawBinary(String loadModuleName, String loadOffset, Collection<String> commands, ILaunchConfiguration configuration) { }
	public void doSetExecFile(String loadModuleName, Collection<String> commands, ILaunchConfiguration configuration);
	public void doAddSymbol(String loadModuleName, String loadOffset, Collection<String> commands);
	public String getServerStartArgs(ILaunchConfiguration configuration);
	/**
	 * Default ignores the workbench adapter and falls back to the configuration-only overload.
	 */
	public default String getServerStartArgs(ILaunchConfiguration configuration, IAdaptable workbenchAdapter) {
		return getServerStartArgs(configuration);
	}
	public String getServerStartArgs(String deviceName);
	public IVelratorTargetDevice getSelectedDevice();
	public String getSelectedDeviceString();
	public void setSelectedDevice(String destinationDeviceName);
	public void targetChanged();
	public IStatus getStatus();
	public void clearInitalized();
	public boolean isInitalized();

	public boolean getDefaultVerboseMode();
	public ArrayList<IVelratorTargetDevice> getTargetDevicesArrayList();
	public String[] getTargetDeviceNames();
	public void debuggerChanged();
	public boolean supportsTargetDevice(String deviceName);
	public void setBigEndian(ILaunchConfigurationWorkingCopy config, boolean bigEndian);
	public boolean getBigEndian(ILaunchConfiguration config);

	@SuppressWarnings("javadoc")
	@Deprecated(since =  "3.17", forRemoval = true)
	public String getDefaultGdbClient2();

	/**
	 * @return the gdb client executable string for low level GDB sessions for GDB SoftVecDT aware servers
	 */
	public String getDefaultGreenDSPGdbClient2();

	public void doDummyRun(Collection<String> commands, ILaunchConfiguration configuration);

	public void doDownloadStartOnConnect(List<String> commands, ILaunchConfiguration config);

	/**
	 * Get list of commands to send to the device after the connection is established and before the launch sequence is complete
	 * @param commands
	 * @param config
	 */
	public void doDownloadEndOnConnect(List<String> commands, ILaunchConfiguration config);

	/**
	 * Get list of commands to send to the device before the download
	 * @param commands
	 * @param config
	 */
	public void doDownloadStart(List<String> commands, ILaunchConfiguration config);

	/**
	 * Get list of commands to send to the device after the download
	 * @param commands
	 * @param config
	 */
	public void doDownloadEnd(List<String> commands, ILaunchConfiguration config);

	/**
	 * Get list of commands to send to the device after the connection is established and before the launch sequence is complete
	 * @param commands
	 * @param config
	 */
	public void doRestoreStartOnConnect(List<String> commands, ILaunchConfiguration config);

	public void doRestoreEndOnConnect(List<String> commands, ILaunchConfiguration config);

	/**
	 * Get list of commands to send to the device before the download
	 * @param commands
	 * @param config
	 */
	public void doRestoreStart(List<String> commands, ILaunchConfiguration config);

	public void doRestoreEnd(List<String> commands, ILaunchConfiguration config);

	/**
	 * Get list of commands to send to the device at the end of the debugger launch sequence (configuration complete). ie those commands
	 * normally given by the debugger in response to the configuration done response
	 * @param commands
	 */
	public void doConfigurationComplete(List<String> commands);

	/**
	 * Get the server install location through the workspace path if the legacy getServerInstallLocation fails
	 * @param configuration The launch configuration
	 * @return the raw server install location
	 */
	public String getServerInstallLocation2(ILaunchConfiguration configuration);

	public void doRemote(String remoteTargetName, int timeOut, Collection<String> commands,
			ILaunchConfiguration configuration);

	public void getProcessCommands(String processType, List<String> commands);

	public String getHookStartFunc(ILaunchConfiguration config);
	public String getHookStopFunc(ILaunchConfiguration config);

	public String getDefaultSecondGdbPortNumber();
	public String getSupportFileTargetId(ILaunchConfiguration launchConfig);
	public IPath getSupportFileBasePath(ILaunchConfiguration launchConfig);

	/**
	 * Software auto breakpoints stay off unless an implementation enables them.
	 */
	public default boolean getUseSoftwareAutoBreakpoints(ILaunchConfiguration configuration) { return false; }

	/**
	 * Null means the server declares no debugger type.
	 */
	public default @Nullable String getDebuggerType() { return null; }

	/** @return the number of seconds to wait before giving up on the remote.
	 * This should be overridden to return a sensible default.
	 */
	public default int getRemoteTimeout(ILaunchConfiguration config) { return 30; }
}
