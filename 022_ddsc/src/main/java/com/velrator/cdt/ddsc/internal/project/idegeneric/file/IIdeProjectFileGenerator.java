package com.velrator.cdt.ddsc.internal.project.idegeneric.file;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * An instance of {@link IIdeProjectFileGenerator} can be used on <b>one project</b> to generate several files
 * corresponding to this project for a given IDE.
 *
 */
public interface IIdeProjectFileGenerator {

	/**
	 * OPTIONAL: Other stream (e.g. man, content of pom.xml, ...) that should be included in the generator
	 *
	 * @param monitor a progress monitor for aborting eventually
	 * @return the stream related to the generated file
	 * @throws CoreException
	 */
	default InputStream getInputStream(IProgressMonitor monitor) throws CoreException {
		// Null means there is no stream, and then generateFiles or updateGeneratedFilesContent
		// must produce the output.
		return null;
	}

	/**
	 * Path of the output file(s), relative to the root location where files are
	 * generated. The returned path shall not be absolute.
	 *
	 * Examples:
	 *
	 * <pre>
	 * file.java -> file.java
	 * WebContent/index.jsp -> WebContent/index.jsp
	 * .project -> .project
	 * </pre>
	 *
	 * @return the projects location relative path
	 */
	IPath getRelativePath();

	/**
	 * Must return <b>false</b> if the file shouldn't be generated
	 *
	 * @return <b>true</b> by default
	 */
	default boolean enabled() {
		return true;
	}

	/**
	 *
	 * @return <b>true</b> if several output files are generated
	 */
 	default boolean isMultipleFileGenerator() {
 		return false;
 	}

 	/**
 	 * @return <b>true</b> if generation happens through {@link #updateGeneratedFilesContent(IProgressMonitor)}
 	 * rather than through {@link #generateFiles(IProgressMonitor)}.
 	 */
 	default boolean isRegenerationEnabled() {
 		return false;
 	}

	/**
	 * OPTIONAL: ONLY MANDATORY IF getInputStream(IProgressMonitor monitor) DOESN'T
	 * RETURN A {@link InputStream}
	 * The implementation might be empty (do nothing), when not needed
	 *
	 * @param monitor a progress monitor for aborting eventually
	 * @throws CoreException
	 */
	default void generateFiles(IProgressMonitor monitor) throws CoreException {
	}

	/**
	 * The implementation might be empty (do nothing), when not needed
	 *
	 * @param monitor a progress monitor for aborting eventually
	 * @throws IOException, CoreException
	 */
	default void updateGeneratedFilesContent(IProgressMonitor monitor) throws IOException, CoreException {
	}

}
