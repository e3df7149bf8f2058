/*
 * Supplies the library-project variant of the generic managed-build project wizard, sharing the
 * toolchain type id, summary provider and settings page class with the executable wizard. Its
 * generator always uses the library manifest, without looking at the device. Its model is created
 * with true as the second flag. It uses the library build configuration mapping factory, which
 * yields only a Release configuration.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.ui.wizardpage;

import com.velrator.cdt.build.core.projectgenerator.IProjectGenerator;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModel;
import com.velrator.cdt.managedbuild.velrator.ccrh.generator.VelratorCCRHLibraryProjectGenerator;
import com.velrator.cdt.managedbuild.velrator.ccrh.generator.VelratorCCRHPGModelAdapterFactory;
import com.velrator.cdt.managedbuild.velrator.ccrh.generator.VelratorCCRHProjectGenerationModel;
import com.velrator.cdt.managedbuild.ui.projectgenerator.AbstractVelratorMBProjectWizard;
import com.velrator.cdt.managedbuild.ui.projectgenerator.IPGBuildConfigMappingFactory;
import com.velrator.cdt.managedbuild.ui.projectgenerator.IProjectGenerationSummaryProvider;
import com.velrator.cdt.managedbuild.ui.projectgenerator.pages.CommonProjectSettingsPage;

import org.eclipse.jdt.annotation.NonNull;

public class VelratorCCRHLibraryProjectWizard extends AbstractVelratorMBProjectWizard<VelratorCCRHProjectGenerationModel>
{
	/**
	 * One adapter factory per wizard, passed to every library generator it creates.
	 */
	@NonNull private VelratorCCRHPGModelAdapterFactory fModelAdapterFactory = new VelratorCCRHPGModelAdapterFactory();

	@Override
	protected String getWizardName() {return "New Velrator CC-RH Library Project";}

	@Override
	protected String getWizardDescription() {return "New Velrator CC-RH Library Project";}

	@Override
	protected @NonNull IProjectGenerator getProjectGenerator(VelratorCCRHProjectGenerationModel pgModel)
	{
		return new VelratorCCRHLibraryProjectGenerator("bundle:templates/configuration/manifestLibraryRH.xml", pgModel, //$NON-NLS-1$
				fModelAdapterFactory);
	}

	@Override
	protected @NonNull VelratorCCRHProjectGenerationModel createProjectGenerationModel()
	{
		// The true second flag is the one difference from the executable wizard's model.
		return new VelratorCCRHProjectGenerationModel(IManagedBuildProjectGenerationModel.Endian.LITTLE, true);
	}

	@Override
	protected String getToolchainTypeId() {return "Velrator_CCRH";}

	@Override
	protected void addToolchainSpecificPages() {}

	@Override
	protected IProjectGenerationSummaryProvider<VelratorCCRHProjectGenerationModel> getSummaryProvider(
			@NonNull VelratorCCRHProjectGenerationModel pgModel)
	{
		return new VelratorCCRHProjectGenerationSummaryProvider(pgModel);
	}

	@Override
	protected IPGBuildConfigMappingFactory getBuildConfigMappingFactory(){
		return new VelratorCCRHLibraryPGConfigMappingFactory();
	}
	
	@Override
	protected CommonProjectSettingsPage createCommonPage() {
		// Same settings page setup as the executable wizard, with C++ off and no RTOS selection
		// handler, but the page receives this wizard's library mapping factory.
		CommonProjectSettingsPage commonPage = new VelratorCCRHProjectSettingsPage("projectCommonPage", getToolchainTypeIds(), //$NON-NLS-1$
                getRtosProvider(), null, getXmiToolchainId(), getBuildConfigMappingFactory(), false,
                getSelectableCodeAssistTools());
        commonPage.setTitle(getWizardName());
        return commonPage;
	}
}
