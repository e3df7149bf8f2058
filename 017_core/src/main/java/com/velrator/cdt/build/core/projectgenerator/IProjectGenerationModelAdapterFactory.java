package com.velrator.cdt.build.core.projectgenerator;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

/**
 * Provide basic adapters for a project generation model
 * 
 * @param <T> the project generation model type
 */
public interface IProjectGenerationModelAdapterFactory<T extends IProjectGenerationModel> {
	/**
	 * Provides a model provider adapter option
	 * 
	 * @param pgModel
	 * @return {@link IFreemarkerModelProvider} or <code>null</code>
	 */
	public default @Nullable IFreemarkerModelProvider<T> getFreemarkerModelProvider(
		@NonNull T pgModel) {
		// Null means the generator adds no extra entries to the model.
		return null;
	}

	/**
	 * Provides a file calculator adapter option
	 * 
	 * @param pgModel
	 * @return {@link IProjectGenerationFileCalculator} or <code>null</code>
	 */
	public default @Nullable IProjectGenerationFileCalculator<T> getFileCalculator(
		@NonNull T pgModel) {
		// Null means that no template files are generated.
		return null;
	}

}
