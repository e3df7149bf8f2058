package com.velrator.cdt.ddsc.projectconnection.extensionpoint;

import com.velrator.cdt.ddsc.project.IDDSCProject;

import org.eclipse.core.resources.IProject;

/**
 * Every method has a default, so an implementation overrides only the overloads it needs. Each
 * unhandled overload falls through to the one with fewer arguments.
 */
public interface IProjectConnectionClient {

	/**
	 * Called when the content of the project has been updated.
	 * 
	 * @param project The project to which this API is called.
	 */
	default void projectContentUpdated(IProject project) {
		// Default do nothing
	}

	/**
	 * Called when the content of the project has been updated.
	 * 
	 * @param project The project to which this API is called.
	 * @param isGenerateConnectionFilesEnabled if enabled, need to generate parameter 
	 * 
	 */
	default void projectContentUpdated(IProject project, boolean isGenerateConnectionFilesEnabled) {
		// The flag is dropped when falling back to the single-argument form.
		projectContentUpdated(project);
	}
	
	/**
	 * Called when the content of the project has been updated.
	 * 
	 * @param project The project to which this API is called.
	 * @param isGenerateConnectionFilesEnabled if enabled, need to generate parameter 
	 * 
	 */
	default void projectContentUpdated(IDDSCProject project, boolean isGenerateConnectionFilesEnabled) {
		// If the adapter yields null, the IProject overloads receive null.
		projectContentUpdated(project.getAdapter(IProject.class), isGenerateConnectionFilesEnabled);
	}
}
