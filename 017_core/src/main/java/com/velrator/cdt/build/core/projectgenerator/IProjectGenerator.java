package com.velrator.cdt.build.core.projectgenerator;

import java.net.URI;

import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.tools.templates.core.IGenerator;
import org.eclipse.ui.IWorkingSet;

/**
 * The setters default to no-ops, so an implementation that ignores a setting simply discards it.
 */
public interface IProjectGenerator extends IGenerator {

	/**
	 * Set the project name. This should be called prior to
	 * {@link #generate(java.util.Map, org.eclipse.core.runtime.IProgressMonitor)}
	 * 
	 * @param projectName
	 */
	public default void setProjectName(@Nullable String projectName) {
	}

	/**
	 * Set the location URI. This should be called prior to
	 * {@link #generate(java.util.Map, org.eclipse.core.runtime.IProgressMonitor)}
	 * 
	 * @param locationURI
	 */
	public default void setLocationURI(@Nullable URI locationURI) {
	}

	/**
	 * Set the referenced projects. This should be called prior to
	 * {@link #generate(java.util.Map, org.eclipse.core.runtime.IProgressMonitor)}
	 * 
	 * @param referencedProjects
	 */
	default void setReferencedProjects(IProject @Nullable [] referencedProjects) {
	}

	/**
	 * Set the working sets. This should be called prior to
	 * {@link #generate(java.util.Map, org.eclipse.core.runtime.IProgressMonitor)}
	 * 
	 * @param selectedWorkingSets
	 */
	public default void setWorkingSets(IWorkingSet @Nullable [] selectedWorkingSets) {

	}

}
