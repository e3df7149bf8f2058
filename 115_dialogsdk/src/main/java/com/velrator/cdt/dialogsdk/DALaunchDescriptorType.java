/*
 * Offers launch bar descriptors only for projects that carry the DA CMake nature and returns null
 * for any other object. It also declares that its descriptors work with launch targets.
 */
package com.velrator.cdt.dialogsdk;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.launchbar.core.ILaunchDescriptor;
import org.eclipse.launchbar.core.ILaunchDescriptorType;
import org.eclipse.launchbar.core.ProjectLaunchDescriptor;

/**
 * Tells launchbar how to decide whether to offer launch mode and configuration options
 */
public class DALaunchDescriptorType implements ILaunchDescriptorType {

	public ILaunchDescriptor getDescriptor(Object launchObject) throws CoreException {

		if (launchObject instanceof IProject) {
			IProject project = (IProject) launchObject;
			// The nature id equals DACMakeNature.ID; a CoreException from hasNature passes to the
			// caller.
			if (project.hasNature("com.velrator.cdt.dialogsdk.daCmakeNature")) {
				return new ProjectLaunchDescriptor(this, project);
			}
		}
		return null;
	}

	public boolean supportsTargets() throws CoreException {
		return true;
	}
}
