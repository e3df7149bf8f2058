/*
 * Specialises the container wrapper for workspace folders: the type is fixed to IResource.FOLDER
 * with no parent, and getResource narrows the stored container to IFolder.
 */
package com.velrator.cdt.ddsc.internal.project.ide.resource;

import com.velrator.cdt.ddsc.internal.project.resource.IDDSCFolder;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;

/**
 * E2Studio implementation of a DDSC Folder
 *
 */
public class E2DDSCFolder extends E2DDSCContainer implements IDDSCFolder 
{	
	public E2DDSCFolder( final IFolder resource ) {
		super( resource, IResource.FOLDER );
	}
	
	@Override
	public IFolder getResource() {
		return (IFolder) super.getResource();
	}
}
