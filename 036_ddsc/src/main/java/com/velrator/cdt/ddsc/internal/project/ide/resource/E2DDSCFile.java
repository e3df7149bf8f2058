/*
 * Wraps a workspace file in the DDSC resource model, always typed IResource.FILE and created
 * without a parent. Name, path and extension queries go straight to the wrapped file.
 */
package com.velrator.cdt.ddsc.internal.project.ide.resource;

import com.velrator.cdt.ddsc.internal.project.resource.IDDSCFile;
import com.velrator.cdt.ddsc.internal.project.resource.impl.AbstractDDSCResourceBase;

import java.io.File;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;

/**
 * E2Studio implementation of a DDSC File
 *
 */
public class E2DDSCFile extends AbstractDDSCResourceBase implements IDDSCFile 
{
	protected IFile resource = null;
	
	public E2DDSCFile( final IFile resource ) {
		super( IResource.FILE );
		
		this.resource = resource;
	}
	
	public IFile getResource() {
		return this.resource;
	}
	
	/**
	 * This builds a File from the file's location on disk.
	 */
	@Override
	public File getFile() {
		// Throws if the file has no file-system location.
		return this.resource.getLocation().toFile();
	}
	
	@Override
	public String getDisplayName() {
		// Unlike the container wrapper, the display name is the full workspace path with forward
		// slashes, for example "/proj/src/main.c".
		return this.resource.getFullPath().toPortableString();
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
	public String getFileExtension() {
		// The extension is given without the dot, for example "c" for main.c.
		return this.resource.getFileExtension();
	}
}
