/*
 * New-project wizard for RISC-V LLVM static libraries. It adds a CPU options page to the base
 * wizard's pages and builds the common settings page from its own toolchain ids, XMI toolchain id,
 * RTOS provider and config mapping factory. It creates a little-endian generation model.
 * getProjectGenerator pairs that model with a library generator that reads the example C library
 * template manifest and with this wizard's adapter factory, and the summary provider lists the
 * sample files.
 */
package com.velrator.cdt.managedbuild.llvm.riscvmcu.ui.wizardpages;

import com.velrator.cdt.build.core.projectgenerator.IProjectGenerator;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModel;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModelAdapterFactory;
import com.velrator.cdt.managedbuild.llvm.riscvmcu.projectgenerator.RiscVLlvmLibraryPGModelAdapterFactory;
import com.velrator.cdt.managedbuild.llvm.riscvmcu.projectgenerator.RiscVLlvmLibraryProjectGenerator;
import com.velrator.cdt.managedbuild.llvm.riscvmcu.projectgenerator.RiscVLlvmProjectGenerationModel;
import com.velrator.cdt.managedbuild.ui.projectgenerator.AbstractVelratorMBProjectWizard;
import com.velrator.cdt.managedbuild.ui.projectgenerator.IProjectGenerationSummaryProvider;
import com.velrator.cdt.managedbuild.ui.projectgenerator.pages.CommonProjectSettingsPage;

import org.eclipse.jdt.annotation.NonNull;

public class RiscVLlvmLibraryProjectWizard
		extends AbstractVelratorMBProjectWizard<RiscVLlvmProjectGenerationModel> {

	/**
	 * A single factory instance is reused for every generator this wizard creates.
	 */
	private @NonNull RiscVLlvmLibraryPGModelAdapterFactory adapterFactory = new RiscVLlvmLibraryPGModelAdapterFactory();

	@Override
	protected void addToolchainSpecificPages() {
		// Create a page for CPU options
		RiscVLlvmCpuOptionsPage fcpuPage = createCpuPage();
		addPage(fcpuPage);
	}

	@Override
	protected CommonProjectSettingsPage createCommonPage() {
		// Uses the constructor that takes selectable code assist tools, so C++ is enabled and the
		// fourth base argument is null.
		RiscVLlvmCommonProjectSettingsPage commonPage = new RiscVLlvmCommonProjectSettingsPage("projectCommonPage", //$NON-NLS-1$
				getToolchainTypeIds(), getRtosProvider(), getXmiToolchainId(), getBuildConfigMappingFactory(),
				getSelectableCodeAssistTools());
		commonPage.setTitle(getWizardName());
		return commonPage;
	}

	/**
	 * Create the CPU wizard page.<br>
	 *
	 * @return RiscVLlvmCpuOptionsPage
	 */
	protected RiscVLlvmCpuOptionsPage createCpuPage() {
		// The title is the wizard name, matching the title of the common page.
		RiscVLlvmCpuOptionsPage cpuPage = new RiscVLlvmCpuOptionsPage("projectCpuSettingsPage");//$NON-NLS-1$
		cpuPage.setTitle(getWizardName());
		return cpuPage;
	}

	@Override
	protected String getWizardName() {
		return Messages.RiscLibraryProjectWizardTcTitle;
	}

	@Override
	protected String getWizardDescription() {
		return Messages.RiscLibraryProjectWizardTcDesclib;
	}

	@Override
	@NonNull
	protected IProjectGenerator getProjectGenerator(RiscVLlvmProjectGenerationModel pgModel) {
		// The raw cast lets the library adapter factory be passed where the generic factory type
		// is expected.
		return new RiscVLlvmLibraryProjectGenerator("bundle:templates/ExampleCLibraryProject/manifest.xml", //$NON-NLS-1$
				pgModel, (IManagedBuildProjectGenerationModelAdapterFactory) adapterFactory);
	}

	@Override
	protected RiscVLlvmProjectGenerationModel createProjectGenerationModel() {
		// Library projects from this wizard always use little-endian byte order.
		return new RiscVLlvmProjectGenerationModel(IManagedBuildProjectGenerationModel.Endian.LITTLE);
	}

	@Override
	protected @NonNull String @NonNull [] getToolchainTypeIds() {
		// Returns a new array on every call, so changes a caller makes to it do not affect later
		// calls.
		return new String[] { "clang_riscv" }; //$NON-NLS-1$
	}

	/**
	 * Get the toolchain type ID.
	 *
	 * @return the first entry of {@link #getToolchainTypeIds()}
	 */
	@Override
	protected String getToolchainTypeId() {
		// Index 0 always exists, because getToolchainTypeIds returns exactly one entry.
		return getToolchainTypeIds()[0];
	};

	@Override
	protected String getXmiToolchainId() {
		// Also passed to the common settings page through createCommonPage.
		return "LLVM_RISCV_ASSP"; //$NON-NLS-1$
	}

	@Override
	protected IProjectGenerationSummaryProvider<RiscVLlvmProjectGenerationModel> getSummaryProvider(
			RiscVLlvmProjectGenerationModel pgModel) {
		return new RiscVLlvmLibraryProjectGenerationSummaryProvider();
	}
}
