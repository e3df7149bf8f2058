/*
 * Supplies the RZ-specific helpers for a project generation model: a Freemarker model provider,
 * the build settings calculator, the file calculator and the code assist tool provider. Each
 * getter creates a new instance on every call and does not read the model argument, so the
 * returned helpers keep no link to that model.
 */
package com.velrator.cdt.managedbuild.gcc.rz.projectgenerator;

import com.velrator.cdt.build.core.projectgenerator.IFreemarkerModelProvider;
import com.velrator.cdt.build.core.projectgenerator.IProjectGenerationFileCalculator;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModelAdapterFactory;
import com.velrator.cdt.managedbuild.core.projectgenerator.IProjectGenerationBuildSettingsCalculator;
import com.velrator.cdt.managedbuild.core.projectgenerator.codeassist.ICodeAssistToolAttributeProvider;
import com.velrator.cdt.managedbuild.gcc.rz.cg.RzCodeAssistToolProvider;

import org.eclipse.jdt.annotation.NonNull;

public class RzPGModelAdapterFactory
		implements IManagedBuildProjectGenerationModelAdapterFactory<RzProjectGenerationModel> {

	@Override
	public IFreemarkerModelProvider<RzProjectGenerationModel> getFreemarkerModelProvider(RzProjectGenerationModel model) {
		return new RzFreemarkerModelProvider();
	}

	@Override
	public IProjectGenerationBuildSettingsCalculator<RzProjectGenerationModel> getBuildSettingsCalculator(@NonNull RzProjectGenerationModel model) {
		return new RzPGBuildSettingsCalculator();
	}

	@Override
	public IProjectGenerationFileCalculator<RzProjectGenerationModel> getFileCalculator(@NonNull RzProjectGenerationModel model) {
		return new RzPGFileCalculator();
	}

	@Override
	public ICodeAssistToolAttributeProvider<RzProjectGenerationModel> getCodeAssistToolAttributeProvider(@NonNull RzProjectGenerationModel model) {
		return new RzCodeAssistToolProvider();
	}

}
