package com.velrator.cdt.managedbuild.gcc.rl78.projectgenerator;

import com.velrator.cdt.build.core.projectgenerator.IFreemarkerModelProvider;
import com.velrator.cdt.build.core.projectgenerator.IProjectGenerationFileCalculator;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModelAdapterFactory;
import com.velrator.cdt.managedbuild.core.projectgenerator.IProjectGenerationBuildSettingsCalculator;

import org.eclipse.jdt.annotation.NonNull;

/**
 * Hands the application project generator its helpers: the shared FreeMarker model provider and
 * build settings calculator, plus RL78PGFileCalculator. Each getter builds a new instance and
 * ignores the model argument.
 */
public class RL78PGModelAdapterFactory implements
		IManagedBuildProjectGenerationModelAdapterFactory<RL78ProjectGenerationModel> {

	@Override
	public IFreemarkerModelProvider<RL78ProjectGenerationModel> getFreemarkerModelProvider(
			RL78ProjectGenerationModel model) {
		return new RL78FreemarkerModelProvider();
	}

	@Override
	public IProjectGenerationBuildSettingsCalculator<RL78ProjectGenerationModel> getBuildSettingsCalculator(
			@NonNull RL78ProjectGenerationModel model) {
		return new RL78PGBuildSettingsCalculator();
	}

	@Override
	public IProjectGenerationFileCalculator<RL78ProjectGenerationModel> getFileCalculator(
			@NonNull RL78ProjectGenerationModel model) {
		// Unlike the library factory, this calculator returns the device's files for the project
		// type, or none when there is no XMI device.
		return new RL78PGFileCalculator();
	}

}
