/*
 * Computes the build settings for one build configuration mapping of a model, and optionally the
 * builder options for the model's device.
 */
package com.velrator.cdt.managedbuild.core.projectgenerator;

import com.velrator.cdt.build.core.projectgenerator.IProjectGenerationModel;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jdt.annotation.NonNull;

public interface IProjectGenerationBuildSettingsCalculator<T extends IProjectGenerationModel>
{
	public IPGBuildSetting<?> @NonNull [] getBuildSettingsForConfig(@NonNull T model, @NonNull IBuildConfigurationMapping mapping);
	
	/**
	 * Defaults to a new, empty, mutable map, so callers may add entries to the result.
	 */
	public default @NonNull Map<@NonNull String, @NonNull String> getBuilderOptionsForDevice(@NonNull T pgModel)
	{
		return new HashMap<>();
	}
}
