package com.velrator.cdt.dialogsdk.internal.build;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.runtime.CoreException;

/**
 * Marks an application project imported from a Dialog SDK (the nature the SDK import adds); it adds
 * no builder.
 */
public class DialogSDKNature implements IProjectNature {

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
