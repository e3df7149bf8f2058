package com.velrator.cdt.memorymap.internal;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

/**
 * Lists and reads the files of one bundle.
 */
public class BundleFileReader {

	private final String bundleId;

	public BundleFileReader(String bundleId) {
		this.bundleId = bundleId;
	}

	private Bundle getBundle() {
		return Platform.getBundle(bundleId);
	}

	/**
	 * The bundle paths of the files directly in the directory whose names match the regular
	 * expression; empty when the bundle or directory is missing.
	 */
	public IPath[] getFileNamesInPath(String directory, String fileNamePattern) {
		List<IPath> paths = new ArrayList<>();
		Bundle bundle = getBundle();
		Enumeration<String> entries = bundle == null ? null : bundle.getEntryPaths(directory);
		while (entries != null && entries.hasMoreElements()) {
			IPath path = new Path(entries.nextElement());
			if (!path.hasTrailingSeparator() && path.lastSegment().matches(fileNamePattern)) {
				paths.add(path);
			}
		}
		return paths.toArray(new IPath[0]);
	}

	/**
	 * The bundle file at the path as a local file (extracted when the bundle is a jar); null when
	 * it cannot be had.
	 */
	public File getFile(IPath path) {
		Bundle bundle = getBundle();
		URL url = bundle == null ? null : bundle.getEntry(path.toString());
		if (url == null) {
			return null;
		}
		try {
			return new File(FileLocator.toFileURL(url).getPath());
		} catch (IOException e) {
			Activator.logException(e);
			return null;
		}
	}
}
