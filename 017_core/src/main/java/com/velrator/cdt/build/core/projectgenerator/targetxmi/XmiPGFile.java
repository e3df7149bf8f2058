package com.velrator.cdt.build.core.projectgenerator.targetxmi;

import com.velrator.cdt.build.core.projectgenerator.IPGFile;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.annotation.NonNull;

import projgen.File;

/**
 * {@link IPGFile} to go along with a {@link File}, used to handle target XMI file files.
 */
public class XmiPGFile implements IPGFile {

	private File fXmiFile;
	private @NonNull IPath fDestPath;

	public XmiPGFile(File xmiFile, @NonNull IPath destPath) {
		fXmiFile = xmiFile;
		fDestPath = destPath;
	}

	@Override
	public IPath getDestPath() {
		return fDestPath;
	}

	@Override
	public String getLoaderString() {
		// Loaded from the support-file location named by the XMI file path, just like the doc
		// files.
		return "support-file:" + fXmiFile.getFilepath(); //$NON-NLS-1$
	}

	public String getDescription() {
		return fXmiFile.getDesc();
	}

}
