/*
 * Supplies the collaborators for ASSP library project generation. Each call creates a new
 * Freemarker model provider, IAR build-settings calculator or library file calculator. The model
 * argument is not read by any method. Only the calculators differ from
 * AsspGccPGModelAdapterFactory.
 */
package com.velrator.cdt.managedbuild.re.projectgenerator;

import com.velrator.cdt.build.core.projectgenerator.IFreemarkerModelProvider;
import com.velrator.cdt.build.core.projectgenerator.IProjectGenerationFileCalculator;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModelAdapterFactory;
import com.velrator.cdt.managedbuild.core.projectgenerator.IProjectGenerationBuildSettingsCalculator;

import org.eclipse.jdt.annotation.NonNull;

public class AsspIarLibraryPGModelAdapterFactory implements IManagedBuildProjectGenerationModelAdapterFactory<AsspProjectGenerationModel> {

    @Override
    public IFreemarkerModelProvider<AsspProjectGenerationModel> getFreemarkerModelProvider(AsspProjectGenerationModel model) {
        return new AsspFreemarkerModelProvider();
    }

    @Override
    public IProjectGenerationBuildSettingsCalculator<AsspProjectGenerationModel> getBuildSettingsCalculator(
            @NonNull AsspProjectGenerationModel model) {
        return new AsspIarPGBuildSettingsCalculator();
    }

    @Override
    public IProjectGenerationFileCalculator<AsspProjectGenerationModel> getFileCalculator(
            @NonNull AsspProjectGenerationModel model) {
        return new AsspLibraryPGFileCalculator();
    }

}
