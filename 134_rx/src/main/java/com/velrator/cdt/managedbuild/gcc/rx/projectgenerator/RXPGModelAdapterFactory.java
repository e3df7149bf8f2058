/*
 * Supplies the RX-specific helpers that managed-build project generation needs for an
 * RXProjectGenerationModel: the Freemarker model provider, the build settings calculator, the file
 * calculator and the code-assist tool attribute provider. Each getter builds a fresh instance on
 * every call and does not read the model it is given, so no state is shared between calls or
 * callers.
 */
package com.velrator.cdt.managedbuild.gcc.rx.projectgenerator;

import com.velrator.cdt.build.core.projectgenerator.IFreemarkerModelProvider;
import com.velrator.cdt.build.core.projectgenerator.IProjectGenerationFileCalculator;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModelAdapterFactory;
import com.velrator.cdt.managedbuild.core.projectgenerator.IProjectGenerationBuildSettingsCalculator;
import com.velrator.cdt.managedbuild.core.projectgenerator.codeassist.ICodeAssistToolAttributeProvider;
import com.velrator.cdt.managedbuild.gcc.rx.cg.RXCodeAssistToolProvider;

import org.eclipse.jdt.annotation.NonNull;

public class RXPGModelAdapterFactory
		implements IManagedBuildProjectGenerationModelAdapterFactory<RXProjectGenerationModel> {

	public RXPGModelAdapterFactory() {
	}

	@Override
	public IFreemarkerModelProvider<RXProjectGenerationModel> getFreemarkerModelProvider(
			RXProjectGenerationModel model) {
		return new RXFreemarkerModelProvider();
	}

	@Override
	public IProjectGenerationBuildSettingsCalculator<RXProjectGenerationModel> getBuildSettingsCalculator(
			@NonNull RXProjectGenerationModel model) {
		return new RXPGBuildSettingsCalculator();
	}

	@Override
	public IProjectGenerationFileCalculator<RXProjectGenerationModel> getFileCalculator(
			@NonNull RXProjectGenerationModel model) {
		// The file calculator returned here decides the linker-script handling for projects that
		// use the SMC tool.
		return new RXPGFileCalculator();
	}

	@Override
	public ICodeAssistToolAttributeProvider<RXProjectGenerationModel> getCodeAssistToolAttributeProvider(
			@NonNull RXProjectGenerationModel model) {
		return new RXCodeAssistToolProvider();
	}

	

}
