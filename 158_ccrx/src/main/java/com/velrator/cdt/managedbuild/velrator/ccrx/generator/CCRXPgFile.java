/*
 * Describes one generated output file by name and loader string, placing it under the
 * generated-source directory variable. CCRXPGFileCalculator creates one to rename the RTOS cfg
 * template after the project.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.generator;

import com.velrator.cdt.build.core.projectgenerator.IPGFile;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.annotation.NonNull;

public class CCRXPgFile implements IPGFile {

	private @NonNull String fileName;
	private @NonNull String source;

	public CCRXPgFile(@NonNull String fileName, @NonNull String source) {
		this.fileName = fileName;
		this.source = source;
	}

	/**
	 * @return the name of the output file
	 */
	public String getFileName() {
		return fileName;
	}

	/**
	 * Gets the dest directory.
	 *
	 * @return the dest directory
	 */
	protected String getDestDirectory() {
		// The directory is a variable reference returned unresolved; it is protected so a subclass
		// can place files elsewhere.
		return "${velrator.projectgen.model:pgBase.genSource}"; //$NON-NLS-1$
	}

	/* (non-javadoc)
	 * @see com.velrator.cdt.build.core.projectgenerator.IPGFile#getDestPath()
	 */
	@Override
	public @NonNull IPath getDestPath() {
		// Joins the directory and the file name with a separator; for blinky.cfg the path ends in
		// genSource}/blinky.cfg.
		final IPath newPath = new Path(getDestDirectory()).addTrailingSeparator().append(this.fileName);
		Assert.isNotNull(newPath);
		return newPath;
	}

	/* (non-javadoc)
	 * @see com.velrator.cdt.build.core.projectgenerator.IPGFile#getLoaderString()
	 */
	@Override
	public String getLoaderString() {
		return source;
	}
}
