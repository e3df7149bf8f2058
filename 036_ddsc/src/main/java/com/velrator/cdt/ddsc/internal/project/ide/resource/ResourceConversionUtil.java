package com.velrator.cdt.ddsc.internal.project.ide.resource;

import com.velrator.cdt.ddsc.internal.project.resource.IDDSCResource;
import com.velrator.cdt.ddsc.internal.project.resource.impl.AbstractDDSCResourceBase;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;

/**
 * Resource conversion utility class
 *
 */
public class ResourceConversionUtil 
{
	/**
	 * Private constructor
	 */
	private ResourceConversionUtil() {
	}
	
	/**
	 * Convert an IResource to an IDDSCResource 
	 * 
	 * @param resource IResource resource to convert
	 * @return IDDSCResource converted from an IResource
	 */
	public static IDDSCResource convertResourceToDDSCResource( final IResource resource ) {
		AbstractDDSCResourceBase ddscResource = null;
		
		// A null input gives a null result, which lets findMember pass misses straight through.
		if ( resource == null ) {
			return (IDDSCResource) ddscResource;
		}
		
		final int resourceType = resource.getType();
		switch ( resourceType ) {
		case IResource.FILE: {
			ddscResource = new E2DDSCFile( (IFile) resource  );
			break;
		}
		
		case IResource.FOLDER: {
			ddscResource = new E2DDSCFolder( (IFolder) resource  );
			break;
		}
		
		case IResource.PROJECT: {
			ddscResource = new E2DDSCProject( (IProject) resource  );
			break;
		}
		
		// The workspace root has no dedicated wrapper, so it becomes a plain container tagged
		// ROOT.
		case IResource.ROOT: {
			ddscResource = new E2DDSCContainer( (IContainer) resource, IResource.ROOT );
			break;
		}
		
		// With assertions off, an unknown type falls through and the method returns null.
		default:
			assert( false );
			break;
		}
		
		return (IDDSCResource) ddscResource;
	}
	
	/**
	 * Convert an IResource[] to an IDDSCResource[]
	 * 
	 * @param resources IResource[]
	 * @return IDDSCResource[] converted from an IResource[]
	 */
	public static IDDSCResource[] convertResourcesToDDSCResources( final IResource[] resources ) {
		final List<IDDSCResource> ddscResources = new ArrayList<IDDSCResource>();
		// Null entries in the array become null elements in the result, and a null array throws a
		// NullPointerException.
		if ( resources.length > 0 ) {
			for ( final IResource resource : resources ) {
				ddscResources.add( convertResourceToDDSCResource( resource ) );
			}
		}
		return ddscResources.toArray( new IDDSCResource[ddscResources.size()] );
	}
	
	/**
	 * Convert an Object[] to an IDDSCResource[], skipping elements that are not IResources
	 * 
	 * @param resources Object[]
	 * @return IDDSCResource[] converted from an Object[]
	 */
	public static IDDSCResource[] convertResourcesToDDSCResources( final Object[] resources ) {
		final List<IDDSCResource> ddscResources = new ArrayList<IDDSCResource>();
		if ( resources.length > 0 ) {
			for ( final Object resource : resources ) {
				// Elements that are not resources, including nulls, are dropped, so the result can
				// be shorter than the input.
				if ( resource instanceof IResource ) {
					ddscResources.add( convertResourceToDDSCResource( (IResource) resource ) );
				}
			}
		}
		return ddscResources.toArray( new IDDSCResource[ddscResources.size()] );
	}
 
}
