/*
 * Wraps a workspace container in the DDSC resource model and forwards name and path queries to it.
 * Listing and lookup ask the workspace for child resources, then pass each one to
 * ResourceConversionUtil, which builds a new file, folder, project or root wrapper to match its
 * type. Because of this, every call returns fresh wrapper objects. The resource type and the
 * optional parent are held by AbstractDDSCResourceBase. The typed findMember overload filters the
 * result of the untyped one by that type.
 */
package com.velrator.cdt.ddsc.internal.project.ide.resource;

import com.velrator.cdt.ddsc.internal.project.resource.IDDSCContainer;
import com.velrator.cdt.ddsc.internal.project.resource.IDDSCResource;
import com.velrator.cdt.ddsc.internal.project.resource.impl.AbstractDDSCResourceBase;
import com.velrator.cdt.ddsc.project.ide.BundleUtils;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;

/**
 * E2Studio implementation of a DDSC Container
 *
 */
public class E2DDSCContainer extends AbstractDDSCResourceBase implements IDDSCContainer 
{
	protected IContainer resource = null;
	
	public E2DDSCContainer(  final IContainer resource, final int resourceType ) {
		// No parent is recorded here; the folder and project subclasses build themselves through
		// this form.
		this( resource, resourceType, null );
	}
	public E2DDSCContainer(  final IContainer resource, final int resourceType, final IDDSCResource parent) {
		super( resourceType, parent );
		
		this.resource = resource;
	}
	
	public IContainer getResource() {
		return this.resource;
	}
	
	@Override
	public IPath getPath() {
		// This is the workspace-absolute path, the same value as getFullPath, not the
		// project-relative one.
		return this.resource.getFullPath();
	}
	
	@Override
	public String getDisplayName() {
		// The display name is the name of the wrapped container.
		return this.resource.getName();
	}
	
	@Override
	public IDDSCResource[] members() {
		IDDSCResource[] members;
		
		// Eclipse throws here when the container does not exist or its project is closed; in that
		// case the error is logged and callers get an empty array rather than an exception.
		try {
			members = ResourceConversionUtil.convertResourcesToDDSCResources( this.resource.members() );
		}
		catch ( final Exception e) {
			BundleUtils.logException(e);
			members = new IDDSCResource[0];
		}
		
		return members;
	}
	
	@Override
	public String getName() {
		return this.resource.getName();
	}

	@Override
	public IPath getProjectRelativePath() {
		return this.resource.getProjectRelativePath();
	}

	@Override
	public IPath getFullPath() {
		return this.resource.getFullPath();
	}

	@Override
	public IPath getLocation() {
		return this.resource.getLocation();
	}
	
	@Override
	public IDDSCResource findMember( final String memberName ) {
		IResource resourceFound;
		IDDSCResource ddscResourceFound;

		// The name is read as a path relative to this container, so "src/main.c" reaches into
		// subfolders. Eclipse returns null when nothing exists there.
		resourceFound = this.resource.findMember(memberName);
		if ( resourceFound != null ) {
			ddscResourceFound = ResourceConversionUtil.convertResourceToDDSCResource( resourceFound );
		}
		else {
			ddscResourceFound = null;
		}
		
		return ddscResourceFound;
	}
	
	@Override
	public IDDSCResource findMember( final String memberName, final int resourceType ) {
		IDDSCResource resourceFound;
		
		resourceFound = findMember( memberName );
		// The type is compared against IResource constants, so asking for IResource.FILE where
		// only a folder named "src" exists gives null.
		if ( (resourceFound != null) && (resourceFound.getType() == resourceType) ) {
			return resourceFound;
		}
		
		return null;
	}
}
