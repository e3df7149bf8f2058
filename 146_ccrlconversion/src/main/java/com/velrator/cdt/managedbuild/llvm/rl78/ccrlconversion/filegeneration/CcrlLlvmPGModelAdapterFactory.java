/*
 * Supplies the helpers for an RL78 project generation model: the CCRL FreeMarker model provider
 * and the RL78 build-settings and file calculators. Each call builds a new instance and does not
 * read the model argument.
 */
package com.velrator.cdt.managedbuild.llvm.rl78.ccrlconversion.filegeneration;

import com.velrator.cdt.build.core.projectgenerator.IFreemarkerModelProvider;
import com.velrator.cdt.build.core.projectgenerator.IProjectGenerationFileCalculator;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModelAdapterFactory;
import com.velrator.cdt.managedbuild.core.projectgenerator.IProjectGenerationBuildSettingsCalculator;
import com.velrator.cdt.managedbuild.llvm.rl78.projectgenerator.RL78LlvmPGBuildSettingsCalculator;
import com.velrator.cdt.managedbuild.llvm.rl78.projectgenerator.RL78LlvmPGFileCalculator;
import com.velrator.cdt.managedbuild.llvm.rl78.projectgenerator.RL78LlvmProjectGenerationModel;

import org.eclipse.jdt.annotation.NonNull;

public class CcrlLlvmPGModelAdapterFactory implements IManagedBuildProjectGenerationModelAdapterFactory<RL78LlvmProjectGenerationModel>{
	
	@Override
	public IFreemarkerModelProvider<RL78LlvmProjectGenerationModel> getFreemarkerModelProvider(RL78LlvmProjectGenerationModel model) {	
		return new CcrlLlvmFreemarkerModelProvider();
	}

	@Override
	public IProjectGenerationBuildSettingsCalculator<RL78LlvmProjectGenerationModel> getBuildSettingsCalculator(@NonNull RL78LlvmProjectGenerationModel model) {
		// The raw-type casts return the RL78 calculators as the generic interface for this model
		// type.
		return (IProjectGenerationBuildSettingsCalculator) new RL78LlvmPGBuildSettingsCalculator();
	}

	@Override
	public IProjectGenerationFileCalculator<RL78LlvmProjectGenerationModel> getFileCalculator(@NonNull RL78LlvmProjectGenerationModel model) {
		return (IProjectGenerationFileCalculator) new RL78LlvmPGFileCalculator();
	}
	
	
}
