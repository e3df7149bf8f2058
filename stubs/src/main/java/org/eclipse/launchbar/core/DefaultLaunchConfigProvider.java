/* Stand-in for the Eclipse launch bar (org.eclipse.launchbar.core.DefaultLaunchConfigProvider): the provider for
 * descriptors that stand for a launch configuration. Only the members
 * that are called. */
package org.eclipse.launchbar.core;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.launchbar.core.target.ILaunchTarget;

public class DefaultLaunchConfigProvider {

	/** Whether this provider launches the descriptor on the target: any descriptor of a launch configuration. */
	public boolean supports(ILaunchDescriptor descriptor, ILaunchTarget target) throws CoreException {
		return descriptor.getAdapter(ILaunchConfiguration.class) != null;
	}
}
