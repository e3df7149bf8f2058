/* Stand-in for the launch bar's org.eclipse.launchbar.core.target.launch.TargetedLaunch: a plain launch tagged
 * with its launch target. Only the members that are called. */
package org.eclipse.launchbar.core.target.launch;

import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.Launch;
import org.eclipse.debug.core.model.ISourceLocator;
import org.eclipse.launchbar.core.target.ILaunchTarget;

public class TargetedLaunch extends Launch implements ITargetedLaunch {

	private final ILaunchTarget fLaunchTarget;

	public TargetedLaunch(ILaunchConfiguration launchConfiguration, String mode, ILaunchTarget launchTarget,
			ISourceLocator locator) {
		super(launchConfiguration, mode, locator);
		fLaunchTarget = launchTarget;
	}

	@Override
	public ILaunchTarget getLaunchTarget() {
		return fLaunchTarget;
	}
}
