/*
 * Creates the default launch target for a device by turning a debugger name into an emulator id
 * and passing both to the launch target creator service that matches the filter.
 */
package com.velrator.cdt.ddsc.internal.projectgen.helper;

import com.velrator.cdt.build.cmake.launchtarget.ILaunchTargetCreator;
import com.velrator.hardwaredebug.launch.device.GDBServerContribution;
import com.velrator.hardwaredebug.launch.device.GDBServerContributionFactory;

import java.text.MessageFormat;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.ServiceCaller;
import org.eclipse.core.runtime.Status;

public class LaunchTargetHelper {

	private static final String LAUNCH_TARGET_CREATOR_FILTER = "(launchTargetTypeId=com.velrator.cdt.build.cmake.arm.launchTargetType)"; //$NON-NLS-1$

	public void createDefaultLaunchTargetForDevice(String deviceName, String debuggerName) throws CoreException {
		String emulatorId = getEmulatorId(debuggerName);
		
		// callOnce runs the callback only if a matching service is found; creator errors are
		// logged, not thrown to the caller.
		ServiceCaller.callOnce(getClass(),
				ILaunchTargetCreator.class,
				LAUNCH_TARGET_CREATOR_FILTER,
				launchTargetCreator -> {
					try {
						launchTargetCreator.createDefaultForDevice(deviceName, emulatorId);
					} catch (CoreException e) {
						ILog.get().error("Error creating launch target", e); //$NON-NLS-1$
					}
				});
	}

	private String getEmulatorId(String debuggerName) throws CoreException {
		GDBServerContribution[] availableProbes = GDBServerContributionFactory.getInstance().getGDBServerContribution();
		// A null or empty name falls back to a fixed default emulator id without checking the
		// probes.
		if (debuggerName == null || debuggerName.isEmpty()) {
			return "com.velrator.hardwaredebug.rz.jlink"; //$NON-NLS-1$
		}
		// The first probe whose server name equals the debugger name exactly gives the id; no
		// match throws a CoreException before any service call.
		for (int i = 0; i < availableProbes.length; i++) {
			if (availableProbes[i].getServerName().equals(debuggerName)) {
				return availableProbes[i].getServerId();
			}
		}
		throw new CoreException(Status.error(
				MessageFormat.format(Messages.LaunchTargetHelper_InvalidDebuggerError, debuggerName)));
	}

}
