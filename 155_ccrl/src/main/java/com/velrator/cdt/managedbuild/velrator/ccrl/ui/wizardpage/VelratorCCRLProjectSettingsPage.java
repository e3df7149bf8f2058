/*
 * Provides the CC-RL variant of the common project settings page, adding a validator that decides
 * whether a C++ project may be created on the running host. The validator's getStatus takes the
 * generation model. Non-C++ models get an OK status, Linux hosts reject C++ outright, and Windows
 * hosts reject C++ when the toolchain version compares at or below v1.11. The page also reports
 * the CC-RL project type id.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.ui.wizardpage;

import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModel;
import com.velrator.cdt.managedbuild.core.rtos.IRtosProvider;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolChainVersion;
import com.velrator.cdt.managedbuild.ui.projectgenerator.IPGBuildConfigMappingFactory;
import com.velrator.cdt.managedbuild.ui.projectgenerator.pages.CommonProjectSettingsPage;
import com.velrator.cdt.managedbuild.ui.projectgenerator.pages.ICommonProjectSettingsValidator;
import com.velrator.cdt.managedbuild.ui.projectgenerator.rtos.IRtosSelectionHandler;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;

import java.util.Set;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

/**
 * This class contains the common settings page for the new project wizard
 */
public class VelratorCCRLProjectSettingsPage extends CommonProjectSettingsPage {

	/**
	 * Serves as the plug-in id of every status the validator returns.
	 */
	private static final String UNKNOWN = "unknown"; //$NON-NLS-1$

	/**
	 * Forwards every argument unchanged, including the caller's C++ switch and selectable
	 * code-assist tools.
	 */
	public VelratorCCRLProjectSettingsPage(String pageName, @NonNull String @NonNull [] toolchainTypeIds,
			@Nullable IRtosProvider rtosProvider, @Nullable IRtosSelectionHandler rtosSelectionHandler,
			@NonNull String xmiToolchainId, @Nullable IPGBuildConfigMappingFactory configMappingFactory, boolean enableCpp,
			@NonNull Set<@NonNull String> selectableCodeAssistTools) {
		super(pageName, toolchainTypeIds, rtosProvider, rtosSelectionHandler, xmiToolchainId, configMappingFactory,
				enableCpp, selectableCodeAssistTools);
	}

	public VelratorCCRLProjectSettingsPage(String pageName, @NonNull String @NonNull [] toolchainTypeIds,
			@Nullable IRtosProvider rtosProvider, @NonNull String xmiToolchainId,
			@Nullable IPGBuildConfigMappingFactory configMappingFactory) {
		// This shorter form always passes C++ support as enabled.
		super(pageName, toolchainTypeIds, rtosProvider, xmiToolchainId, configMappingFactory, true);
	}

	@Override
	protected @Nullable ICommonProjectSettingsValidator getExtendedValidator() {
		// A new validator is created on each call; it keeps no state and reads everything from the
		// model it is given.
		return new ICommonProjectSettingsValidator() {
			@Override
			public @NonNull IStatus getStatus(IManagedBuildProjectGenerationModel pgModel) {
				if (pgModel.isCppProject()) {
					// Only Windows and Linux are checked, so on any other OS a C++ project passes.
					if ("win32".equals(Platform.getOS())){//$NON-NLS-1$
						IToolchainInstance tcInstance = pgModel.getToolchainInstance();
						// With no toolchain instance the version cannot be compared, so the check
						// falls through to the OK status.
						if (tcInstance != null) {
							String currentVer = tcInstance.getVersion().getVersionString();
							// A result of zero or less from comparing the current version string
							// against v1.11 rejects the C++ project with an error.
							if(VelratorToolChainVersion.compareTwoToolchainVersion(currentVer, "v1.11") <= 0){ //$NON-NLS-1$
								return new Status(IStatus.ERROR, UNKNOWN, Messages.notSupportCppProjectError);  
							}
						}
					} else if ("linux".equals(Platform.getOS())) {//$NON-NLS-1$
						return new Status(IStatus.ERROR, UNKNOWN, Messages.notSupportCppProjectOnLinuxError);
					}
				}
				// The success status carries code 0, an empty message and no exception.
				return new Status(IStatus.OK, UNKNOWN, 0, "", null);  //$NON-NLS-1$
			}
		};
	}

	@Override
	protected String getProjectTypeId() {
		return "com.velrator.cdt.managedbuild.velrator.ccrl.projectType"; //$NON-NLS-1$
	}
}
