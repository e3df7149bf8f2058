/*
 * Creates CC-RX library projects by giving the shared managed-build wizard the settings for the
 * library case: names, toolchain ids, a generation model, a generator, a summary provider and a
 * build-config mapping factory. It adds no extra pages. The generator uses the library manifest
 * template and this wizard's own model adapter factory. The common settings page is the CC-RX
 * settings page, built without a code-assist attribute provider.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.ui.wizardpage;

import com.velrator.cdt.build.core.projectgenerator.IProjectGenerator;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModel;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModelAdapterFactory;
import com.velrator.cdt.managedbuild.velrator.ccrx.generator.CCRXLibraryProjectGenerator;
import com.velrator.cdt.managedbuild.velrator.ccrx.generator.CCRXPGModelAdapterFactory;
import com.velrator.cdt.managedbuild.velrator.ccrx.generator.CCRXProjectGenerationModel;
import com.velrator.cdt.managedbuild.ui.projectgenerator.AbstractVelratorMBProjectWizard;
import com.velrator.cdt.managedbuild.ui.projectgenerator.IPGBuildConfigMappingFactory;
import com.velrator.cdt.managedbuild.ui.projectgenerator.IProjectGenerationSummaryProvider;
import com.velrator.cdt.managedbuild.ui.projectgenerator.pages.CommonProjectSettingsPage;

import org.eclipse.jdt.annotation.NonNull;

public class VelratorCCRXLibraryProjectWizard extends AbstractVelratorMBProjectWizard<CCRXProjectGenerationModel> {
	/**
	 * Created once for each wizard instance, so every generator this wizard builds shares the same
	 * adapter factory.
	 */
	private @NonNull CCRXPGModelAdapterFactory fModelAdapterFactory = new CCRXPGModelAdapterFactory();

	@Override
	protected void addToolchainSpecificPages() {
		// Nothing
	}

	@Override
	protected String getWizardName() {
		return "New Velrator CC-RX Library Project";
	}

	@Override
	protected String getWizardDescription() {
		return "New Velrator CC-RX Library Project";
	}

	@Override
	protected @NonNull IProjectGenerator getProjectGenerator(CCRXProjectGenerationModel pgModel) {
		// The generator reads its configuration from the library manifest template in the bundle;
		// the factory is cast to the interface type the constructor takes.
		return new CCRXLibraryProjectGenerator("bundle:templates/configuration/manifestLibraryRX.xml", pgModel, (IManagedBuildProjectGenerationModelAdapterFactory) fModelAdapterFactory);
	}

	@Override
	protected @NonNull CCRXProjectGenerationModel createProjectGenerationModel() {
		// The model is little-endian, and its second argument is true here, where the executable
		// wizard passes false.
		return new CCRXProjectGenerationModel(IManagedBuildProjectGenerationModel.Endian.LITTLE, true);
	}

	@Override
	protected String getToolchainTypeId() {
		return "Velrator_RXC";
	}

	@Override
	protected String getXmiToolchainId() {
		return "com.velrator.cdt.managedbuild.velrator.ccrx";
	}

	@Override
	protected IProjectGenerationSummaryProvider<CCRXProjectGenerationModel> getSummaryProvider(@NonNull CCRXProjectGenerationModel pgModel) {
		return new CCRXProjectGenerationSummaryProvider(pgModel);
	}

	@Override
	protected IPGBuildConfigMappingFactory getBuildConfigMappingFactory() {
		return new CCRXLibraryPGConfigMappingFactory();
	}

	@Override
	protected CommonProjectSettingsPage createCommonPage() {
		// The attribute provider argument is null here, while the executable wizard passes one;
		// the other arguments come from this wizard's overridable getters.
		CommonProjectSettingsPage commonPage = new VelratorCCRXProjectSettingsPage(
	    		"projectCommonPage",
	    		getToolchainTypeIds(),
	    		getRtosProvider(),
	    		getXmiToolchainId(),
	    		getBuildConfigMappingFactory(),
	    		null,
	    		getSelectableCodeAssistTools()
	    		);
	    	// The page title is the wizard name, so the page heading matches the wizard.
	    	commonPage.setTitle(getWizardName());
	    	return commonPage;
	}
}
