/*
 * Supplies the two calculators that the CCRH project generators use during CubeSuite import: a
 * build settings calculator and the import file calculator. Both methods ignore the model they
 * receive and create a new object on each call, so no state is shared between calls or between
 * generated projects.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.csimportexport.importer;

import com.velrator.cdt.build.core.projectgenerator.IProjectGenerationFileCalculator;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModelAdapterFactory;
import com.velrator.cdt.managedbuild.core.projectgenerator.IProjectGenerationBuildSettingsCalculator;
import com.velrator.cdt.managedbuild.velrator.ccrh.generator.VelratorCCRHPGBuildSettingsCalculator;
import com.velrator.cdt.managedbuild.velrator.ccrh.generator.VelratorCCRHProjectGenerationModel;

import org.eclipse.jdt.annotation.NonNull;

/**
 * CCRHCSImporterModelAdapterFactory supplies the build settings calculator and
 * file calculator used by the project generators during CS import.
 */
public class CCRHCSImporterModelAdapterFactory
    implements IManagedBuildProjectGenerationModelAdapterFactory<VelratorCCRHProjectGenerationModel>
{

    /**
     * getBuildSettingsCalculator
     *
     * @param pgModel
     *            VelratorCCRHProjectGenerationModel
     *
     * @return IProjectGenerationBuildSettingsCalculator
     */
    @Override
    public @NonNull IProjectGenerationBuildSettingsCalculator<VelratorCCRHProjectGenerationModel> getBuildSettingsCalculator(
            VelratorCCRHProjectGenerationModel pgModel)
    {
        // The model argument is not used. The raw cast lets the concrete calculator be returned
        // under the generic interface type that the method declares.
        return (IProjectGenerationBuildSettingsCalculator) new VelratorCCRHPGBuildSettingsCalculator();
    }

    @Override
    public IProjectGenerationFileCalculator<VelratorCCRHProjectGenerationModel> getFileCalculator(
            @NonNull VelratorCCRHProjectGenerationModel model)
    {
    	// The model is not used here either. The calculator returned adds no files to the project,
    	// and for library projects it lists no generated source directories.
    	return new VelratorCCRHCSImportFileCalculator();
    }
}
