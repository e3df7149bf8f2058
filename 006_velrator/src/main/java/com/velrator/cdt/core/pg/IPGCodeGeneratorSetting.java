package com.velrator.cdt.core.pg;

import org.eclipse.core.resources.IProject;

/**
 * Hooks a code generator into project generation: deciding support, creating the associated files,
 * and running once the project exists.
 */
public interface IPGCodeGeneratorSetting {

	/**
	 * Support function to install DR script or not.
	 *
	 * @param architectureID
	 * @param softToolchain
	 *            soft toolchain role
	 * @param hardToolchain
	 *            hard toolchain role
	 * @return smart configurator need to install drscript file
	 */
	boolean isSupported(String architectureID, String softToolchain, String hardToolchain);

	/**
	 * Execute the drscript file.
	 *
	 * @param project
	 * @param architectureID
	 * @param toolchain
	 * @param device
	 */
	void generateAssociatedFiles(IProject project, String architectureID, String toolchain, String device);

	/**
	 * Execute the code generator after <code>IProject</code> was generated.
	 *
	 * @param project
	 */
	void postProjectGeneration(IProject project);
}
