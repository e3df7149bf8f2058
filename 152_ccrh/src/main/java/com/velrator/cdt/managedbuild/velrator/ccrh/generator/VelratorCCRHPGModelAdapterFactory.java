/*
 * Links the CCRH generation model to its four helpers: template model provider, build settings
 * calculator, file calculator and code-assist attribute provider. Each getter returns a new
 * instance and ignores its model argument; the helpers read the model only when their own methods
 * receive it.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.generator;

import com.velrator.cdt.build.core.projectgenerator.IFreemarkerModelProvider;
import com.velrator.cdt.build.core.projectgenerator.IProjectGenerationFileCalculator;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModelAdapterFactory;
import com.velrator.cdt.managedbuild.core.projectgenerator.IProjectGenerationBuildSettingsCalculator;
import com.velrator.cdt.managedbuild.core.projectgenerator.codeassist.ICodeAssistToolAttributeProvider;

import org.eclipse.jdt.annotation.NonNull;

/**
 * An adapter factory for the {@link VelratorCCRHProjectGenerationModel}
 *
 */
public class VelratorCCRHPGModelAdapterFactory implements IManagedBuildProjectGenerationModelAdapterFactory<VelratorCCRHProjectGenerationModel> {

	@Override
	public IFreemarkerModelProvider<VelratorCCRHProjectGenerationModel> getFreemarkerModelProvider(
			VelratorCCRHProjectGenerationModel model) {
		// The model argument is unused; the provider gets the model later through populateModel.
		return new VelratorCCRHFreemarkerModelProvider();
	}

	@Override
	public IProjectGenerationBuildSettingsCalculator<VelratorCCRHProjectGenerationModel> getBuildSettingsCalculator(
			@NonNull VelratorCCRHProjectGenerationModel model) {
		// Device and existing-project data come from the model given to getBuildSettingsForConfig,
		// not from this argument.
		return new VelratorCCRHPGBuildSettingsCalculator();
	}

	@Override
	public IProjectGenerationFileCalculator<VelratorCCRHProjectGenerationModel> getFileCalculator(
			@NonNull VelratorCCRHProjectGenerationModel model) {
		// A new calculator per request, so no instance is shared between callers.
		return new VelratorCCRHPGFileCalculator();
	}

	@Override
	public ICodeAssistToolAttributeProvider<VelratorCCRHProjectGenerationModel> getCodeAssistToolAttributeProvider(
			@NonNull VelratorCCRHProjectGenerationModel model) {
		return new VelratorCCRHCodeAssistToolAttributeProvider();
	}
}
