/*
 * Specializes the common project settings wizard page for RISC-V LLVM projects by fixing the
 * project type id. Each constructor forwards to the base page and only fills in default arguments.
 */
package com.velrator.cdt.managedbuild.llvm.riscvmcu.ui.wizardpages;

import com.velrator.cdt.managedbuild.core.rtos.IRtosProvider;
import com.velrator.cdt.managedbuild.ui.projectgenerator.IPGBuildConfigMappingFactory;
import com.velrator.cdt.managedbuild.ui.projectgenerator.pages.CommonProjectSettingsPage;

import java.util.Set;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

/**
 * RISC-V common project setting page
 */
public class RiscVLlvmCommonProjectSettingsPage extends CommonProjectSettingsPage {

	public RiscVLlvmCommonProjectSettingsPage(String pageName,
			@NonNull String @NonNull [] toolchainTypeIds,
			@Nullable IRtosProvider rtosProvider,
			@NonNull String xmiToolchainId,
			@Nullable IPGBuildConfigMappingFactory configMappingFactory) {
		// Sets enableCpp to true by default.
		this(pageName, toolchainTypeIds, rtosProvider, xmiToolchainId, configMappingFactory, true);
	}

	public RiscVLlvmCommonProjectSettingsPage(String pageName,
			@NonNull String @NonNull [] toolchainTypeIds,
			@Nullable IRtosProvider rtosProvider,
			@NonNull String xmiToolchainId,
			@Nullable IPGBuildConfigMappingFactory configMappingFactory,
			boolean enableCpp) {

		super(pageName, toolchainTypeIds, rtosProvider, xmiToolchainId, configMappingFactory, enableCpp);
	}

	public RiscVLlvmCommonProjectSettingsPage(String pageName,
			@NonNull String @NonNull [] toolchainTypeIds,
			@Nullable IRtosProvider rtosProvider,
			@NonNull String xmiToolchainId,
			@Nullable IPGBuildConfigMappingFactory configMappingFactory,
			@NonNull Set<@NonNull String> selectableCodeAssistTools) {

		// This form passes null as the fourth base argument and always enables C++, while
		// restricting code assist choices to the given tool set.
		super(pageName, 
				toolchainTypeIds,
				rtosProvider,
				null,
				xmiToolchainId,
				configMappingFactory,
				true,
				selectableCodeAssistTools);
	}

	@Override
	protected String getProjectTypeId() {
		// Returns the same project type id whichever constructor built the page.
		return "com.velrator.cdt.managedbuild.llvm.riscvmcu.projectType.Id"; //$NON-NLS-1$
	}
}
