package com.velrator.cdt.managedbuild.gcc.rz.ui.wizardpages;

import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModel;
import com.velrator.cdt.managedbuild.core.rtos.IRtosProvider;
import com.velrator.cdt.managedbuild.gcc.rz.internal.ui.RzGccDeviceSelectionValidationProvider;
import com.velrator.cdt.managedbuild.ui.projectgenerator.IPGBuildConfigMappingFactory;
import com.velrator.cdt.managedbuild.ui.projectgenerator.pages.CommonProjectSettingsPage;
import com.velrator.cdt.managedbuild.ui.projectgenerator.pages.ICommonProjectSettingsValidator;
import com.velrator.cdt.managedbuild.ui.projectgenerator.pages.IDeviceSelectionValidationProvider;

import java.util.Set;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

public class RzCommonProjectSettingsPage extends CommonProjectSettingsPage {

	/**
     * C'tor.
     *
     * @param pageName
     * @param toolchainTypeIds
     *            Toolchain type ids from IToolChain mapped by this page
     * @param rtosProvider
     *            provides RTOSes
     * @param xmiToolchainId
     * @param configMappingFactory
     *            provides mapping to buidconfigurations.
     * @param selectableCodeAssistTools
     */
    public RzCommonProjectSettingsPage(String pageName,
            @NonNull String @NonNull[] toolchainTypeIds,
            @Nullable IRtosProvider rtosProvider,
            @NonNull String xmiToolchainId,
            @Nullable IPGBuildConfigMappingFactory configMappingFactory,
            @NonNull Set<@NonNull String> selectableCodeAssistTools) {
		// The boolean passed as true and the extra tool set select the base page variant that
		// offers code assist tools.
		super(pageName, toolchainTypeIds, rtosProvider, null, xmiToolchainId, configMappingFactory, true, selectableCodeAssistTools);
	}

    /**
     * C'tor.
     *
     * @param pageName
     * @param toolchainTypeIds
     *            Toolchain type ids from IToolChain mapped by this page
     * @param rtosProvider
     *            provides RTOSes
     * @param xmiToolchainId
     * @param configMappingFactory
     *            provides mapping to buidconfigurations.
     */
    public RzCommonProjectSettingsPage(String pageName,
            @NonNull String @NonNull[] toolchainTypeIds,
            @Nullable IRtosProvider rtosProvider,
            @NonNull String xmiToolchainId,
            @Nullable IPGBuildConfigMappingFactory configMappingFactory) {
		// Same as above but without selectable code assist tools.
		super(pageName, toolchainTypeIds, rtosProvider, xmiToolchainId, configMappingFactory, true);
	}

	protected String getProjectTypeId() {
		// This project type id must match the id registered for RZ GCC managed builds.
		return "com.velrator.cdt.managedbuild.gcc.rz.projectType.update";
	}
	
	protected IDeviceSelectionValidationProvider getDeviceSelectionValidator() {
		return new RzGccDeviceSelectionValidationProvider();
	}
	
	/**
     * Extended validation; warns when a deprecated ARM_NONE toolchain is selected.
     * 
     * @return an extended validator or null
     */
	protected @Nullable ICommonProjectSettingsValidator getExtendedValidator() {
		return new ICommonProjectSettingsValidator() {

			public @NonNull IStatus getStatus(IManagedBuildProjectGenerationModel pgModel) {
				// The toolchain instance may be null before a toolchain is chosen; in that case
				// the check is skipped and OK is returned.
				if (pgModel.getToolchainInstance() != null && "ARM_NONE".equals(pgModel.getToolchainInstance().getTypeId())) {
					return new Status(IStatus.WARNING, 
							"unknown",
							"KPIT GNUARM-NONE-ELF Toolchains are deprecated. Please use GNU ARM Embedded Toolchains.");
				}
				// An OK status carrying an empty message means this validator adds nothing to the
				// page's validation.
				return new Status(IStatus.OK, "unknown", 0, "", null);
			}
			
		}; 
	}	

}
