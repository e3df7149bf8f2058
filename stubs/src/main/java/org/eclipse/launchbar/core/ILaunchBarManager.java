/* Stand-in for the Eclipse launch bar (org.eclipse.launchbar.core.ILaunchBarManager): the service
 * that knows the launch bar's active choices. Only the members that are called. */
package org.eclipse.launchbar.core;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.launchbar.core.target.ILaunchTarget;

public interface ILaunchBarManager {
	/** The launch target chosen in the launch bar; null if none. */
	ILaunchTarget getActiveLaunchTarget() throws CoreException;

	/** The launch mode chosen in the launch bar; null if none. */
	org.eclipse.debug.core.ILaunchMode getActiveLaunchMode() throws CoreException;

	/** The launch configuration of the active descriptor and target; null if none. */
	org.eclipse.debug.core.ILaunchConfiguration getActiveLaunchConfiguration() throws CoreException;
}
