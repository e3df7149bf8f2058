/*
 * Supplies the GCC collaborators for ASSP project generation. Each call creates a new Freemarker
 * model provider, GCC build-settings calculator or project file calculator. The model argument is
 * not read by any method, so the collaborators depend only on the factory class used.
 */
package com.velrator.cdt.managedbuild.re.projectgenerator;

import com.velrator.cdt.build.core.projectgenerator.IFreemarkerModelProvider;
import com.velrator.cdt.build.core.projectgenerator.IProjectGenerationFileCalculator;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModelAdapterFactory;
import com.velrator.cdt.managedbuild.core.projectgenerator.IProjectGenerationBuildSettingsCalculator;

import org.eclipse.jdt.annotation.NonNull;

@SuppressWarnings("nls")
public class AsspGccPGModelAdapterFactory implements IManagedBuildProjectGenerationModelAdapterFactory<AsspProjectGenerationModel> {

    @Override
    public IFreemarkerModelProvider<AsspProjectGenerationModel> getFreemarkerModelProvider(AsspProjectGenerationModel model) {
        return new AsspFreemarkerModelProvider();
    }

    @Override
    public IProjectGenerationBuildSettingsCalculator<AsspProjectGenerationModel> getBuildSettingsCalculator(
            @NonNull AsspProjectGenerationModel model) {
        return new AsspGccPGBuildSettingsCalculator();
    }

    @Override
    public IProjectGenerationFileCalculator<AsspProjectGenerationModel> getFileCalculator(
            @NonNull AsspProjectGenerationModel model) {
        return new AsspPGFileCalculator();
    }

}
