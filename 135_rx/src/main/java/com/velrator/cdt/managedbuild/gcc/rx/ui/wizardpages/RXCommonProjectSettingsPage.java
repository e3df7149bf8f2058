/*
 * Common project settings page for RX projects. It passes the RX family name, the toolchain ids
 * and the selectable code-assist tools to the shared device-database page, and plugs in
 * RX-specific hooks. These hooks are a CPU type filter keyed on toolchain version, a device
 * selection validator, a warning for one toolchain type and a register-bank mode provider.
 */
package com.velrator.cdt.managedbuild.gcc.rx.ui.wizardpages;

import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModel;
import com.velrator.cdt.managedbuild.core.rtos.IRtosProvider;
import com.velrator.cdt.managedbuild.gcc.core.utils.PluginUtils;
import com.velrator.cdt.managedbuild.gcc.rx.internal.ui.RxGccDeviceSelectionValidationProvider;
import com.velrator.cdt.managedbuild.ui.projectgenerator.IPGBuildConfigMappingFactory;
import com.velrator.cdt.managedbuild.ui.projectgenerator.pages.DdbCommonProjectSettingsPage;
import com.velrator.cdt.managedbuild.ui.projectgenerator.pages.ICommonProjectSettingsValidator;
import com.velrator.cdt.managedbuild.ui.projectgenerator.pages.ICpuTypeFilter;
import com.velrator.cdt.managedbuild.ui.projectgenerator.pages.IDeviceModeSupportProvider;
import com.velrator.cdt.managedbuild.ui.projectgenerator.pages.IDeviceSelectionValidationProvider;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

import projgen.CpuType;

public class RXCommonProjectSettingsPage extends DdbCommonProjectSettingsPage {

	/**
	 * CPU series names that the filter removes when the toolchain does not pass the matching
	 * version check.
	 */
	private static String[] rx700 = new String[] { "RX700" }; //$NON-NLS-1$
	private static String[] rx100rx700 = new String[] { "RX100", "RX700" }; //$NON-NLS-1$ //$NON-NLS-2$

	public RXCommonProjectSettingsPage(String pageName, @NonNull String @NonNull [] toolchainTypeIds, @Nullable IRtosProvider rtosProvider,
			@NonNull String xmiToolchainId, @Nullable IPGBuildConfigMappingFactory configMappingFactory,
			@NonNull Set<@NonNull String> selectableCodeAssistTools) {
		// Besides the caller's arguments, the base page gets a fixed null, the family name "rx"
		// and true.
		super(pageName, toolchainTypeIds, rtosProvider, null, "rx", xmiToolchainId, configMappingFactory, true, selectableCodeAssistTools); //$NON-NLS-1$
	}

	@Override
	protected @Nullable ICpuTypeFilter getCpuTypeFilter() {

		// Applies two version checks one after another. Example: if isApplicable is false for
		// v15.02 but true for v13.01, only the RX700 types are removed. If it is false for both,
		// the RX100 types are removed too. A null list is returned as null.
		return new ICpuTypeFilter() {

			@Override
			public Collection<CpuType> filterTypes(@Nullable Collection<CpuType> allTypes, @Nullable IToolchainInstance instance) {

				if ((allTypes != null) && !PluginUtils.isApplicable(instance, "v15.02")) { //$NON-NLS-1$
					Set<String> rx700Set = new HashSet<String>(Arrays.asList(rx700));
					allTypes = PluginUtils.removeCpu(allTypes, rx700Set);
				}

				// Runs on the list already filtered by the v15.02 check. Removing RX700 a second
				// time is harmless because the set is applied again.
				if ((allTypes != null) && !PluginUtils.isApplicable(instance, "v13.01")) { //$NON-NLS-1$
					Set<String> rx100rx700Set = new HashSet<String>(Arrays.asList(rx100rx700));
					allTypes = PluginUtils.removeCpu(allTypes, rx100rx700Set);
				}

				return allTypes;
			}
		};
	}

	/**
	 * Gives the base page the RX-specific rules for checking a chosen device.
	 */
	protected IDeviceSelectionValidationProvider getDeviceSelectionValidator() {
		return new RxGccDeviceSelectionValidationProvider();
	}

	@Override
	protected String getProjectTypeId() {
		return "com.velrator.cdt.managedbuild.gcc.rx.projectType.update"; //$NON-NLS-1$
	}

	@Override
	protected @Nullable ICommonProjectSettingsValidator getExtendedValidator() {
		return new ICommonProjectSettingsValidator() {

			@Override
			public @NonNull IStatus getStatus(IManagedBuildProjectGenerationModel pgModel) {
				if (pgModel.getToolchainInstance() != null) {

					if ("GNU_RX".equals(pgModel.getToolchainInstance().getTypeId())) { //$NON-NLS-1$
						return new Status(IStatus.WARNING, "unknown", "KPIT GNURX-ELF Toolchains are deprecated. Please use GCC for Velrator RX Toolchains."); //$NON-NLS-1$//$NON-NLS-2$
					}
				}

				return new Status(IStatus.OK, "unknown", 0, "", null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
		};
	}

	@Override
	protected @Nullable IDeviceModeSupportProvider getModeSupportProvider() {
		// Adds one device mode, with id "bank", shown to the user as "Register Bank".
		return new IDeviceModeSupportProvider() {

			@Override
			public @NonNull String getModeTypeId() {
				return "bank"; //$NON-NLS-1$
			}

			@Override
			public @NonNull String getDisplayName() {
				return "Register Bank"; //$NON-NLS-1$
			}

		};
	}
}
