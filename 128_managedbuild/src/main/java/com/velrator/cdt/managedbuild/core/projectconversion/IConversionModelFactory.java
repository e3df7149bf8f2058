package com.velrator.cdt.managedbuild.core.projectconversion;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

/**
 * An interface for classes that create conversion models from existing projects by inspecting the project
 *
 *
 * @param <M>
 *            the type of project conversion model
 * @param <D>
 *            the type of {@link IMBOptionsData} that will hold the user's current settings
 */
public interface IConversionModelFactory<M extends IManagedBuildProjectConverterModel<D>, D extends IMBOptionsData> {
	/**
	 * Determines whether a certain project is convertible by this factory and converter.
	 *
	 * @param project
	 *            the project to check
	 * @return true if the project is convertible
	 *
	 */
	boolean isApplicable(IProject project);

	/**
	 * Returns a model constructed with the provided project to each of the configurations in the project.
	 *
	 * @param project
	 *            the project to work with
	 * @return the converter model to be used in the {@link AbstractMBProjectConverter}.convert() method
	 *
	 */
	M createModel(IProject project) throws CoreException;
}
