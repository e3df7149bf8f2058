/*
 * Builds the three helpers that project generation needs for an RX library model: the FreeMarker
 * model provider, the build settings calculator and the file calculator. Each call creates a new
 * instance and ignores the model argument, so the helpers hold no state shared between calls.
 */
package com.velrator.cdt.managedbuild.gcc.rx.projectgenerator;

import com.velrator.cdt.build.core.projectgenerator.IFreemarkerModelProvider;
import com.velrator.cdt.build.core.projectgenerator.IProjectGenerationFileCalculator;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModelAdapterFactory;
import com.velrator.cdt.managedbuild.core.projectgenerator.IProjectGenerationBuildSettingsCalculator;

import org.eclipse.jdt.annotation.NonNull;

public class RXLibraryPGModelAdapterFactory
            implements IManagedBuildProjectGenerationModelAdapterFactory<RXProjectGenerationModel> {

    @Override
    public IFreemarkerModelProvider<RXProjectGenerationModel> getFreemarkerModelProvider(RXProjectGenerationModel model) {
        return new RXFreemarkerModelProvider();
    }

    @Override
    public IProjectGenerationBuildSettingsCalculator<RXProjectGenerationModel> getBuildSettingsCalculator(@NonNull RXProjectGenerationModel model) {
        return new RXPGBuildSettingsCalculator();
    }

    @Override
    public IProjectGenerationFileCalculator<RXProjectGenerationModel> getFileCalculator(@NonNull RXProjectGenerationModel model) {
        // Library projects get a calculator that adds no files.
        return new RXLibraryPGFileCalculator();
    }
}
