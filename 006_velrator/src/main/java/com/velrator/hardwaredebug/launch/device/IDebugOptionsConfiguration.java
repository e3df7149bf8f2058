/*
 * Declares a hook that fills default settings into a launch configuration working copy.
 */
package com.velrator.hardwaredebug.launch.device;

import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;

public interface IDebugOptionsConfiguration {
	void setDefaults(ILaunchConfigurationWorkingCopy config, String launchName);
}
