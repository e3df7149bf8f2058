package com.velrator.cdt.importexport.commonproject.cubesuiteexporter;

import org.eclipse.core.resources.IProject;

/**
 * Implementations write a common project file for an existing project into a given folder and
 * report whether it was produced.
 */
public interface ICubeSuiteProjectExporter {
	/**
	 * generate common file on export
	 * 
	 * @param project
	 *            project, go to export
	 * @param path
	 *            path to the folder, where file will store
	 * @return true - if file has been generated, false - if it has not been
	 *         generated
	 */
	public boolean generateFile(IProject project, String path);
}
