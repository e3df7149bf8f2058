/*
 * Specialises the container wrapper for workspace projects: the type is fixed to IResource.PROJECT
 * with no parent, and getResource narrows the stored container to IProject.
 */
package com.velrator.cdt.ddsc.internal.project.ide.resource;

import com.velrator.cdt.ddsc.internal.project.resource.IDDSCProjectContainer;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;

/**
 * E2Studio implementation of a DDSC Project
 *
 */
public class E2DDSCProject extends E2DDSCContainer implements IDDSCProjectContainer 
{	
	public E2DDSCProject( final IProject resource ) {
		super( resource, IResource.PROJECT );
	}
	
	@Override
	public IProject getResource() {
		return (IProject) super.getResource();
	}
}
