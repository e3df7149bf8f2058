/* Stand-in for the Eclipse launch bar (org.eclipse.launchbar.core.ProjectPerTargetLaunchConfigProvider): makes one launch configuration per project and launch target; the configuration records its original name and the provider that made it. Only the members that are called. */
package org.eclipse.launchbar.core;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.launchbar.core.target.ILaunchTarget;

public abstract class ProjectPerTargetLaunchConfigProvider {
	public static final String ATTR_ORIGINAL_NAME = "org.eclipse.launchbar.core.originalName"; //$NON-NLS-1$
	public static final String ATTR_PROVIDER_CLASS = "org.eclipse.launchbar.core.providerClass"; //$NON-NLS-1$

	/** Whether this provider launches the descriptor on the target: by default, any descriptor of a project. */
	public boolean supports(ILaunchDescriptor descriptor, ILaunchTarget target) throws CoreException {
		return descriptor.getAdapter(org.eclipse.core.resources.IProject.class) != null;
	}

	public abstract ILaunchConfigurationType getLaunchConfigurationType(ILaunchDescriptor descriptor,
			ILaunchTarget target) throws CoreException;

	protected ILaunchConfiguration createLaunchConfiguration(ILaunchDescriptor descriptor, ILaunchTarget target)
			throws CoreException {
		ILaunchConfigurationWorkingCopy workingCopy = getLaunchConfigurationType(descriptor, target).newInstance(null,
				descriptor.getName());
		populateLaunchConfiguration(descriptor, target, workingCopy);
		return workingCopy.doSave();
	}

	protected void populateLaunchConfiguration(ILaunchDescriptor descriptor, ILaunchTarget target,
			ILaunchConfigurationWorkingCopy workingCopy) throws CoreException {
		workingCopy.setAttribute(ATTR_ORIGINAL_NAME, workingCopy.getName());
		workingCopy.setAttribute(ATTR_PROVIDER_CLASS, getClass().getName());
	}
}
