/*
 * Wizard for RX C library projects. The base wizard calls these overrides to build the common
 * settings page and the CPU options page, to choose toolchain types, configuration mappings and
 * the XMI toolchain id, and to create the model, the generator and the summary. The model is
 * created with little-endian order, and the generator uses the library template manifest together
 * with one shared adapter factory.
 */
package com.velrator.cdt.managedbuild.gcc.rx.ui.wizardpages;

import com.velrator.cdt.build.core.projectgenerator.IProjectGenerator;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModel;
import com.velrator.cdt.managedbuild.gcc.rx.projectgenerator.RXLibraryPGModelAdapterFactory;
import com.velrator.cdt.managedbuild.gcc.rx.projectgenerator.RXLibraryProjectGenerator;
import com.velrator.cdt.managedbuild.gcc.rx.projectgenerator.RXProjectGenerationModel;
import com.velrator.cdt.managedbuild.ui.projectgenerator.AbstractVelratorMBProjectWizard;
import com.velrator.cdt.managedbuild.ui.projectgenerator.IPGBuildConfigMappingFactory;
import com.velrator.cdt.managedbuild.ui.projectgenerator.IProjectGenerationSummaryProvider;
import com.velrator.cdt.managedbuild.ui.projectgenerator.pages.CommonProjectSettingsPage;

import org.eclipse.jdt.annotation.NonNull;

public class RXLibraryProjectWizard extends AbstractVelratorMBProjectWizard<RXProjectGenerationModel> {

	/**
	 * Created once per wizard and passed to every generator this wizard makes.
	 */
	private @NonNull RXLibraryPGModelAdapterFactory adapterFactory = new RXLibraryPGModelAdapterFactory();

	@Override
	protected void addToolchainSpecificPages() {
		RXCpuOptionsPage fcpuPage = createCpuPage();
		addPage(fcpuPage);
	}

	@Override
	protected CommonProjectSettingsPage createCommonPage() {
		// Builds the RX common page from the values this wizard supplies, and titles it with the
		// wizard name.
		RXCommonProjectSettingsPage commonPage = new RXCommonProjectSettingsPage("projectCommonPage", getToolchainTypeIds(), //$NON-NLS-1$
				getRtosProvider(), getXmiToolchainId(), getBuildConfigMappingFactory(), getSelectableCodeAssistTools());

		commonPage.setTitle(getWizardName());
		return commonPage;
	}

	protected RXCpuOptionsPage createCpuPage() {
		RXCpuOptionsPage cpuPage = new RXCpuOptionsPage("projectCpuSettingsPage"); //$NON-NLS-1$
		cpuPage.setTitle(getWizardName());
		return cpuPage;
	}

	@Override
	protected String getWizardName() {
		return Messages.RXLibraryProjectWizardTcTitle;
	}

	@Override
	protected String getWizardDescription() {
		return Messages.RXLibraryProjectWizardTcDescLib;
	}

	@Override
	protected IProjectGenerator getProjectGenerator(RXProjectGenerationModel pgModel) {
		// The generator reads the library example template through a bundle-relative manifest
		// path.
		return new RXLibraryProjectGenerator("bundle:templates/ExampleCLibraryProject/manifest.xml", pgModel, adapterFactory); //$NON-NLS-1$
	}

	@Override
	protected RXProjectGenerationModel createProjectGenerationModel() {
		return new RXProjectGenerationModel(IManagedBuildProjectGenerationModel.Endian.LITTLE);
	}

	@Override
	protected @NonNull String[] getToolchainTypeIds() {
		// VELRATOR_GCC_RX comes first because getToolchainTypeId takes index 0; GNU_RX is still
		// offered but draws a deprecation warning on the common page.
		return new String[] { "VELRATOR_GCC_RX", "GNU_RX" };
	}

	@Override
	protected String getToolchainTypeId() {
		// The primary toolchain type is the first entry of the array.
		return getToolchainTypeIds()[0];
	}

	@Override
	protected IPGBuildConfigMappingFactory getBuildConfigMappingFactory() {
		// Uses the library factory, which has no hardware debug mapping.
		return new RXLibraryPGConfigMappingFactory();
	}

	@Override
	protected String getXmiToolchainId() {
		return "com.velrator.cdt.managedbuild.gcc.rx"; //$NON-NLS-1$
	}

	@Override
	protected IProjectGenerationSummaryProvider<RXProjectGenerationModel> getSummaryProvider(RXProjectGenerationModel pgModel) {
		return new RXLibraryProjectGenerationSummaryProvider();
	}

}
