/*
 * Builds the RL78 LLVM variant of a managed-build project wizard by supplying the pieces a generic
 * wizard base asks for: pages, toolchain and project type ids, an RTOS provider, the build config
 * mapping, the code-assist tools and the project generator. The common settings page is fed from
 * the wizard's own getters, so the ids it sees match those used elsewhere in the class. The
 * project type id literal appears in three methods and must stay identical in each. A single
 * adapter factory is kept for the wizard's lifetime and shared by every generator it creates.
 */
package com.velrator.cdt.managedbuild.llvm.rl78.ui.wizardpages;

import com.velrator.cdt.build.core.projectgenerator.IProjectGenerator;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModel;
import com.velrator.cdt.managedbuild.core.projectgenerator.codeassist.ICodeAssistToolAttributeProvider;
import com.velrator.cdt.managedbuild.core.rtos.GenericExtensibleRtosProvider;
import com.velrator.cdt.managedbuild.core.rtos.IRtosProvider;
import com.velrator.cdt.managedbuild.llvm.rl78.cg.RL78LlvmCodeAssistToolProvider;
import com.velrator.cdt.managedbuild.llvm.rl78.projectgenerator.RL78LlvmPGModelAdapterFactory;
import com.velrator.cdt.managedbuild.llvm.rl78.projectgenerator.RL78LlvmProjectGenerationModel;
import com.velrator.cdt.managedbuild.llvm.rl78.projectgenerator.RL78LlvmProjectGenerator;
import com.velrator.cdt.managedbuild.llvm.ui.projectgenerator.pages.LlvmLibraryGeneratorSettingsPage;
import com.velrator.cdt.managedbuild.ui.projectgenerator.AbstractVelratorMBProjectWizard;
import com.velrator.cdt.managedbuild.ui.projectgenerator.IPGBuildConfigMappingFactory;
import com.velrator.cdt.managedbuild.ui.projectgenerator.IProjectGenerationSummaryProvider;
import com.velrator.cdt.managedbuild.ui.projectgenerator.pages.AbstractCodeAssistPage;
import com.velrator.cdt.managedbuild.ui.projectgenerator.pages.CommonProjectSettingsPage;

import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

/**
 * Managed Build Executable Project Project Generator Wizard
 *
 */
public class RL78LlvmProjectWizard extends AbstractVelratorMBProjectWizard<RL78LlvmProjectGenerationModel> {

	/** Wizard adapter factory. */
	private @NonNull RL78LlvmPGModelAdapterFactory adapterFactory = new RL78LlvmPGModelAdapterFactory();

	protected void addToolchainSpecificPages() {
		// The CPU page is added before the library page, so it comes first among the
		// toolchain-specific pages.
		RL78LlvmCpuOptionsPage fcpuPage = createCpuPage();
		addPage(fcpuPage);

		LlvmLibraryGeneratorSettingsPage fLibraryPage = createLibraryPage();
		addPage(fLibraryPage);
	}

	protected CommonProjectSettingsPage createCommonPage() {
		// Every argument comes from this wizard's getters, so the page uses the same toolchain
		// ids, RTOS provider and code-assist tool set as the rest of the wizard.
		RL78LlvmCommonProjectSettingsPage commonPage = new RL78LlvmCommonProjectSettingsPage("projectCommonPage", getToolchainTypeIds(), //$NON-NLS-1$
				getRtosProvider(), getXmiToolchainId(), getBuildConfigMappingFactory(),
				getSelectableCodeAssistTools());
		commonPage.setTitle(getWizardName());

		return commonPage;
	}

	@Override
	protected IRtosProvider getRtosProvider() {
		// A new provider is built on each call; the id must match getMbsProjectTypeId and
		// createCodeAssistPage.
		return new GenericExtensibleRtosProvider("com.velrator.cdt.managedbuild.llvm.rl78.projectType.Id", true); //$NON-NLS-1$
	}

	@Override
	protected @NonNull Set<@NonNull String> getSelectableCodeAssistTools() {
		// LinkedHashSet keeps insertion order, which matters only if more tools are added; it
		// currently holds one entry.
		LinkedHashSet<@NonNull String> selectableCodeAssistTools = new LinkedHashSet<>();
		selectableCodeAssistTools
				.add("com.velrator.smc"); //$NON-NLS-1$
		return selectableCodeAssistTools;
	}

	protected @Nullable String getMbsProjectTypeId() {
		return "com.velrator.cdt.managedbuild.llvm.rl78.projectType.Id"; //$NON-NLS-1$
	}

	/**
	 * Creates and returns RL78 LLVM specific CPU options page.
	 *
	 * @return new RL78 LLVM specific CPU options page.
	 */
	protected RL78LlvmCpuOptionsPage createCpuPage() {
		RL78LlvmCpuOptionsPage cpuPage = new RL78LlvmCpuOptionsPage("projectCpuSettingsPage"); //$NON-NLS-1$
		cpuPage.setTitle(getWizardName());
		return cpuPage;
	}

	protected String getWizardName() {
		return Messages.RL78ProjectWizardTcTitle;
	}

	protected String getWizardDescription() {
		return Messages.RL78ProjectWizardTcDescExe;
	}

	@Override
	protected IProjectGenerator getProjectGenerator(RL78LlvmProjectGenerationModel pgModel) {
		// The manifest path carries a bundle: prefix; each call creates a new generator but reuses
		// the shared adapterFactory.
		return new RL78LlvmProjectGenerator(
				"bundle:templates/ExampleCProject/manifest.xml", //$NON-NLS-1$
				pgModel,
				adapterFactory);
	}

	@Override
	protected RL78LlvmProjectGenerationModel createProjectGenerationModel() {
		// Every model this wizard creates is fixed to little-endian.
		return new RL78LlvmProjectGenerationModel(IManagedBuildProjectGenerationModel.Endian.LITTLE);
	}

	protected @NonNull String[] getToolchainTypeIds() {
		return new @NonNull String[] { "clang_rl78" }; //$NON-NLS-1$
	}

	protected @NonNull String getToolchainTypeId() {
		// Index 0 is valid because getToolchainTypeIds always returns a one-element array, so this
		// yields "clang_rl78".
		return getToolchainTypeIds()[0];
	}

	protected LlvmLibraryGeneratorSettingsPage createLibraryPage() {
		LlvmLibraryGeneratorSettingsPage libraryPage = new LlvmLibraryGeneratorSettingsPage("projectLibraryPage"); //$NON-NLS-1$
		libraryPage.setTitle(getWizardName());
		return libraryPage;
	}

	protected String getXmiToolchainId() {
		return "LLVM_RL78"; //$NON-NLS-1$
	}

	@Override
	protected IPGBuildConfigMappingFactory getBuildConfigMappingFactory() {
		return new RL78LlvmExecutablePGConfigMappingFactory();
	}

	@Override
	protected IProjectGenerationSummaryProvider<RL78LlvmProjectGenerationModel> getSummaryProvider(RL78LlvmProjectGenerationModel pgModel) {
		// The model argument is ignored; a new summary provider is returned on each call.
		return new RL78LlvmProjectGenerationSummaryProvider();
	}

	protected @Nullable AbstractCodeAssistPage<RL78LlvmProjectGenerationModel> createCodeAssistPage() {
		// The project type id here must equal the one in getMbsProjectTypeId and getRtosProvider.
		return new RL78LlvmCodeAssistToolPage<RL78LlvmProjectGenerationModel>("codeAssistPage", //$NON-NLS-1$
				"com.velrator.cdt.managedbuild.llvm.rl78.projectType.Id", //$NON-NLS-1$
				new RL78LlvmCodeAssistToolProvider());
	}

	@Override
	protected @Nullable ICodeAssistToolAttributeProvider<RL78LlvmProjectGenerationModel> getCodeAssistAttributeProvider(
			@NonNull RL78LlvmProjectGenerationModel pgModel) {
		// The model argument is ignored, and this provider is a separate instance from the one
		// given to the code-assist page.
		return new RL78LlvmCodeAssistToolProvider();
	}

}
