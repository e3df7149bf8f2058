/*
 * Configures hardware-debug launches for launch targets of the DA target type. supports accepts a
 * descriptor and target only when the superclass also accepts them. setLaunchAttributes lets the
 * superclass fill the working copy first, then adds the J-Link script, I/O map and
 * reset-before-run attributes. The reset flag comes from the device entry that the matching GDB
 * server contribution holds for the target's "device" attribute, and defaults to false.
 */
package com.velrator.cdt.dialogsdk;

import com.velrator.cdt.build.cmake.launch.AbstractVelratorHardwareLaunchConfigProvider;
import com.velrator.hardwaredebug.launch.device.GDBServerContribution;
import com.velrator.hardwaredebug.launch.device.GDBServerContributionFactory;
import com.velrator.hardwaredebug.launch.device.IVelratorTargetDevice;

import org.eclipse.cdt.launch.LaunchUtils;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.launchbar.core.ILaunchDescriptor;
import org.eclipse.launchbar.core.target.ILaunchTarget;

/**
 * Provide the launch configurations and attributes for DA targets
 */
public class DALaunchConfigurationProvider extends AbstractVelratorHardwareLaunchConfigProvider {

	private final static String JLINK_ARM_SEVER_ID = "com.velrator.hardwaredebug.rz.jlink";
	private final static String SUFFIX_ATTR_RESET_PRERUN = 							"com.velrator.hardwaredebug.arm.jlink.connection.resetPreRun";
	private final static boolean SUFFIX_ATTR_RESET_PRERUN_DEFAULT = 				false;

	@Override
	public boolean supports(ILaunchDescriptor descriptor, ILaunchTarget target)
			throws CoreException {
		// Both checks must pass, so a target of any other type is declined even when the
		// superclass would accept it.
		if (super.supports(descriptor, target) && "com.velrator.cdt.dialogsdk.launchTargetType".equals(target.getTypeId())) {
			return true;
		}
		return false;
	}

	@Override
	protected void setLaunchAttributes(ILaunchDescriptor descriptor, ILaunchTarget launchTarget,
			ILaunchConfigurationWorkingCopy wc) throws CoreException {
		super.setLaunchAttributes(descriptor, launchTarget, wc);
		// Runs after the superclass, so any key written by both ends up with the value set here.
		setHardwareDebugAttributes(wc, getTargetDeviceName(launchTarget));
	}

	private boolean isDeviceAttribute(String targetDeviceName, String key, boolean defaultValue) {
		GDBServerContribution	deviceData = null;

		// Takes the first contribution whose server id matches and stops there; with no match the
		// default is returned unchanged.
		for (GDBServerContribution d : GDBServerContributionFactory.getInstance().getGDBServerContribution())
		{
			if (JLINK_ARM_SEVER_ID.equals(d.getServerId()))
			{
				deviceData = d;
				break;
			}
		}
		boolean retVal = defaultValue;
		if(deviceData != null)
		{
			IVelratorTargetDevice	targetDevice = deviceData.getServer().getDevice(targetDeviceName);
			if(targetDevice != null)
			{
				try 
				{
					// An exception from the attribute read is logged and the caller's default is
					// kept, so it does not abort the attribute setup.
					retVal = targetDevice.getAttribute(key, defaultValue);
				} 
				catch (Exception e) 
				{
					DialogSDKPlugin.logException("Error getting launch debug configuration attributes", e);
				}
			}
		}
		
		return retVal;
	}
	
	private void setHardwareDebugAttributes(ILaunchConfigurationWorkingCopy wc, String targetDeviceName) throws CoreException {

		IProject project = LaunchUtils.getProject(wc);

		// Without a project nothing is written: the error is logged and the working copy keeps
		// what the superclass set.
		if (project != null)
		{
			wc.setAttribute("com.velrator.hardwaredebug.arm.jlink.jlink.settingsFile",		    "");
			// Stored with the variable expression unresolved; for a project named blinky the value
			// is ${active_core_build_dir:blinky}/e2s.JLinkScript.
			wc.setAttribute("com.velrator.hardwaredebug.arm.jlink.jlink.scriptFile",			String.format("${active_core_build_dir:%s}/e2s.JLinkScript", project.getName()));
			wc.setAttribute("com.velrator.cdt.launch.dsf.USE_DEFAULT_IO_MAP",	false);				// allow to provide a custom SVD
			wc.setAttribute("com.velrator.cdt.launch.dsf.IO_MAP",		String.format("${active_core_build_dir:%s}/svd.svd", project.getName()));
			// The same key names the attribute on the device and in the launch configuration. The
			// value is false when there is no J-Link contribution, no device of that name, or a
			// read error.
			wc.setAttribute(SUFFIX_ATTR_RESET_PRERUN,						isDeviceAttribute(targetDeviceName, SUFFIX_ATTR_RESET_PRERUN, SUFFIX_ATTR_RESET_PRERUN_DEFAULT));
		}
		else
		{

			ILog.of(DALaunchConfigurationProvider.class).error("Failed to retrieve project from launch configuration");
		}
	}

	protected @NonNull String getTargetDeviceName(@NonNull ILaunchTarget launchTarget) {
		// A missing attribute yields an empty string, which is still used as the device name for
		// the lookup.
		return launchTarget.getAttribute("device", "");
	}


	protected @NonNull String getJtagDeviceId() {
		return JLINK_ARM_SEVER_ID;
	}


	protected @NonNull String getCBuildConfigProviderId() {
		// Same string as DACBuildConfigurationProvider.ID.
		return "com.velrator.cdt.dialogsdk.buildConfigProvider";
	}
}
