package com.velrator.cdt.ddsc.internal.trustzone.interlock;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.eclipse.core.runtime.IPath;

/**
 * Miscellaneous operations to read data from an interlock bundle file. 
 */
public class InterlockBundleReader implements AutoCloseable {
	
	/** <code>ZipFile</code> object for the underlying zip file. */
	private final ZipFile fZipFile;
	
	/**
	 * Constructs an <code>InterlockBundleReader</code> for a bundle file.
	 * @param file File path for a bundle file.
	 * @throws IOException If things go wrong
	 */
	public InterlockBundleReader(IPath file) throws IOException {
		fZipFile = new ZipFile(file.toFile());
	}
	

	/**
	 * Gets an <code>InputStream</code> to read an entry from the zip file. 
	 * @param path Entry path
	 * @throws IOException If things go wrong
	 */
	public InputStream getEntryStream(IPath path) throws IOException {		
		// Zip entry names are matched exactly, so the path string must use the same separators and
		// case as the names stored in the bundle.
		ZipEntry entry = fZipFile.getEntry(path.toString());
		if(entry == null) {
			throw new IOException("Entry not found: " + path.toString()); //$NON-NLS-1$
		}
		
		// The stream reads from the shared ZipFile, so it stops working once close() is called.
		return fZipFile.getInputStream(entry);
	}
	
	/**
	 * Gets the time stamp for the specified entry.
	 * @param path the entry path, relative to the root of this bundle.
	 * @throws IOException If things go wrong
	 */
	public long getTime(IPath path) throws IOException {
		ZipEntry entry = fZipFile.getEntry(path.toString());
		if(entry == null) {
			throw new IOException("Entry not found: " + path.toString()); //$NON-NLS-1$
		}
		
		// The result is -1 when the entry holds no modification time.
		return entry.getTime();
	}

	/**
	 * Gets the names of all the entries of this bundle. 
	 */
	public List<String> getEntryNames() {
		// This is a snapshot taken when called. Directory entries are included, and names keep
		// their trailing "/".
		return Collections.list(fZipFile.entries()).stream().map(ZipEntry::getName).collect(Collectors.toList());
	}
	
	
	@Override
	public void close() throws IOException {
		fZipFile.close();
	}
}
