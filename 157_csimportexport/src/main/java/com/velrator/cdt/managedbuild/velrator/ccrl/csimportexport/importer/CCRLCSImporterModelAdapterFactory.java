/*
 * Supplies the two calculators that the managed-build project generator uses for a CCRL project
 * built from an imported CS+ project. Build settings come from the standard CCRL calculator, and
 * files come from the import-specific calculator.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.csimportexport.importer;

import com.velrator.cdt.build.core.projectgenerator.IProjectGenerationFileCalculator;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModelAdapterFactory;
import com.velrator.cdt.managedbuild.core.projectgenerator.IProjectGenerationBuildSettingsCalculator;
import com.velrator.cdt.managedbuild.velrator.ccrl.generator.VelratorCCRLPGBuildSettingsCalculator;
import com.velrator.cdt.managedbuild.velrator.ccrl.generator.VelratorCCRLProjectGenerationModel;

import org.eclipse.jdt.annotation.NonNull;

/**
 * Import CCRL project from CS+
 */
public class CCRLCSImporterModelAdapterFactory
		implements
		IManagedBuildProjectGenerationModelAdapterFactory<VelratorCCRLProjectGenerationModel> {

	@Override
	public @NonNull
	IProjectGenerationBuildSettingsCalculator<VelratorCCRLProjectGenerationModel> getBuildSettingsCalculator(
			VelratorCCRLProjectGenerationModel model) {
		// A new calculator is made on each call and the model argument is not used. The raw cast
		// lets the non-generic instance be returned as the typed interface.
		return (IProjectGenerationBuildSettingsCalculator) new VelratorCCRLPGBuildSettingsCalculator();

	}

	@Override
	public IProjectGenerationFileCalculator<VelratorCCRLProjectGenerationModel> getFileCalculator(
			@NonNull VelratorCCRLProjectGenerationModel model) {
		// Returns the import file calculator, which lists no generated files.
		return new VelratorCCRLCSImportFileCalculator();
	}
}
