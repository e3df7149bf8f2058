package com.velrator.cdt.core.devicemigration;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;

/**
 * Both methods take the same rule name, so a caller can check a rule with isDeviceChangeSupported
 * before handing a working copy of the same configuration to applyDeviceChange, which may change
 * attributes in the working copy.
 */
@SuppressWarnings("restriction")
public interface ILaunchConfigDeviceChangeParticipant {
	/** Check whether the rule for a given launch configuration is supported.
	 *
	 * @param launchConfig Launch configuration
	 * @param ruleName Rule name
	 * @return Attribute key in the launch configuration supported or not.<br>
	 *         The message in the status object describes
	 *         the detail of the configuration status. The message contains the
	 *         different variable values and paths, the device, group and rules.
	 */
	public IStatus isDeviceChangeSupported(ILaunchConfiguration launchConfig, String ruleName);

	/** Apply the rule for a given project.
	 *
	 * @param launchConfig Working copy of the launch configuration
	 * @param ruleName Rule name
	 * @return Status If the rule change was successful the status return with
	 * 			OK_Status otherwise with an error status.
	 */
	public IStatus applyDeviceChange(ILaunchConfigurationWorkingCopy launchConfig, String ruleName);
}
