/* Stand-in for the launch bar's org.eclipse.launchbar.core.target.launch.ITargetedLaunch: a launch that knows
 * the launch target it runs on. Only the members that are called. */
package org.eclipse.launchbar.core.target.launch;

import org.eclipse.debug.core.ILaunch;
import org.eclipse.launchbar.core.target.ILaunchTarget;

public interface ITargetedLaunch extends ILaunch {
	ILaunchTarget getLaunchTarget();
}
