package com.velrator.cdt.build.core.projectgenerator.targetxmi;

import com.velrator.cdt.build.core.projectgenerator.IPGFile;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.annotation.NonNull;

import projgen.DocFile;

/**
 * {@link IPGFile} to go along with a {@link DocFile}, used to handle doc files; copied binarily.
 */
public class XmiPGDocFile implements IPGFile {

	private DocFile fXmiFile;
	private @NonNull IPath fDestPath;

	public XmiPGDocFile(DocFile xmiFile, @NonNull IPath destPath) {
		fXmiFile = xmiFile;
		fDestPath = destPath;
	}

	@Override
	public IPath getDestPath() {
		return fDestPath;
	}

	@Override
	public String getLoaderString() {
		// The loader string is built on each call from the XMI file's current path.
		return "support-file:" + fXmiFile.getFilepath(); //$NON-NLS-1$
	}

	@Override
	public boolean isBinaryCopy() {
		// Doc files are copied byte for byte instead of being processed as text.
		return true;
	}
}
