/*
 * Thin wrapper over a ZipFile that gives access to entries by IPath. Entry lookups use the path's
 * string form, so names must match the archive's entry names exactly. Missing entries raise
 * IOException instead of returning null.
 */
package com.velrator.cdt.ddsc.internal.configurator.model.utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.eclipse.core.runtime.IPath;

public class InterlockBundleReader implements AutoCloseable
{
	private final ZipFile fZipFile;

	public InterlockBundleReader( IPath file )
		throws IOException
	{
		fZipFile = new ZipFile( file.toFile() );
	}

	public InputStream getEntryStream( IPath path )
		throws IOException
	{
		// Uses the IPath string form, which joins segments with '/', as in zip entry names.
		ZipEntry entry = fZipFile.getEntry( path.toString() );
		if ( entry == null )
		{
			throw new IOException( "Entry not found: " + path.toString() ); //$NON-NLS-1$
		}

		return fZipFile.getInputStream( entry );

	}

	public long getTime( IPath path )
		throws IOException
	{
		ZipEntry entry = fZipFile.getEntry( path.toString() );
		if ( entry == null )
		{
			throw new IOException( "Entry not found: " + path.toString() ); //$NON-NLS-1$
		}

		// Milliseconds since the epoch, or -1 when the entry stores no time.
		return entry.getTime();

	}

	public List<String> getEntryNames()
	{
		// Builds a new list on every call, in archive order.
		return Collections.list( fZipFile.entries() ).stream().map( ZipEntry::getName ).collect( Collectors.toList() );
	}

	@Override
	public void close()
		throws IOException
	{
		fZipFile.close();
	}
}
