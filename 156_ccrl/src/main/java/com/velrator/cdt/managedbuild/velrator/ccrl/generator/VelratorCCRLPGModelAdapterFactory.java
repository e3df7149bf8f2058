package com.velrator.cdt.managedbuild.velrator.ccrl.generator;

import com.velrator.cdt.build.core.projectgenerator.IFreemarkerModelProvider;
import com.velrator.cdt.build.core.projectgenerator.IProjectGenerationFileCalculator;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModelAdapterFactory;
import com.velrator.cdt.managedbuild.core.projectgenerator.IProjectGenerationBuildSettingsCalculator;
import com.velrator.cdt.managedbuild.core.projectgenerator.codeassist.ICodeAssistToolAttributeProvider;

import org.eclipse.jdt.annotation.NonNull;

/**
 * The factory to create the freemarker model provider, build settings calculator,
 * file calculator and code assist tool attribute provider.
 *
 */
public class VelratorCCRLPGModelAdapterFactory
		implements
		IManagedBuildProjectGenerationModelAdapterFactory<VelratorCCRLProjectGenerationModel> {

	/**
	 * Each call returns a new, stateless provider, and the model argument is not used.
	 */
	@Override
	public IFreemarkerModelProvider<VelratorCCRLProjectGenerationModel> getFreemarkerModelProvider(
			VelratorCCRLProjectGenerationModel pgModel) {
		return new VelratorCCRLFreemarkerModelProvider();
	}

	/**
	 * Creates a new instance of {@code VelratorCCRLPGBuildSettingsCalculator}.
	 *
	 * @return The build settings calculator for the CC-RL tool chain.
	 */
	@Override
	public IProjectGenerationBuildSettingsCalculator<VelratorCCRLProjectGenerationModel> getBuildSettingsCalculator(
			@NonNull VelratorCCRLProjectGenerationModel pgModel) {
		return new VelratorCCRLPGBuildSettingsCalculator();
	}

	/**
	 * Creates a new instance of {@code VelratorCCRLPGFileCalculator}.
	 *
	 * @return The file calculator for the CC-RL tool chain.
	 */
	@Override
	public IProjectGenerationFileCalculator<VelratorCCRLProjectGenerationModel> getFileCalculator(
			@NonNull VelratorCCRLProjectGenerationModel fPgModel) {
		return new VelratorCCRLPGFileCalculator();
	}

	/**
	 * Creates a new instance of {@code VelratorCCRLCodeAssistToolAttributeProvider}.
	 *
	 * @return The instance of the VelratorCCRLCodeAssistToolAttributeProvider class
	 */
	@Override
	public ICodeAssistToolAttributeProvider<VelratorCCRLProjectGenerationModel> getCodeAssistToolAttributeProvider(
			@NonNull VelratorCCRLProjectGenerationModel fPgModel) {
		return new VelratorCCRLCodeAssistToolAttributeProvider();
	}
}
