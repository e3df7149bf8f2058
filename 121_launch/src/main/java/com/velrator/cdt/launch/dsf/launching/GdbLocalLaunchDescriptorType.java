package com.velrator.cdt.launch.dsf.launching;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.launchbar.core.DefaultLaunchDescriptor;
import org.eclipse.launchbar.core.ILaunchDescriptor;
import org.eclipse.launchbar.core.ILaunchDescriptorType;

/**
 * Launch descriptor type for Velrator launch configurations, without support for
 * targets
 */
public class GdbLocalLaunchDescriptorType implements ILaunchDescriptorType {

	/**
	 * Descriptors of this type never offer launch targets.
	 */
	@Override
	public boolean supportsTargets() throws CoreException {
		return false;
	}

	@Override
	public ILaunchDescriptor getDescriptor(Object launchObject) throws CoreException {
		// Make this descriptor type available if the launch object is a config of a
		// Velrator type
		if (launchObject instanceof ILaunchConfiguration) {
			ILaunchConfiguration config = (ILaunchConfiguration) launchObject;
			// Returning null for non-Velrator configurations leaves them to other descriptor types.
			return GdbLocalLaunchConfigProvider.isVelratorLaunchConfigurationType(config.getType().getIdentifier())
					? new DefaultLaunchDescriptor(this, config)
					: null;
		} else {
			return null;
		}
	}

}
