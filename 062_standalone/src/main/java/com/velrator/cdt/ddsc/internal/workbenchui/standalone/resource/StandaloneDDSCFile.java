/*
 * Represents one file in a standalone DDSC resource tree. It pairs a display path relative to the
 * root container with an optional physical File. Names, extensions and project paths come from the
 * display path, while getLocation resolves the physical file, so the two can differ. The base
 * class receives type 1, which the content provider's filter flags are tested against.
 */
package com.velrator.cdt.ddsc.internal.workbenchui.standalone.resource;

import com.velrator.cdt.ddsc.internal.project.resource.IDDSCFile;
import com.velrator.cdt.ddsc.internal.project.resource.IDDSCResource;
import com.velrator.cdt.ddsc.internal.project.resource.impl.AbstractDDSCResourceBase;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FilenameUtils;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public class StandaloneDDSCFile extends AbstractDDSCResourceBase implements IDDSCFile {

	private String displayName = null;
	private File fileResource = null;
	
	public StandaloneDDSCFile(File fileResource, String displayRelativePath, IDDSCResource parent)
	{
		super(1, parent);
		this.fileResource = fileResource;
		
		this.displayName = getNonNullString(displayRelativePath);

	}
	
	/**
	 * @return the underlying file
	 */
	@Override
	public File getFile() {
		return fileResource;
	}

	/**
	 * Return the display name (with path) 
	 * @return
	 */
	public String getDisplayName()
	{
		return displayName;
	}
	
	/**
	 * Return the file extension from a file (workspace or external)
	 * 
	 * @return file extension
	 */
	@Override
	public String getFileExtension() {

		if(displayName != null)
		{
			// Takes the text after the last dot of the final name, e.g. "src/main.c" gives "c".
			return FilenameUtils.getExtension(displayName);
		}
		
		return ""; //$NON-NLS-1$
	}
		
	/**
	 * Return the filename - remove display path elements...
	 * @return
	 */
	@Override
	public String getName() {
		String filename = null;
		if(displayName != null)
		{
			Path path = new Path(displayName);
			// Keeps only the last segment, e.g. "src/util/io.c" gives "io.c".
			filename = path.lastSegment();
		}
		return filename;
	}


	@Override
	public IPath getProjectRelativePath() {
		return new Path(displayName);
	}
	
	@Override
	public IPath getFullPath() {
		return new Path(displayName);
	}

	@Override
	public IPath getLocation() {
		
		if(fileResource != null)
		{
			try
			{
				// The canonical path resolves links and dot segments. If that filesystem query
				// throws, the absolute path, which needs no filesystem access, is returned
				// instead.
				return new Path(fileResource.getCanonicalPath());
			}
			catch(IOException e)
			{
				return new Path(fileResource.getAbsolutePath());
			}
		}
		
		return null;
	}
	
}
