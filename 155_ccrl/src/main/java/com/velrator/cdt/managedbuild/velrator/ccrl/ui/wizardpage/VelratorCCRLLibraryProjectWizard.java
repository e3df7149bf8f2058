/*
 * Supplies the CC-RL library variant of the managed-build new-project wizard by filling in the
 * hooks of its generic base class. createProjectGenerationModel creates a little-endian model, and
 * createCommonPage builds the settings page. getProjectGenerator hands the model to a generator,
 * together with a library manifest and the one adapter factory this wizard holds. Summary text and
 * build-configuration mapping come from the companion CC-RL summary provider and the library
 * mapping factory.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.ui.wizardpage;

import com.velrator.cdt.build.core.projectgenerator.IProjectGenerator;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModel;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModelAdapterFactory;
import com.velrator.cdt.managedbuild.velrator.ccrl.generator.VelratorCCRLLibraryProjectGenerator;
import com.velrator.cdt.managedbuild.velrator.ccrl.generator.VelratorCCRLPGModelAdapterFactory;
import com.velrator.cdt.managedbuild.velrator.ccrl.generator.VelratorCCRLProjectGenerationModel;
import com.velrator.cdt.managedbuild.ui.projectgenerator.AbstractVelratorMBProjectWizard;
import com.velrator.cdt.managedbuild.ui.projectgenerator.IPGBuildConfigMappingFactory;
import com.velrator.cdt.managedbuild.ui.projectgenerator.IProjectGenerationSummaryProvider;
import com.velrator.cdt.managedbuild.ui.projectgenerator.pages.CommonProjectSettingsPage;

import org.eclipse.jdt.annotation.NonNull;

public class VelratorCCRLLibraryProjectWizard extends AbstractVelratorMBProjectWizard<VelratorCCRLProjectGenerationModel> {

	/**
	 * Created once per wizard, so every generator that getProjectGenerator returns shares this
	 * same adapter factory instance.
	 */
	private @NonNull VelratorCCRLPGModelAdapterFactory fModelAdapterFactory = new VelratorCCRLPGModelAdapterFactory();

	@Override
	protected String getWizardName() {
		return "New Velrator CC-RL Library Project"; //$NON-NLS-1$
	}

	@Override
	protected String getWizardDescription() {
		return "New Velrator CC-RL Library Project"; //$NON-NLS-1$
	}

	@Override
	protected @NonNull IProjectGenerator getProjectGenerator(VelratorCCRLProjectGenerationModel pgModel) {
		// The manifest is fixed for this wizard, so every project it generates uses the same
		// library manifest template.
		String manifestFile = "bundle:templates/configuration/manifestLibraryRL.xml"; //$NON-NLS-1$

		// The cast gives the generator the factory typed as the managed-build adapter factory
		// interface that its constructor accepts.
		return new VelratorCCRLLibraryProjectGenerator(manifestFile, pgModel,
				(IManagedBuildProjectGenerationModelAdapterFactory) fModelAdapterFactory);
	}

	@Override
	protected @NonNull VelratorCCRLProjectGenerationModel createProjectGenerationModel() {
		// Every model this wizard creates starts with little-endian byte order.
		return new VelratorCCRLProjectGenerationModel(IManagedBuildProjectGenerationModel.Endian.LITTLE, true);
	}

	@Override
	protected String getToolchainTypeId() {
		return "Velrator_CCRL"; //$NON-NLS-1$
	}

	/**
	 * This override contributes no toolchain-specific pages.
	 */
	@Override
	protected void addToolchainSpecificPages() {
	}

	@Override
	protected IProjectGenerationSummaryProvider<VelratorCCRLProjectGenerationModel> getSummaryProvider(
			@NonNull VelratorCCRLProjectGenerationModel pgModel) {
		return new VelratorCCRLProjectGenerationSummaryProvider(pgModel);
	}

	@Override
	protected IPGBuildConfigMappingFactory getBuildConfigMappingFactory() {
		// Each call returns a new factory, so the page built in createCommonPage gets its own
		// instance.
		return new VelratorCCRLLibraryPGConfigMappingFactory();
	}

	@Override
	protected CommonProjectSettingsPage createCommonPage() {
		// The RTOS selection handler is passed as null and C++ support is switched on, and the
		// page title reuses the wizard name.
		CommonProjectSettingsPage commonPage = new VelratorCCRLProjectSettingsPage("projectCommonPage", //$NON-NLS-1$
				getToolchainTypeIds(), getRtosProvider(), null, getXmiToolchainId(), getBuildConfigMappingFactory(),
				true, getSelectableCodeAssistTools());
		commonPage.setTitle(getWizardName());
		return commonPage;
	}
}
