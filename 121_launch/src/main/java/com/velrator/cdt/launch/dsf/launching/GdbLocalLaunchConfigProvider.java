package com.velrator.cdt.launch.dsf.launching;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.launchbar.core.DefaultLaunchConfigProvider;
import org.eclipse.launchbar.core.DefaultLaunchDescriptor;
import org.eclipse.launchbar.core.ILaunchDescriptor;
import org.eclipse.launchbar.core.target.ILaunchTarget;

/**
 * this class extends the default launch config provider and adds extra check of
 * Velrator launch configurations
 */
public class GdbLocalLaunchConfigProvider extends DefaultLaunchConfigProvider {

	/**
	 * A type id counts as Velrator only if it both starts with this prefix and contains the suffix
	 * text anywhere.
	 */
	private static final String VELRATOR_LAUNCH_CONFIG_TYPE_ID_PREFIX = "com.velrator";
	private static final String VELRATOR_LAUNCH_CONFIG_TYPE = "launchConfigurationType";

	/**
	 * Only default descriptors whose configuration has a Velrator type are supported; the launch
	 * target is not checked.
	 */
	@Override
	public boolean supports(ILaunchDescriptor descriptor, ILaunchTarget target) throws CoreException {
		// only accept Velrator launch configurations
		if (descriptor instanceof DefaultLaunchDescriptor) {
			ILaunchConfiguration config = (ILaunchConfiguration) ((DefaultLaunchDescriptor) descriptor)
					.getAdapter(ILaunchConfiguration.class);
			// The adapter result is used without a null check, so the descriptor must adapt to
			// ILaunchConfiguration.
			return isVelratorLaunchConfigurationType(config.getType().getIdentifier());
		}
		return false;
	}

	/**
	 * 
	 * @param launchConfigurationTypeId id of the launch configuration type
	 * @return true if the specified launch configuration contains a Velrator
	 *         launch configuration type
	 */
	protected static boolean isVelratorLaunchConfigurationType(String launchConfigurationTypeId) {
		// expect com.velrator....launchConfigurationType
		if ((launchConfigurationTypeId.startsWith(VELRATOR_LAUNCH_CONFIG_TYPE_ID_PREFIX)
				&& launchConfigurationTypeId.contains(VELRATOR_LAUNCH_CONFIG_TYPE))) {
			return true;
		}
		return false;
	}
}
