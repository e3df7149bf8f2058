/*
 * Creates CC-RX executable projects by adding an I/O stream settings page, an RTOS provider, a
 * code-assist page and a code-assist attribute provider to the base managed-build wizard. The
 * generator's manifest depends on the model. It is null when the "com.velrator.smc" tool is
 * supported and no RTOS is used; otherwise it is the executable template. The selectable
 * code-assist tools are listed in a fixed order, SMC first. The common settings page gets an
 * attribute provider obtained through a newly created generation model.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.ui.wizardpage;

import com.velrator.cdt.build.core.projectgenerator.IProjectGenerator;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModel;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModelAdapterFactory;
import com.velrator.cdt.managedbuild.core.projectgenerator.codeassist.ICodeAssistToolAttributeProvider;
import com.velrator.cdt.managedbuild.core.rtos.IRtosProvider;
import com.velrator.cdt.managedbuild.velrator.ccrx.generator.CCRXCodeAssistToolAttributeProvider;
import com.velrator.cdt.managedbuild.velrator.ccrx.generator.CCRXPGModelAdapterFactory;
import com.velrator.cdt.managedbuild.velrator.ccrx.generator.CCRXProjectGenerationModel;
import com.velrator.cdt.managedbuild.velrator.ccrx.generator.CCRXProjectGenerator;
import com.velrator.cdt.managedbuild.velrator.ccrx.generator.CCRXRTOSProvider;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXUtilities;
import com.velrator.cdt.managedbuild.ui.projectgenerator.AbstractVelratorMBProjectWizard;
import com.velrator.cdt.managedbuild.ui.projectgenerator.IPGBuildConfigMappingFactory;
import com.velrator.cdt.managedbuild.ui.projectgenerator.IProjectGenerationSummaryProvider;
import com.velrator.cdt.managedbuild.ui.projectgenerator.pages.AbstractCodeAssistPage;
import com.velrator.cdt.managedbuild.ui.projectgenerator.pages.CommonProjectSettingsPage;

import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

public class VelratorCCRXProjectWizard extends AbstractVelratorMBProjectWizard<CCRXProjectGenerationModel> {

	/**
	 * This field is null until initializeWizardPage runs, which happens when
	 * addToolchainSpecificPages is called.
	 */
	protected IOStreamSettingsPage ioStreamPage;
	private @NonNull CCRXPGModelAdapterFactory fModelAdapterFactory = new CCRXPGModelAdapterFactory();

	@Override
	protected void addToolchainSpecificPages() {
		// The page has to be built before addPage, or addPage would receive null; each call
		// replaces the field with a new page.
		initializeWizardPage();
		addPage(ioStreamPage);
	}

	@Override
	protected String getWizardName() {
		return "New Velrator CC-RX Executable Project";
	}

	@Override
	protected String getWizardDescription() {
		return "New Velrator CC-RX Executable Project";
	}

	@Override
	protected @NonNull IProjectGenerator getProjectGenerator(CCRXProjectGenerationModel pgModel) {
		// When "com.velrator.smc" is a supported code assist tool and no RTOS is in use, the
		// generator gets a null manifest, so no template configuration is applied; otherwise the
		// executable manifest template is used.
		if (CCRXUtilities.checkSupportCodeAssistTool(pgModel, "com.velrator.smc") && !CCRXUtilities.isUsedRtos(pgModel)) {
			return new CCRXProjectGenerator(null, pgModel, (IManagedBuildProjectGenerationModelAdapterFactory) fModelAdapterFactory);
		} else {
			return new CCRXProjectGenerator("bundle:templates/configuration/manifestExecutedRX.xml", pgModel, (IManagedBuildProjectGenerationModelAdapterFactory) fModelAdapterFactory);
		}
	}

	@Override
	protected @NonNull CCRXProjectGenerationModel createProjectGenerationModel() {
		// The model is little-endian, and its second argument is false here, where the library
		// wizard passes true.
		return new CCRXProjectGenerationModel(IManagedBuildProjectGenerationModel.Endian.LITTLE, false);
	}

	@Override
	protected String getToolchainTypeId() {
		return "Velrator_RXC";
	}

	@Override
	protected String getXmiToolchainId() {
		return "com.velrator.cdt.managedbuild.velrator.ccrx";
	}

	protected void initializeWizardPage() {
		// "Page1" is the page's name, not its title.
		ioStreamPage = new IOStreamSettingsPage("Page1");
	}

	@Override
	protected IProjectGenerationSummaryProvider<CCRXProjectGenerationModel> getSummaryProvider(@NonNull CCRXProjectGenerationModel pgModel) {
		return new CCRXProjectGenerationSummaryProvider(pgModel);
	}

	@Override
	protected IPGBuildConfigMappingFactory getBuildConfigMappingFactory() {
		return new CCRXExecutePGConfigMappingFactory();
	}

	@Override
	protected IRtosProvider getRtosProvider() {
		// The RTOS provider is keyed to the same CC-RX project type id that getMbsProjectTypeId
		// and the code-assist page use.
		return new CCRXRTOSProvider("com.velrator.cdt.managedbuild.velrator.ccrx.projectType", true);
	}

	@Override
	protected CommonProjectSettingsPage createCommonPage() {
		// createProjectGenerationModel builds a fresh model only to pass to
		// getCodeAssistAttributeProvider, and that method does not use its argument.
		CommonProjectSettingsPage commonPage = new VelratorCCRXProjectSettingsPage(
	    		"projectCommonPage",
	    		getToolchainTypeIds(),
	    		getRtosProvider(),
	    		getXmiToolchainId(),
	    		getBuildConfigMappingFactory(),
	    		getCodeAssistAttributeProvider(createProjectGenerationModel()),
	    		getSelectableCodeAssistTools()
	    		);
	    	commonPage.setTitle(getWizardName());
	    	return commonPage;
	}

	@Override
	protected @Nullable AbstractCodeAssistPage<CCRXProjectGenerationModel> createCodeAssistPage() {
		// The code-assist page gets its own provider instance, raw-cast to fit the page's generic
		// parameter.
		return new VelratorCCRXCodeAssistPage<>("Code Assist Page", "com.velrator.cdt.managedbuild.velrator.ccrx.projectType", (ICodeAssistToolAttributeProvider) new CCRXCodeAssistToolAttributeProvider());
	}

	@Override
	protected @Nullable ICodeAssistToolAttributeProvider<@NonNull CCRXProjectGenerationModel> getCodeAssistAttributeProvider(@NonNull CCRXProjectGenerationModel pgModel) {
		// A new provider is returned on every call, whatever model is passed.
		return (ICodeAssistToolAttributeProvider) new CCRXCodeAssistToolAttributeProvider();
	}

	@Override
	protected void saveSettingsToModel(@NonNull CCRXProjectGenerationModel pgModel) {
		super.saveSettingsToModel(pgModel);
	}

	@Override
	protected @NonNull Set<@NonNull String> getSelectableCodeAssistTools() {
		// A LinkedHashSet keeps insertion order, so "com.velrator.smc" always comes before
		// "com.velrator.cg.tool". A new set is built on every call, so a caller that changes it
		// does not affect other callers.
		Set<@NonNull String> selectableCodeAssistTools = new LinkedHashSet<>();
		selectableCodeAssistTools.add("com.velrator.smc");
		selectableCodeAssistTools.add("com.velrator.cg.tool");

		return selectableCodeAssistTools;
	}

	@Override
	protected @Nullable String getMbsProjectTypeId() {
		// This is the same project type id as the RTOS provider's, so all three refer to one
		// project type.
		return "com.velrator.cdt.managedbuild.velrator.ccrx.projectType";
	}

}
