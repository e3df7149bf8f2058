/*
 * Supplies the CCRX-specific collaborators that managed-build project generation asks for: the
 * Freemarker model provider, the build settings calculator, the file calculator and the code
 * assist tool attribute provider. Each getter builds a fresh instance on every call and none reads
 * the model argument. The factory itself holds no state, so its getters can be called in any order
 * and any number of times.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.generator;

import com.velrator.cdt.build.core.projectgenerator.IFreemarkerModelProvider;
import com.velrator.cdt.build.core.projectgenerator.IProjectGenerationFileCalculator;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModelAdapterFactory;
import com.velrator.cdt.managedbuild.core.projectgenerator.IProjectGenerationBuildSettingsCalculator;
import com.velrator.cdt.managedbuild.core.projectgenerator.codeassist.ICodeAssistToolAttributeProvider;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

/**
 * The Class CCRXPGModelAdapterFactory.
 */
public class CCRXPGModelAdapterFactory
		implements IManagedBuildProjectGenerationModelAdapterFactory<CCRXProjectGenerationModel> {

	/* (non-Javadoc)
	 * @see com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModelAdapterFactory#getFreemarkerModelProvider(com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModel)
	 */
	@Override
	public IFreemarkerModelProvider<CCRXProjectGenerationModel> getFreemarkerModelProvider(
			CCRXProjectGenerationModel model) {
		// A new provider per call, so callers never share one instance.
		return new CCRXFreemarkerModelProvider();
	}

	/* (non-Javadoc)
	 * @see com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModelAdapterFactory#getBuildSettingsCalculator(com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModel)
	 */
	@Override
	public IProjectGenerationBuildSettingsCalculator<CCRXProjectGenerationModel> getBuildSettingsCalculator(
			@NonNull CCRXProjectGenerationModel model) {
		return new CCRXPGBuildSettingsCalculator();
	}

	/* (non-Javadoc)
	 * @see com.velrator.cdt.build.core.projectgenerator.IProjectGenerationModelAdapterFactory#getFileCalculator(java.lang.Object)
	 */
	@Override
	public IProjectGenerationFileCalculator<CCRXProjectGenerationModel> getFileCalculator(
			@NonNull CCRXProjectGenerationModel model) {
		// The returned calculator carries no per-instance state, so creating a new one per call
		// costs only the allocation.
		return new CCRXPGFileCalculator();
	}

	/* (non-Javadoc)
	 * @see com.velrator.cdt.build.core.projectgenerator.IProjectGenerationModelAdapterFactory#getCodeAssistToolAttributeProvider(java.lang.Object)
	 */
	@Override
	public @Nullable ICodeAssistToolAttributeProvider<CCRXProjectGenerationModel> getCodeAssistToolAttributeProvider(
			@NonNull CCRXProjectGenerationModel model) {
		// Although declared nullable, this getter always returns a new provider.
		return new CCRXCodeAssistToolAttributeProvider();
	}
}
