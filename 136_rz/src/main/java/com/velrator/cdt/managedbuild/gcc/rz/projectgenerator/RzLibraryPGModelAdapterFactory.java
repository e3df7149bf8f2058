/*
 * Supplies the three collaborators the managed-build generator asks for with an RZ library model:
 * the FreeMarker model provider, the RZ build settings calculator, and the library file calculator
 * that yields nothing.
 */
package com.velrator.cdt.managedbuild.gcc.rz.projectgenerator;

import com.velrator.cdt.build.core.projectgenerator.IFreemarkerModelProvider;
import com.velrator.cdt.build.core.projectgenerator.IProjectGenerationFileCalculator;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModelAdapterFactory;
import com.velrator.cdt.managedbuild.core.projectgenerator.IProjectGenerationBuildSettingsCalculator;

import org.eclipse.jdt.annotation.NonNull;

/**
 * Each getter builds a new instance on every call, and none of them reads the model argument.
 */
public class RzLibraryPGModelAdapterFactory
		implements IManagedBuildProjectGenerationModelAdapterFactory<RzProjectGenerationModel> {

	@Override
	public IFreemarkerModelProvider<RzProjectGenerationModel> getFreemarkerModelProvider(
			RzProjectGenerationModel model) {
		return new RzFreemarkerModelProvider();
	}

	@Override
	public IProjectGenerationBuildSettingsCalculator<RzProjectGenerationModel> getBuildSettingsCalculator(
			@NonNull RzProjectGenerationModel model) {
		return new RzPGBuildSettingsCalculator();
	}

	@Override
	public IProjectGenerationFileCalculator<RzProjectGenerationModel> getFileCalculator(
			@NonNull RzProjectGenerationModel model) {
		return new RzLibraryPGFileCalculator();
	}

}
