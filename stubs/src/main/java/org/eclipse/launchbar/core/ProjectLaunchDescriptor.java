/* Stand-in for the Eclipse launch bar (org.eclipse.launchbar.core.ProjectLaunchDescriptor): the
 * launch descriptor of a project, named after it and adapting to it. Only the members that are
 * called. */
package org.eclipse.launchbar.core;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.PlatformObject;

public class ProjectLaunchDescriptor extends PlatformObject implements ILaunchDescriptor {
	private final ILaunchDescriptorType type;
	private final IProject project;

	public ProjectLaunchDescriptor(ILaunchDescriptorType type, IProject project) {
		this.type = type;
		this.project = project;
	}

	@Override
	public <T> T getAdapter(Class<T> adapter) {
		if (adapter.isInstance(project)) {
			return adapter.cast(project);
		}
		return super.getAdapter(adapter);
	}

	@Override
	public String getName() {
		return project.getName();
	}

	public ILaunchDescriptorType getType() {
		return type;
	}
}
