package com.velrator.cdt.build.api.projectgen;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.annotation.NonNullByDefault;

/**
 * API to create generators for project types in headless mode.
 */
@NonNullByDefault
public interface IHeadlessProjectGeneratorFactory {

	/**
	 * A project type that is a single executable.
	 */
	String PROJECT_TYPE_EXECUTABLE = "executable"; //$NON-NLS-1$
	/**
	 * A project type that is a single reusable library.
	 */
	String PROJECT_TYPE_LIBRARY = "library"; //$NON-NLS-1$

	/**
	 * Creates a generator for a given project type.
	 *
	 * @param targetId The target id where the project ultimately to be run on
	 * @param projectType The project type, one of {@link #PROJECT_TYPE_EXECUTABLE} or {@link #PROJECT_TYPE_LIBRARY}
	 * @return The newly created generator
	 * @see #PROJECT_TYPE_EXECUTABLE
	 * @see #PROJECT_TYPE_LIBRARY
	 * @throws CoreException The project type or target was not found
	 */
	IHeadlessProjectGenerator createGenerator(String targetId, String projectType) throws CoreException;
}
