package com.velrator.cdt.ddsc.devicefamilycontext;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.runtime.CoreException;

/**
 * Marks a project of a device family (the nature its family context names); it adds no builder.
 */
public class DeviceFamilyNature implements IProjectNature {

	private IProject fProject;

	@Override
	public void configure() throws CoreException {
		// no builder to add
	}

	@Override
	public void deconfigure() throws CoreException {
		// no builder to remove
	}

	@Override
	public IProject getProject() {
		return fProject;
	}

	@Override
	public void setProject(IProject project) {
		fProject = project;
	}
}
