/*
 * Sets up the shared device-database project settings page for CC-RX. The constructor gives the
 * superclass fixed values (null, "rx" and true) alongside the caller's toolchain ids, RTOS
 * provider, toolchain id, mapping factory and selectable tools. The overrides supply the CC-RX
 * device selection validator, CPU type filter and project type id. They also supply one device
 * mode, the register bank. Each getter returns a new object every time it is called.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.ui.wizardpage;

import com.velrator.cdt.managedbuild.core.projectgenerator.codeassist.ICodeAssistToolAttributeProvider;
import com.velrator.cdt.managedbuild.core.rtos.IRtosProvider;
import com.velrator.cdt.managedbuild.velrator.ccrx.generator.CCRXProjectGenerationModel;
import com.velrator.cdt.managedbuild.velrator.ccrx.ui.common.CCRXDeviceSelectionValidationProvider;
import com.velrator.cdt.managedbuild.ui.projectgenerator.IPGBuildConfigMappingFactory;
import com.velrator.cdt.managedbuild.ui.projectgenerator.pages.DdbCommonProjectSettingsPage;
import com.velrator.cdt.managedbuild.ui.projectgenerator.pages.ICpuTypeFilter;
import com.velrator.cdt.managedbuild.ui.projectgenerator.pages.IDeviceModeSupportProvider;
import com.velrator.cdt.managedbuild.ui.projectgenerator.pages.IDeviceSelectionValidationProvider;

import java.util.Set;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

public class VelratorCCRXProjectSettingsPage extends DdbCommonProjectSettingsPage {

	public VelratorCCRXProjectSettingsPage(String pageName, @NonNull String @NonNull [] toolchainTypeIds, @Nullable IRtosProvider rtosProvider, @NonNull String xmiToolchainId, @Nullable IPGBuildConfigMappingFactory configMappingFactory, @Nullable ICodeAssistToolAttributeProvider<@NonNull CCRXProjectGenerationModel> attributeProvider, @NonNull Set<@NonNull String> selectableCodeAssistTools) {
		// Of the constructor's parameters, only attributeProvider is not passed to the superclass.
		super(pageName, toolchainTypeIds, rtosProvider, null, "rx", xmiToolchainId, configMappingFactory, true, selectableCodeAssistTools);
	}

	@Override
	protected IDeviceSelectionValidationProvider getDeviceSelectionValidator() {
		// Returns a new validator on each call, so no validation state carries over between calls.
		return new CCRXDeviceSelectionValidationProvider();
	}

	@Override
	protected @Nullable ICpuTypeFilter getCpuTypeFilter() {
		return new VelratorCCRXCpuTypeFilter();
	}

	@Override
	protected String getProjectTypeId() {
		return "com.velrator.cdt.managedbuild.velrator.ccrx.projectType";
	}

	@Override
	protected @Nullable IDeviceModeSupportProvider getModeSupportProvider() {
		// The anonymous provider describes a single mode with type id "bank", shown to the user as
		// "Register Bank".
		return new IDeviceModeSupportProvider() {
			@Override
			public @NonNull String getModeTypeId() {
				return "bank";
			}

			@Override
			public @NonNull String getDisplayName() {
				return "Register Bank";
			}
		};
	}
}
