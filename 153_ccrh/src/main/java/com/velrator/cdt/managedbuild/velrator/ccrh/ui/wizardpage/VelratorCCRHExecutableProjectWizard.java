/*
 * Supplies the executable-project variant of the generic managed-build project wizard: its names,
 * toolchain type id, project type id, model, generator, summary, build configuration mappings, and
 * the common and code-assist pages. getProjectGenerator needs a model whose device is already set,
 * since it reads that device's builder options to pick the project manifest. The SMC tool is the
 * only selectable code-assist tool. The code-assist page and the settings page use the same
 * project type id that getMbsProjectTypeId returns.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.ui.wizardpage;

import com.velrator.cdt.build.core.projectgenerator.IProjectGenerator;
import com.velrator.cdt.build.core.projectgenerator.targetxmi.XmiPGDevice;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModel;
import com.velrator.cdt.managedbuild.core.projectgenerator.codeassist.ICodeAssistToolAttributeProvider;
import com.velrator.cdt.managedbuild.velrator.ccrh.generator.VelratorCCRHCodeAssistToolAttributeProvider;
import com.velrator.cdt.managedbuild.velrator.ccrh.generator.VelratorCCRHPGModelAdapterFactory;
import com.velrator.cdt.managedbuild.velrator.ccrh.generator.VelratorCCRHProjectGenerationModel;
import com.velrator.cdt.managedbuild.velrator.ccrh.generator.VelratorCCRHProjectGenerator;
import com.velrator.cdt.managedbuild.ui.projectgenerator.AbstractVelratorMBProjectWizard;
import com.velrator.cdt.managedbuild.ui.projectgenerator.IPGBuildConfigMappingFactory;
import com.velrator.cdt.managedbuild.ui.projectgenerator.IProjectGenerationSummaryProvider;
import com.velrator.cdt.managedbuild.ui.projectgenerator.pages.AbstractCodeAssistPage;
import com.velrator.cdt.managedbuild.ui.projectgenerator.pages.CommonProjectSettingsPage;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

public class VelratorCCRHExecutableProjectWizard extends AbstractVelratorMBProjectWizard<VelratorCCRHProjectGenerationModel>
{
	@Override
	protected void addToolchainSpecificPages()
	{

	}

	/**
	 * One adapter factory per wizard, handed to every generator this wizard creates.
	 */
	@NonNull private VelratorCCRHPGModelAdapterFactory fModelAdapterFactory = new VelratorCCRHPGModelAdapterFactory();

	/*
	 * (non-Javadoc)
	 *
	 * @see com.velrator.cdt.managedbuild.ui.projectgenerator.AbstractVelratorMBProjectWizard#getWizardName()
	 */
	@Override
	protected String getWizardName()
	{
		return "New Velrator CC-RH Executable Project"; //$NON-NLS-1$
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.velrator.cdt.managedbuild.ui.projectgenerator.AbstractVelratorMBProjectWizard#getWizardDescription()
	 */
	@Override
	protected String getWizardDescription()
	{
		return "New Velrator CC-RH Executable Project"; //$NON-NLS-1$
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.velrator.cdt.managedbuild.ui.projectgenerator.AbstractVelratorMBProjectWizard#getProjectGenerator(com.velrator.cdt.managedbuild.core.projectgenerator.
	 * IManagedBuildProjectGenerationModel)
	 */
	@Override
	protected @NonNull IProjectGenerator getProjectGenerator(VelratorCCRHProjectGenerationModel pgModel)
	{
		// A single-core device gets the executable manifest from the bundle templates; for a
		// multicore device, null is passed to the generator as the manifest.
		String exeProjectManifest = null;

		if (!isMulticoreDevice(pgModel)) {
			exeProjectManifest = "bundle:templates/configuration/manifestExecutedRH.xml"; //$NON-NLS-1$
		}

		return new VelratorCCRHProjectGenerator(exeProjectManifest, pgModel, fModelAdapterFactory);
	}

	@Override
	protected @NonNull VelratorCCRHProjectGenerationModel createProjectGenerationModel()
	{
		// Little-endian model with false as the second flag; the library wizard passes true there.
		return new VelratorCCRHProjectGenerationModel(IManagedBuildProjectGenerationModel.Endian.LITTLE, false);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.velrator.cdt.managedbuild.ui.projectgenerator.AbstractVelratorMBProjectWizard#getToolchainTypeId()
	 */
	@Override
	protected String getToolchainTypeId()
	{
		return "Velrator_CCRH"; //$NON-NLS-1$
	}

	@Override
	protected IProjectGenerationSummaryProvider<VelratorCCRHProjectGenerationModel> getSummaryProvider(
			@NonNull VelratorCCRHProjectGenerationModel pgModel)
	{
		return new VelratorCCRHProjectGenerationSummaryProvider(pgModel);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.velrator.cdt.managedbuild.ui.projectgenerator.AbstractVelratorMBProjectWizard#getBuildConfigMappingFactory()
	 */
	@Override
	protected IPGBuildConfigMappingFactory getBuildConfigMappingFactory()
	{
		return new VelratorCCRHExecutePGConfigMappingFactory();
	}

	@Override
	protected CommonProjectSettingsPage createCommonPage()
	{
		// C++ is not enabled on this page, no RTOS selection handler is passed, and the selectable
		// tools come from getSelectableCodeAssistTools.
		CommonProjectSettingsPage commonPage = new VelratorCCRHProjectSettingsPage("projectCommonPage", getToolchainTypeIds(), //$NON-NLS-1$
				getRtosProvider(), null, getXmiToolchainId(), getBuildConfigMappingFactory(), false,
				getSelectableCodeAssistTools());
		commonPage.setTitle(getWizardName());
		return commonPage;
	}

	@Override
	protected @NonNull Set<@NonNull String> getSelectableCodeAssistTools()
	{
		// An insertion-ordered set keeps the tools in the order they are added.
		LinkedHashSet<@NonNull String> selectableCodeAssistTools = new LinkedHashSet<>();
		selectableCodeAssistTools.add("com.velrator.smc"); //$NON-NLS-1$
		return selectableCodeAssistTools;
	}

	@Override
	protected @Nullable String getMbsProjectTypeId()
	{
		return "com.velrator.cdt.managedbuild.velrator.ccrh.projectType"; //$NON-NLS-1$
	}

	/**
	 * A device counts as multicore when its builder options include an existingCore option with a
	 * non-null value. The options are first copied into a map, so a repeated option name keeps its
	 * last value. The device must be an XmiPGDevice, or the cast throws ClassCastException.
	 */
	private boolean isMulticoreDevice(VelratorCCRHProjectGenerationModel pgModel) {
		Map<String, String> builderOption = new HashMap<>();
		XmiPGDevice device = (XmiPGDevice)(Object)pgModel.getDevice();
		device.getXmiDevice().getBuilderOptions().forEach((opt) -> {
			String optName = opt.getOptionName();
			String optValue = opt.getValue();
			builderOption.put(optName, optValue);
		});
		if (builderOption.get("existingCore") != null) { //$NON-NLS-1$
			return true;
		}
		return false;
	}
	
	@Override
	protected @Nullable AbstractCodeAssistPage<VelratorCCRHProjectGenerationModel> createCodeAssistPage() {
		// Uses the same project type id as getMbsProjectTypeId, with a new attribute provider for
		// the page.
		return new VelratorCCRHCodeAssistPage<VelratorCCRHProjectGenerationModel>("codeAssistPage", //$NON-NLS-1$
				"com.velrator.cdt.managedbuild.velrator.ccrh.projectType", //$NON-NLS-1$
				new VelratorCCRHCodeAssistToolAttributeProvider());
	}

	@Override
	protected @Nullable ICodeAssistToolAttributeProvider<VelratorCCRHProjectGenerationModel> getCodeAssistAttributeProvider(
			@NonNull VelratorCCRHProjectGenerationModel pgModel) {
    	// A fresh provider is built on each call; nothing is cached across models.
    	return new VelratorCCRHCodeAssistToolAttributeProvider();
	}
}
