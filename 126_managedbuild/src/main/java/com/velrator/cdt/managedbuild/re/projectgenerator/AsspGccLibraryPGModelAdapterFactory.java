/*
 * Supplies the three collaborators the managed-build generator asks for when building an ASSP GCC
 * library project: template model provider, build settings calculator and library file calculator.
 * Each call returns a fresh instance and does not read the model argument, so no state is shared
 * between calls.
 */
package com.velrator.cdt.managedbuild.re.projectgenerator;

import com.velrator.cdt.build.core.projectgenerator.IFreemarkerModelProvider;
import com.velrator.cdt.build.core.projectgenerator.IProjectGenerationFileCalculator;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModelAdapterFactory;
import com.velrator.cdt.managedbuild.core.projectgenerator.IProjectGenerationBuildSettingsCalculator;

import org.eclipse.jdt.annotation.NonNull;

public class AsspGccLibraryPGModelAdapterFactory implements IManagedBuildProjectGenerationModelAdapterFactory<AsspProjectGenerationModel> {

	@Override
	public IFreemarkerModelProvider<AsspProjectGenerationModel> getFreemarkerModelProvider(AsspProjectGenerationModel pgModel) {
		return new AsspFreemarkerModelProvider();
	}

	@Override
	public IProjectGenerationBuildSettingsCalculator<AsspProjectGenerationModel> getBuildSettingsCalculator(@NonNull AsspProjectGenerationModel pgModel) {
		return new AsspGccPGBuildSettingsCalculator();
	}

	@Override
	public IProjectGenerationFileCalculator<AsspProjectGenerationModel> getFileCalculator(@NonNull AsspProjectGenerationModel pgModel) {
		return new AsspLibraryPGFileCalculator();
	}

}
