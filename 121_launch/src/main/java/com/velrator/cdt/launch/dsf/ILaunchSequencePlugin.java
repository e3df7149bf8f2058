/*
 * Contract for extensions called with a step type and the active launch.
 */
package com.velrator.cdt.launch.dsf;

import org.eclipse.debug.core.ILaunch;

public interface ILaunchSequencePlugin {

	public void launchStep(final String steptype, ILaunch launch);

}
