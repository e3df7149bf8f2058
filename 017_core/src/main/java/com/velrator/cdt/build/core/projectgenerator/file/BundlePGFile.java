package com.velrator.cdt.build.core.projectgenerator.file;

import com.velrator.cdt.build.core.projectgenerator.IPGFile;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.annotation.NonNull;

/**
 * {@link IPGFile} implementation for a file that is in the bundle.
 *
 */
public class BundlePGFile implements IPGFile {

	private @NonNull IPath fPathInBundle;
	private @NonNull IPath fDestPath;

	public BundlePGFile(@NonNull IPath pathInBundle, @NonNull IPath destPath) {
		fPathInBundle = pathInBundle;
		fDestPath = destPath;
	}

	@Override
	public IPath getDestPath() {
		return fDestPath;
	}

	@Override
	public String getLoaderString() {
		// Portable form keeps forward slashes whatever the host platform.
		return "bundle:" + fPathInBundle.toPortableString(); //$NON-NLS-1$
	}

	/**
	 * @return {@code fPathInBundle}, the path of the file in the bundle.
	 */
	public IPath getBundlePath() {
		return fPathInBundle;
	}

}
