/*
 * Hands the RL78 LLVM library generator its three helpers: the FreeMarker model provider, the
 * build settings calculator and the file calculator. Each call builds a new instance and does not
 * read the model passed in.
 */
package com.velrator.cdt.managedbuild.llvm.rl78.projectgenerator;

import com.velrator.cdt.build.core.projectgenerator.IFreemarkerModelProvider;
import com.velrator.cdt.build.core.projectgenerator.IProjectGenerationFileCalculator;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModelAdapterFactory;
import com.velrator.cdt.managedbuild.core.projectgenerator.IProjectGenerationBuildSettingsCalculator;

import org.eclipse.jdt.annotation.NonNull;

public class RL78LlvmLibraryPGModelAdapterFactory implements IManagedBuildProjectGenerationModelAdapterFactory<RL78LlvmProjectGenerationModel> {

	@Override
	public IFreemarkerModelProvider<RL78LlvmProjectGenerationModel> getFreemarkerModelProvider(
			RL78LlvmProjectGenerationModel model) {
		return new RL78LlvmFreemarkerModelProvider();
	}

	@Override
	public IProjectGenerationBuildSettingsCalculator<RL78LlvmProjectGenerationModel> getBuildSettingsCalculator(
			@NonNull RL78LlvmProjectGenerationModel model) {
		return new RL78LlvmPGBuildSettingsCalculator();
	}

	@Override
	public IProjectGenerationFileCalculator<RL78LlvmProjectGenerationModel> getFileCalculator(
			@NonNull RL78LlvmProjectGenerationModel model) {
		// Library projects get the calculator that returns no files and no generated source
		// directories.
		return new RL78LibraryPGFileCalculator();
	}

}
