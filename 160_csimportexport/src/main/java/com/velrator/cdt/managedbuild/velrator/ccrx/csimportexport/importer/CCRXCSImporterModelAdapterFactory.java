/*
 * Gives the CCRX project generators used by the CubeSuite importer their build-settings
 * calculator. The model argument is ignored, and each call returns a new
 * CCRXPGBuildSettingsCalculator.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.csimportexport.importer;

import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModelAdapterFactory;
import com.velrator.cdt.managedbuild.core.projectgenerator.IProjectGenerationBuildSettingsCalculator;
import com.velrator.cdt.managedbuild.velrator.ccrx.generator.CCRXPGBuildSettingsCalculator;
import com.velrator.cdt.managedbuild.velrator.ccrx.generator.CCRXProjectGenerationModel;

import org.eclipse.jdt.annotation.NonNull;

public class CCRXCSImporterModelAdapterFactory implements IManagedBuildProjectGenerationModelAdapterFactory<CCRXProjectGenerationModel> {

    @Override
    public @NonNull IProjectGenerationBuildSettingsCalculator<CCRXProjectGenerationModel> getBuildSettingsCalculator(CCRXProjectGenerationModel model) {
        // A new calculator is made per call, so generators that each hold their own factory share
        // no calculator state.
        return new CCRXPGBuildSettingsCalculator();
    }
}
