/*
 * Hands the library project generator its three helpers: the shared FreeMarker model provider, the
 * shared build settings calculator and the library file calculator, which contributes no files.
 * Each getter builds a new instance and ignores the model argument.
 */
package com.velrator.cdt.managedbuild.gcc.rl78.projectgenerator;

import com.velrator.cdt.build.core.projectgenerator.IFreemarkerModelProvider;
import com.velrator.cdt.build.core.projectgenerator.IProjectGenerationFileCalculator;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModelAdapterFactory;
import com.velrator.cdt.managedbuild.core.projectgenerator.IProjectGenerationBuildSettingsCalculator;

import org.eclipse.jdt.annotation.NonNull;

public class RL78LibraryPGModelAdapterFactory implements
		IManagedBuildProjectGenerationModelAdapterFactory<RL78ProjectGenerationModel> {

	@Override
	public IFreemarkerModelProvider<RL78ProjectGenerationModel> getFreemarkerModelProvider(
			RL78ProjectGenerationModel model) {
		return new RL78FreemarkerModelProvider();
	}

	@Override
	public IProjectGenerationBuildSettingsCalculator<RL78ProjectGenerationModel> getBuildSettingsCalculator(
			@NonNull RL78ProjectGenerationModel model) {
		// This is the same calculator that application projects use, so library projects get the
		// same CPU, warning and library options.
		return new RL78PGBuildSettingsCalculator();
	}

	@Override
	public IProjectGenerationFileCalculator<RL78ProjectGenerationModel> getFileCalculator(
			@NonNull RL78ProjectGenerationModel model) {
		// This is the one helper that differs from RL78PGModelAdapterFactory; it yields no device
		// files.
		return new RL78LibraryPGFileCalculator();
	}

}
