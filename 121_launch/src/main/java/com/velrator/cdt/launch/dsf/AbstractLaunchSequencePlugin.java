package com.velrator.cdt.launch.dsf;

import com.velrator.cdt.core.RCCorePlugin;
import com.velrator.hardwaredebug.launch.device.GDBServerContribution;
import com.velrator.hardwaredebug.launch.device.GDBServerContributionFactory;
import com.velrator.hardwaredebug.launch.device.IVelratorGDBDevice;

import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;

public abstract class AbstractLaunchSequencePlugin implements ILaunchSequencePlugin {

	/**
	 * Gets the device on which debugs are active.
	 *
	 * @param launch the launch reflecting an ongoing debug activity.
	 * @return the device on which debugs are active; otherwise <code>null</code>.
	 */
	protected IVelratorGDBDevice getDevice(final ILaunch launch) {
		IVelratorGDBDevice gdbJtagDevice = null;
		try {
			ILaunchConfiguration config = launch.getLaunchConfiguration();
			// Defaults to an empty id so the factory is queried rather than failing on a missing
			// attribute.
			String jtagDeviceId = config.getAttribute("com.velrator.cdt.core.jtagDeviceId", ""); //$NON-NLS-1$ //$NON-NLS-2$
			GDBServerContribution availableDevice =
					GDBServerContributionFactory.getInstance().getGDBServerContribution(jtagDeviceId);
			if (availableDevice != null) {
				gdbJtagDevice = availableDevice.getServer();
			}
		} catch (Exception e) {
			// No device could be determined; null is returned
		}
		return gdbJtagDevice;
	}

	/**
	 * Qualifies a launch to a Velrator Hardware debug as {@code true} reflecting the E2 GDB server
	 * launch sequence. The Launch sequence type is determined by reading the launch configuration pointed
	 * by the launch; if it is not set, the E2 GDB server sequence is assumed.
	 *
	 * @param launch The active debug launch entity.
	 * @return {@code true} If the launch pertains to E2. Otherwise {@code false}.
	 */
	protected boolean isVelratorAdmSupportedLaunch(final ILaunch launch) {
		boolean ise2LaunchSequence = false;
		ILaunchConfiguration config = launch.getLaunchConfiguration();
		if (config != null) {
			// Seeded with the E2 sequence so a failed attribute read still treats the launch as
			// E2.
			String launchSeqType = "com.velrator.cdt.launch.dsf.launchSequence.e2GdbServer"; //$NON-NLS-1$
			try {
				launchSeqType = config.getAttribute("com.velrator.cdt.launch.dsf.launchSeqType", //$NON-NLS-1$
						"com.velrator.cdt.launch.dsf.launchSequence.e2GdbServer"); //$NON-NLS-1$
			} catch (Exception ex) {
				RCCorePlugin.logException(ex);
			}

			// Only an exact match with the E2 sequence id qualifies; a launch without a
			// configuration is never qualified.
			ise2LaunchSequence = "com.velrator.cdt.launch.dsf.launchSequence.e2GdbServer".equals(launchSeqType); //$NON-NLS-1$
		}
		return ise2LaunchSequence;
	}

}
